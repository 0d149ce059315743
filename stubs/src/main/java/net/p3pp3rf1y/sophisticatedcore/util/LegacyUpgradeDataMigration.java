// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.util;

import java.util.*;
import java.util.function.*;
import java.util.stream.*;

import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.nbt.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.*;
import net.neoforged.neoforge.items.*;

public final class LegacyUpgradeDataMigration {
	private static final Map<Class<? extends Item>, Migrator> MIGRATORS = new LinkedHashMap<>();
	public static void registerMigrator(Class<? extends Item> upgradeItemClass, Migrator migrator) { MIGRATORS.put(upgradeItemClass, migrator); }
	public static boolean migrate(ItemStack upgradeStack, CompoundTag legacyData, RegistryAccess registryAccess) {
		return MIGRATORS.entrySet().stream().filter(entry -> entry.getKey().isInstance(upgradeStack.getItem())).findFirst().map(entry -> entry.getValue().migrate(upgradeStack, legacyData, registryAccess)).orElse(false);
	}
	public static <T> boolean migrateComponent(ItemStack stack, CompoundTag legacyData, String legacyKey, DataComponentType<T> component, Function<Tag, Optional<T>> parser) {
		Optional<T> value = legacyData.contains(legacyKey) ? parser.apply(legacyData.get(legacyKey)) : Optional.empty();
		value.ifPresent(parsed -> stack.set(component, parsed));
		return value.isPresent();
	}
	public static Optional<FilterAttributes> parseFilterAttributes(Tag tag, RegistryAccess registryAccess) {
		if (!(tag instanceof CompoundTag filter)) return Optional.empty();
		ItemStackHandler filters = new ItemStackHandler();
		filters.deserializeNBT(registryAccess, filter.getCompound("filters"));
		return Optional.of(new FilterAttributes(ItemContainerContents.fromItems(IntStream.range(0, filters.getSlots()).mapToObj(filters::getStackInSlot).toList()), !filter.contains("isAllowList") || filter.getBoolean("isAllowList"), filter.getBoolean("matchNbt")));
	}
	public interface Migrator {
		boolean migrate(ItemStack upgradeStack, CompoundTag legacyData, RegistryAccess registryAccess);
	}
}
