/*
 * Declares the mod's tank blocks, their items, several upgrade and tool items, the tank block
 * entity type, the tank menu type and one ingredient type, each through a deferred register. None
 * of the holders can be read until registerHandlers has hooked every register to the mod event bus
 * and registration has run. The same six tank holders feed the block entity type and both
 * capability registrations, so a new tier has to be added in all of those places. Tank items get
 * the item fluid handler capability here, which is what StorageRenderer's lock check looks for on
 * the held item.
 */
package net.p3pp3rf1y.sophisticatedstorage.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.crafting.IngredientType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.p3pp3rf1y.sophisticatedcore.upgrades.stack.StackUpgradeItem;
import net.p3pp3rf1y.sophisticatedcore.upgrades.voiding.VoidUpgradeItem;
import net.p3pp3rf1y.sophisticatedstorage.Config;
import net.p3pp3rf1y.sophisticatedstorage.SophisticatedStorage;
import net.p3pp3rf1y.sophisticatedstorage.block.TankBlock;
import net.p3pp3rf1y.sophisticatedstorage.block.TankBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.block.TankItemStorageWrapper;
import net.p3pp3rf1y.sophisticatedstorage.block.TankTier;
import net.p3pp3rf1y.sophisticatedstorage.common.gui.TankContainerMenu;
import net.p3pp3rf1y.sophisticatedstorage.crafting.NonSophisticatedChestIngredient;
import net.p3pp3rf1y.sophisticatedstorage.item.PackingTapeItem;
import net.p3pp3rf1y.sophisticatedstorage.item.TankBlockItem;
import net.p3pp3rf1y.sophisticatedstorage.upgrades.TankPumpUpgradeItem;
import net.p3pp3rf1y.sophisticatedstorage.upgrades.TankXpPumpUpgradeItem;
import net.p3pp3rf1y.sophisticatedstorage.upgrades.compression.CompressionUpgradeItem;
import net.p3pp3rf1y.sophisticatedstorage.upgrades.hopper.HopperUpgradeItem;

public class ModBlocks {
	private ModBlocks() {}

