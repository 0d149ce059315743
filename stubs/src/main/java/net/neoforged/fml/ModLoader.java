// Stand-in of the game.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.*;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.*;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.fluids.capability.wrappers.FluidBucketWrapper;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
	private static final List<ModContainer> MODS = new ArrayList<>();
	private static final Map<String, Set<String>> DEPENDENCIES = new LinkedHashMap<>();
	private static final Map<String, Class<?>> MOD_CLASSES = new HashMap<>();
	public static void loadMods() {
		if (!MODS.isEmpty()) return;
		NeoForge.EVENT_BUS.start();
		DataComponents.DAMAGE.toString();
		BuiltInRegistries.ITEM.addToTag(Tags.Items.CHESTS, Items.CHEST);
		try {
			List<Path> roots = new ArrayList<>();
			for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources(""))) {
				if (url.getProtocol().equals("file")) roots.add(Paths.get(url.toURI()));
			}
			for (URL url : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
				// Finds mod ids with a regex that sees only a modId line right after a [[mods]] or
				// [[dependencies.x]] header, while the loader parses the whole file as TOML.
				Matcher entry = Pattern.compile("\\[\\[(?:mods|dependencies\\.(\\w+))]]\\s*modId\\s*=\\s*\"(\\w+)\"").matcher(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8));
				while (entry.find()) DEPENDENCIES.computeIfAbsent(entry.group(1) == null ? entry.group(2) : entry.group(1), id -> new LinkedHashSet<>()).add(entry.group(1) == null ? "" : entry.group(2));
				if (url.getProtocol().equals("jar")) FileSystems.newFileSystem(url.toURI(), Map.of());
				roots.add(Paths.get(url.toURI()).getParent().getParent());
			}
			for (Path root : roots) {
				try (Stream<Path> files = Files.walk(root)) {
					for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
						if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) continue;
						String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
						Class<?> modClass = Class.forName(name.substring(0, name.length() - 6), false, ModLoader.class.getClassLoader());
						if (modClass.isAnnotationPresent(Mod.class)) MOD_CLASSES.putIfAbsent(modClass.getAnnotation(Mod.class).value(), modClass);
					}
				}
			}
			for (String modId : DEPENDENCIES.keySet()) load(modId);
		} catch (Exception e) {
			throw new IllegalStateException("Could not load mods", e);
		}
		MODS.forEach(mod -> mod.configs.forEach(spec -> spec.load()));
		for (Registry<?> registry : BuiltInRegistries.REGISTRY) postToAll(new RegisterEvent(registry.key(), registry));
		RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
		capabilities.registerItem(Capabilities.FluidHandler.ITEM, (stack, context) -> new FluidBucketWrapper(stack), Items.BUCKET, Items.WATER_BUCKET, Items.LAVA_BUCKET);
		postToAll(capabilities);
		postToAll(new RegisterPayloadHandlersEvent());
		postToAll(new FMLCommonSetupEvent());
		MODS.forEach(mod -> ClientHooks.postClientModEvents(mod.getEventBus()));
	}
	private static void postToAll(Event event) { MODS.forEach(mod -> mod.getEventBus().post(event)); }
	private static void load(String modId) throws ReflectiveOperationException {
		if (!DEPENDENCIES.containsKey(modId) || MODS.stream().anyMatch(mod -> mod.getModId().equals(modId))) return;
		for (String dependency : DEPENDENCIES.get(modId)) load(dependency);
		ModContainer container = new ModContainer(modId, BusBuilder.builder().build());
		Constructor<?> constructor = MOD_CLASSES.get(modId).getConstructors()[0];
		Object[] arguments = new Object[constructor.getParameterCount()];
		// Any parameter that is not a ModContainer gets the event bus, while FML also supplies a
		// Dist or its own container type and rejects other parameter types.
		for (int i = 0; i < arguments.length; i++) arguments[i] = constructor.getParameterTypes()[i] == ModContainer.class ? container : container.getEventBus();
		constructor.newInstance(arguments);
		MODS.add(container);
	}
}
