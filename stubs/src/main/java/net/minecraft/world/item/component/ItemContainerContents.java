// Stand-in of the game.
package net.minecraft.world.item.component;

import java.util.*;
import java.util.stream.*;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.*;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
	public static final ItemContainerContents EMPTY = new ItemContainerContents(List.of());
	/**
	 * Encodes a plain list in which empty slots are empty stacks, whereas the game's codec stores
	 * slot index and item pairs, skips empty slots and allows at most 256.
	 */
	public static final Codec<ItemContainerContents> CODEC = ItemStack.OPTIONAL_CODEC.listOf().xmap(ItemContainerContents::fromItems, contents -> contents.items);
	public static final StreamCodec<RegistryFriendlyByteBuf, ItemContainerContents> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
	private final List<ItemStack> items;
	private ItemContainerContents(List<ItemStack> items) { this.items = items; }
	public static ItemContainerContents fromItems(List<ItemStack> stacks) {
		List<ItemStack> items = new ArrayList<>();
		stacks.forEach(stack -> items.add(stack.copy()));
		while (!items.isEmpty() && items.get(items.size() - 1).isEmpty()) items.remove(items.size() - 1);
		return new ItemContainerContents(items);
	}
	public int getSlots() { return items.size(); }
	public ItemStack getStackInSlot(int slot) { return items.get(slot).copy(); }
	public Stream<ItemStack> nonEmptyStream() { return items.stream().filter(stack -> !stack.isEmpty()).map(ItemStack::copy); }
	public boolean equals(Object other) {
		return other instanceof ItemContainerContents contents && contents.items.size() == items.size() && IntStream.range(0, items.size()).allMatch(i -> ItemStack.matches(items.get(i), contents.items.get(i)));
	}
	public int hashCode() { return items.stream().mapToInt(stack -> ItemStack.hashItemAndComponents(stack) + stack.getCount()).sum(); }
}