	/**
	 * Every register here must be passed to registerHandlers, otherwise its holders stay unbound
	 * and any get() on them fails.
	 */
	private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(SophisticatedStorage.MOD_ID);
	public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(SophisticatedStorage.MOD_ID);
	private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, SophisticatedStorage.MOD_ID);
	private static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(Registries.MENU, SophisticatedStorage.MOD_ID);
	private static final DeferredRegister<IngredientType<?>> INGREDIENT_TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.INGREDIENT_TYPES, SophisticatedStorage.MOD_ID);

	/**
	 * One block per tank tier. These six holders are repeated in the block entity type and in the
	 * item capability registration below.
	 */
	public static final DeferredHolder<Block, TankBlock> WOOD_TANK = BLOCKS.register("wood_tank", () -> new TankBlock(TankTier.WOOD));
	public static final DeferredHolder<Block, TankBlock> COPPER_TANK = BLOCKS.register("copper_tank", () -> new TankBlock(TankTier.COPPER));
	public static final DeferredHolder<Block, TankBlock> IRON_TANK = BLOCKS.register("iron_tank", () -> new TankBlock(TankTier.IRON));
	public static final DeferredHolder<Block, TankBlock> GOLD_TANK = BLOCKS.register("gold_tank", () -> new TankBlock(TankTier.GOLD));
	public static final DeferredHolder<Block, TankBlock> DIAMOND_TANK = BLOCKS.register("diamond_tank", () -> new TankBlock(TankTier.DIAMOND));
	public static final DeferredHolder<Block, TankBlock> NETHERITE_TANK = BLOCKS.register("netherite_tank", () -> new TankBlock(TankTier.NETHERITE));

	/**
	 * The supplier reads the block holder only when the item is built, which works because blocks
	 * are registered before items.
	 */
	public static final DeferredHolder<Item, TankBlockItem> WOOD_TANK_ITEM = ITEMS.register("wood_tank", () -> new TankBlockItem(WOOD_TANK.get()));
	public static final DeferredHolder<Item, TankBlockItem> COPPER_TANK_ITEM = ITEMS.register("copper_tank", () -> new TankBlockItem(COPPER_TANK.get()));
	public static final DeferredHolder<Item, TankBlockItem> IRON_TANK_ITEM = ITEMS.register("iron_tank", () -> new TankBlockItem(IRON_TANK.get()));
	public static final DeferredHolder<Item, TankBlockItem> GOLD_TANK_ITEM = ITEMS.register("gold_tank", () -> new TankBlockItem(GOLD_TANK.get()));
	public static final DeferredHolder<Item, TankBlockItem> DIAMOND_TANK_ITEM = ITEMS.register("diamond_tank", () -> new TankBlockItem(DIAMOND_TANK.get()));
	public static final DeferredHolder<Item, TankBlockItem> NETHERITE_TANK_ITEM = ITEMS.register("netherite_tank", () -> new TankBlockItem(NETHERITE_TANK.get()));

	public static final DeferredHolder<Item, PackingTapeItem> PACKING_TAPE = ITEMS.register("packing_tape", PackingTapeItem::new);
	public static final DeferredHolder<Item, TankPumpUpgradeItem> PUMP_UPGRADE = ITEMS.register("pump_upgrade", () -> new TankPumpUpgradeItem(false));
	public static final DeferredHolder<Item, TankXpPumpUpgradeItem> XP_PUMP_UPGRADE = ITEMS.register("xp_pump_upgrade", TankXpPumpUpgradeItem::new);
	public static final DeferredHolder<Item, StackUpgradeItem> STACK_UPGRADE = ITEMS.register("stack_upgrade", () -> new StackUpgradeItem(2));
	public static final DeferredHolder<Item, VoidUpgradeItem> VOID_UPGRADE = ITEMS.register("void_upgrade", () -> new VoidUpgradeItem(Config.SERVER.maxUpgradesPerStorage));
	public static final DeferredHolder<Item, HopperUpgradeItem> HOPPER_UPGRADE = ITEMS.register("hopper_upgrade", () -> new HopperUpgradeItem(new Item.Properties()));
	public static final DeferredHolder<Item, CompressionUpgradeItem> COMPRESSION_UPGRADE = ITEMS.register("compression_upgrade", () -> new CompressionUpgradeItem(new Item.Properties()));

	/**
	 * The block entity type accepts only these six tank blocks, so any other TankBlock would not
	 * be given a tank block entity.
	 */
	@SuppressWarnings("ConstantConditions") //no datafixer type needed
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TankBlockEntity>> TANK_BLOCK_ENTITY_TYPE = BLOCK_ENTITY_TYPES.register("tank",
			() -> BlockEntityType.Builder.of(TankBlockEntity::new, WOOD_TANK.get(), COPPER_TANK.get(), IRON_TANK.get(), GOLD_TANK.get(), DIAMOND_TANK.get(), NETHERITE_TANK.get()).build(null));

	/**
	 * A menu type that carries extra open data: on the client, TankContainerMenu::fromBuffer
	 * builds the menu from the window id, the inventory and the buffer the server sent.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<TankContainerMenu>> TANK_CONTAINER_TYPE = MENU_TYPES.register("tank",
			() -> IMenuTypeExtension.create(TankContainerMenu::fromBuffer));

	/**
	 * The ingredient type is defined entirely by this codec, which is used to read and write the
	 * ingredient.
	 */
	public static final DeferredHolder<IngredientType<?>, IngredientType<NonSophisticatedChestIngredient>> NON_SOPHISTICATED_CHEST_INGREDIENT_TYPE = INGREDIENT_TYPES.register("non_sophisticated_chest",
			() -> new IngredientType<>(NonSophisticatedChestIngredient.CODEC));

	/**
	 * Must be called once with the mod bus during mod construction, before registration events
	 * fire.
	 */
	public static void registerHandlers(IEventBus modBus) {
		BLOCKS.register(modBus);
		ITEMS.register(modBus);
		BLOCK_ENTITY_TYPES.register(modBus);
		MENU_TYPES.register(modBus);
		INGREDIENT_TYPES.register(modBus);
		// Capabilities are attached in their own event, after the block entity type and items
		// exist.
		modBus.addListener(ModBlocks::registerCapabilities);
	}

	private static void registerCapabilities(RegisterCapabilitiesEvent event) {
		// Every tank block entity answers block fluid handler queries through
		// getExternalFluidHandler.
		event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, TANK_BLOCK_ENTITY_TYPE.get(), TankBlockEntity::getExternalFluidHandler);
		// The capability depends only on the stack, and the context argument is ignored, for each
		// of the six tank items.
		event.registerItem(Capabilities.FluidHandler.ITEM, (stack, context) -> TankItemStorageWrapper.getCapability(stack),
				WOOD_TANK_ITEM.get(), COPPER_TANK_ITEM.get(), IRON_TANK_ITEM.get(), GOLD_TANK_ITEM.get(), DIAMOND_TANK_ITEM.get(), NETHERITE_TANK_ITEM.get());
	}
}
