// Stand-in of the game.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
	private final int slot;
	public final Container container;
	public int index, x, y;
	public Slot(Container container, int slot, int x, int y) {
		this.container = container;
		this.slot = slot;
		this.x = x;
		this.y = y;
	}
	public int getContainerSlot() { return slot; }
	public ItemStack getItem() { return container.getItem(slot); }
	public boolean hasItem() { return !getItem().isEmpty(); }
	public void set(ItemStack stack) { container.setItem(slot, stack); setChanged(); }
	public void setChanged() { container.setChanged(); }
	public boolean mayPlace(ItemStack stack) { return true; }
	public boolean mayPickup(Player player) { return true; }
	public boolean isActive() { return true; }
	public int getMaxStackSize() { return container.getMaxStackSize(); }
	public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
	public ItemStack remove(int amount) { return container.removeItem(slot, amount); }
	public ItemStack safeInsert(ItemStack stack, int count) {
		ItemStack current = getItem();
		int moved = Math.min(Math.min(count, stack.getCount()), getMaxStackSize(stack) - current.getCount());
		if (moved > 0 && mayPlace(stack) && (current.isEmpty() || ItemStack.isSameItemSameComponents(current, stack))) {
			ItemStack placed = stack.split(moved);
			placed.grow(current.getCount());
			set(placed);
		}
		return stack;
	}
}
