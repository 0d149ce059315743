/*
 * Accepts any item in the common chests tag except block items whose block is a ChestBlock, so
 * ordinary chests match while this mod's chests (and any ChestBlock subclass) do not. The same
 * predicate drives both stack testing and the displayed item list, and one shared instance is
 * serialized through a unit codec that writes no fields.
 */
package net.p3pp3rf1y.sophisticatedstorage.crafting;

import com.mojang.serialization.MapCodec;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;
import net.neoforged.neoforge.common.crafting.IngredientType;
import net.p3pp3rf1y.sophisticatedstorage.block.ChestBlock;
import net.p3pp3rf1y.sophisticatedstorage.init.ModBlocks;

public final class NonSophisticatedChestIngredient implements ICustomIngredient {
	public static final NonSophisticatedChestIngredient INSTANCE = new NonSophisticatedChestIngredient();
	public static final MapCodec<NonSophisticatedChestIngredient> CODEC = MapCodec.unit(INSTANCE).stable();

	private NonSophisticatedChestIngredient() {
	}

	@Override
	public boolean test(@Nullable ItemStack stack) {
		// A null stack fails first; the tag check runs before the ChestBlock check, so non-chest
		// items never reach the block lookup.
		return stack != null && stack.is(Tags.Items.CHESTS) && !isSophisticatedChest(stack.getItem());
	}

	@Override
	public Stream<ItemStack> getItems() {
		// Walks every registry holder in the chests tag, drops this mod's chests, and yields one
		// single-count stack per remaining item; an empty or missing tag gives an empty stream.
		return StreamSupport.stream(BuiltInRegistries.ITEM.getTagOrEmpty(Tags.Items.CHESTS).spliterator(), false)
				.filter(item -> !isSophisticatedChest(item.value()))
				.map(Holder::value)
				.map(ItemStack::new);
	}

	@Override
	public boolean isSimple() {
		// Returns false so each stack is checked through test rather than reduced to a fixed item
		// list.
		return false;
	}

	@Override
	public IngredientType<?> getType() {
		return ModBlocks.NON_SOPHISTICATED_CHEST_INGREDIENT_TYPE.get();
	}

	@Override
	public boolean equals(Object other) {
		// Equality and hashing are by type alone, matching the single stateless instance.
		return other instanceof NonSophisticatedChestIngredient;
	}

	@Override
	public int hashCode() {
		return NonSophisticatedChestIngredient.class.hashCode();
	}

	private static boolean isSophisticatedChest(Item item) {
		// Uses instanceof, so any ChestBlock subclass also counts as a sophisticated chest.
		return item instanceof BlockItem blockItem && blockItem.getBlock() instanceof ChestBlock;
	}
}
