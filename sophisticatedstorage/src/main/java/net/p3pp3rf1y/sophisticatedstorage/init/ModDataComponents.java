/*
 * Declares the item data component types, each with a codec for saving and a stream codec for
 * syncing, all through one deferred register that register binds to the mod bus. Three private
 * helpers build the repeated shapes (boolean flag, item container contents, direction set), so
 * every component of one shape stores and syncs the same way. Holders can be read only after
 * register has run and registration has finished.
 */
package net.p3pp3rf1y.sophisticatedstorage.init;

import java.util.List;
import java.util.Set;

import com.mojang.serialization.Codec;

import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.p3pp3rf1y.sophisticatedcore.util.FilterAttributes;
import net.p3pp3rf1y.sophisticatedstorage.SophisticatedStorage;
import net.p3pp3rf1y.sophisticatedstorage.item.TankBlockItem;

public class ModDataComponents {
	private ModDataComponents() {}

	private static final DeferredRegister.DataComponents DATA_COMPONENT_TYPES = DeferredRegister.createDataComponents(SophisticatedStorage.MOD_ID);
	/**
	 * A direction set is saved as a list. Decoding goes through Set.copyOf, so duplicates
	 * collapse: [NORTH, NORTH, UP] reads back as {NORTH, UP}. The order of the encoded list
	 * follows the set's iteration order and is not fixed.
	 */
	private static final Codec<Set<Direction>> DIRECTIONS_CODEC = Direction.CODEC.listOf().xmap(Set::copyOf, List::copyOf);

	/**
	 * Saved heights must lie in 1..5, so a stored 6 fails to decode. The network codec is a plain
	 * VAR_INT and does no range check.
	 */
	public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> TANK_HEIGHT = DATA_COMPONENT_TYPES.registerComponentType("tank_height",
			builder -> builder.persistent(Codec.intRange(1, 5)).networkSynchronized(ByteBufCodecs.VAR_INT));

	/**
	 * Five independent flags, all stored and synced as plain booleans.
	 */
	public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> PACKED = registerBoolean("packed");
	public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> LOCKED = registerBoolean("locked");
	public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> LOCK_VISIBLE = registerBoolean("lock_visible");
	public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> SHOWS_TIER = registerBoolean("shows_tier");
	public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> UPGRADES_VISIBLE = registerBoolean("upgrades_visible");

	/**
	 * Two separate item container lists, sharing the same codec pair.
	 */
	public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> TANK_UPGRADES = registerContainerContents("tank_upgrades");
	public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> TANK_CONTAINERS = registerContainerContents("tank_containers");

	public static final DeferredHolder<DataComponentType<?>, DataComponentType<TankBlockItem.Mode>> TANK_ITEM_MODE = DATA_COMPONENT_TYPES.registerComponentType("tank_item_mode",
			builder -> builder.persistent(TankBlockItem.Mode.CODEC).networkSynchronized(TankBlockItem.Mode.STREAM_CODEC));

	public static final DeferredHolder<DataComponentType<?>, DataComponentType<FilterAttributes>> OUTPUT_FILTER_ATTRIBUTES = DATA_COMPONENT_TYPES.registerComponentType("output_filter_attributes",
			builder -> builder.persistent(FilterAttributes.CODEC).networkSynchronized(FilterAttributes.STREAM_CODEC));

	public static final DeferredHolder<DataComponentType<?>, DataComponentType<Set<Direction>>> PULL_DIRECTIONS = registerDirections("pull_directions");
	public static final DeferredHolder<DataComponentType<?>, DataComponentType<Set<Direction>>> PUSH_DIRECTIONS = registerDirections("push_directions");

	/**
	 * Codec.INT accepts any integer, negatives included, so this codec sets no range on the slot
	 * index.
	 */
	public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> FIRST_INVENTORY_SLOT = DATA_COMPONENT_TYPES.registerComponentType("first_inventory_slot",
			builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

	private static DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> registerBoolean(String name) {
		return DATA_COMPONENT_TYPES.registerComponentType(name, builder -> builder.persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL));
	}

	private static DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>> registerContainerContents(String name) {
		return DATA_COMPONENT_TYPES.registerComponentType(name, builder -> builder.persistent(ItemContainerContents.CODEC).networkSynchronized(ItemContainerContents.STREAM_CODEC));
	}

	private static DeferredHolder<DataComponentType<?>, DataComponentType<Set<Direction>>> registerDirections(String name) {
		// Syncing reuses the save codec through fromCodec, so the network and the saved data share
		// one format for direction sets.
		return DATA_COMPONENT_TYPES.registerComponentType(name, builder -> builder.persistent(DIRECTIONS_CODEC).networkSynchronized(ByteBufCodecs.fromCodec(DIRECTIONS_CODEC)));
	}

	/**
	 * Must be called with the mod bus, otherwise none of the holders above are ever bound.
	 */
	public static void register(IEventBus modBus) {
		DATA_COMPONENT_TYPES.register(modBus);
	}
}
