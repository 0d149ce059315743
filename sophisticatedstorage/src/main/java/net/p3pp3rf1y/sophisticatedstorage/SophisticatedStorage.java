/*
 * Serves as the mod's entry point: the loader constructs it with the mod event bus. It registers
 * both config specs, block and data component registrations, the two network payloads and a common
 * setup step. On the client only, it also registers the tank screen, block and item renderers and
 * a scroll listener. The setup step registers the legacy upgrade data migrators, the tank's
 * linked-storage host factory and the item endpoint adapter.
 */
package net.p3pp3rf1y.sophisticatedstorage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageRegistry;
import net.p3pp3rf1y.sophisticatedstorage.block.TankItemLinkedStorageEndpointAdapter;
import net.p3pp3rf1y.sophisticatedstorage.block.TankLinkedStorageHostWrapper;
import net.p3pp3rf1y.sophisticatedstorage.client.gui.TankScreen;
import net.p3pp3rf1y.sophisticatedstorage.client.render.TankItemRenderer;
import net.p3pp3rf1y.sophisticatedstorage.client.render.TankRenderer;
import net.p3pp3rf1y.sophisticatedstorage.init.ModBlocks;
import net.p3pp3rf1y.sophisticatedstorage.init.ModDataComponents;
import net.p3pp3rf1y.sophisticatedstorage.item.TankBlockItem;
import net.p3pp3rf1y.sophisticatedstorage.network.TankItemModePayload;
import net.p3pp3rf1y.sophisticatedstorage.network.TankMenuUpdatePayload;
import net.p3pp3rf1y.sophisticatedstorage.upgrades.LegacyStorageUpgradeDataMigration;

/**
 * Binds this class to the mod id "sophisticatedstorage".
 */
@Mod(SophisticatedStorage.MOD_ID)
public class SophisticatedStorage {
	public static final String MOD_ID = "sophisticatedstorage";

	public SophisticatedStorage(IEventBus modBus, ModContainer container) {
		// The server spec is kept per world and sent to clients by the loader; the common spec is
		// loaded on each side.
		container.registerConfig(ModConfig.Type.SERVER, Config.SERVER_SPEC);
		container.registerConfig(ModConfig.Type.COMMON, Config.COMMON_SPEC);
		ModBlocks.registerHandlers(modBus);
		ModDataComponents.register(modBus);
		modBus.addListener(SophisticatedStorage::registerPayloads);
		modBus.addListener(SophisticatedStorage::setup);
		// Client-only classes such as screens, renderers and Minecraft are reached only through
		// registerClientHandlers, so a dedicated server never touches them here.
		if (FMLEnvironment.dist.isClient()) {
			registerClientHandlers(modBus);
		}
	}

	private static void setup(FMLCommonSetupEvent event) {
		LegacyStorageUpgradeDataMigration.registerMigrators();
		// The factory is stored under FACTORY_ID; StorageBlockEntity.bindClientLinkedStorage later
		// builds client hosts through LinkedStorageRegistry.createHost with the factory id the
		// server names.
		LinkedStorageRegistry.registerHostFactory(TankLinkedStorageHostWrapper.FACTORY_ID, TankLinkedStorageHostWrapper::create);
		LinkedStorageRegistry.registerItemEndpointAdapter(new TankItemLinkedStorageEndpointAdapter());
	}

	private static void registerPayloads(RegisterPayloadHandlersEvent event) {
		// "1" is the network version for the payloads registered below.
		PayloadRegistrar registrar = event.registrar("1");
		// TankMenuUpdatePayload goes from server to client and TankItemModePayload from client to
		// server; each is encoded by its STREAM_CODEC and handled by its handlePayload.
		registrar.playToClient(TankMenuUpdatePayload.TYPE, TankMenuUpdatePayload.STREAM_CODEC, TankMenuUpdatePayload::handlePayload);
		registrar.playToServer(TankItemModePayload.TYPE, TankItemModePayload.STREAM_CODEC, TankItemModePayload::handlePayload);
	}

	private static void registerClientHandlers(IEventBus modBus) {
		modBus.addListener((RegisterMenuScreensEvent event) -> event.register(ModBlocks.TANK_CONTAINER_TYPE.get(), TankScreen::new));
		// Builds a new TankRenderer each time the renderer is created.
		modBus.addListener((EntityRenderersEvent.RegisterRenderers event) -> event.registerBlockEntityRenderer(ModBlocks.TANK_BLOCK_ENTITY_TYPE.get(), context -> new TankRenderer()));
		// All six tank tier items share one set of item render properties.
		modBus.addListener((RegisterClientExtensionsEvent event) -> event.registerItem(TankItemRenderer.getItemRenderProperties(),
				ModBlocks.WOOD_TANK_ITEM.get(), ModBlocks.COPPER_TANK_ITEM.get(), ModBlocks.IRON_TANK_ITEM.get(),
				ModBlocks.GOLD_TANK_ITEM.get(), ModBlocks.DIAMOND_TANK_ITEM.get(), ModBlocks.NETHERITE_TANK_ITEM.get()));
		modBus.addListener(TankItemRenderer::onModifyBakingResult);
		// Registered on the game event bus, not the mod bus, because input events are posted
		// there.
		NeoForge.EVENT_BUS.addListener(SophisticatedStorage::onMouseScrolled);
	}

	// Sneaking and scrolling with a tank item in the main hand switches its mode on the server.
	private static void onMouseScrolled(InputEvent.MouseScrollingEvent event) {
		// The player is null until a world is joined, which the null check covers.
		LocalPlayer player = Minecraft.getInstance().player;
		if (player != null && player.isShiftKeyDown() && player.getMainHandItem().getItem() instanceof TankBlockItem) {
			// A positive vertical delta sends true; a negative or zero delta sends false, so a
			// delta of 1.0 sends true and -1.0 sends false.
			PacketDistributor.sendToServer(new TankItemModePayload(event.getScrollDeltaY() > 0));
			// Cancelling keeps the scroll from changing the selected hotbar slot, so the tank
			// stays in hand.
			event.setCanceled(true);
		}
	}

	/**
	 * getRL("tank") gives sophisticatedstorage:tank.
	 */
	public static ResourceLocation getRL(String path) {
		return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
	}
}
