// Stand-in of the game.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	/**
	 * Slots 0 to 35 hold the main inventory and 36 the off hand; the game keeps armor and off hand
	 * in separate lists.
	 */
	public final NonNullList<ItemStack> items = NonNullList.withSize(37, ItemStack.EMPTY);
	public int selected;
	public final Player player;
	public Inventory(Player player) { this.player = player; }
	public ItemStack getItem(int slot) { return items.get(slot); }
	public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }
	public ItemStack removeItem(int slot, int amount) { return items.get(slot).split(amount); }
	public boolean add(ItemStack stack) {
		int before = stack.getCount();
		for (int pass = 0; pass < 2; pass++) {
			for (int slot = 0; slot < 36 && !stack.isEmpty(); slot++) {
				ItemStack existing = items.get(slot);
				if (pass == 1 && existing.isEmpty()) {
					items.set(slot, stack.split(stack.getMaxStackSize()));
				} else if (pass == 0 && ItemStack.isSameItemSameComponents(existing, stack)) {
					int moved = Math.max(0, Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount()));
					existing.grow(moved);
					stack.shrink(moved);
				}
			}
		}
		return stack.getCount() < before;
	}
	public void placeItemBackInInventory(ItemStack stack) { add(stack); player.drop(stack, false); }
}
