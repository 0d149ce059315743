// Stand-in of the game.
package net.neoforged.neoforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
	private final IItemHandler itemHandler;
	/**
	 * Slot gets a null container in this stub, unlike NeoForge, which passes an empty zero-slot
	 * container.
	 */
	public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) { super(null, index, x, y); this.itemHandler = itemHandler; }
	public IItemHandler getItemHandler() { return itemHandler; }
	public boolean mayPlace(ItemStack stack) { return !stack.isEmpty() && getItemHandler().isItemValid(getContainerSlot(), stack); }
	public ItemStack getItem() { return getItemHandler().getStackInSlot(getContainerSlot()); }
	public void set(ItemStack stack) { ((IItemHandlerModifiable) getItemHandler()).setStackInSlot(getContainerSlot(), stack); }
	public void setChanged() {
	}
	public int getMaxStackSize() { return getItemHandler().getSlotLimit(getContainerSlot()); }
	public boolean mayPickup(Player player) { return !getItemHandler().extractItem(getContainerSlot(), 1, true).isEmpty(); }
	public ItemStack remove(int amount) { return getItemHandler().extractItem(getContainerSlot(), amount, false); }
}
