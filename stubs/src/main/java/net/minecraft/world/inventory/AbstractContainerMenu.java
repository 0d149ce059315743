// Stand-in of the game.
package net.minecraft.world.inventory;

import java.util.function.BiConsumer;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
	public final NonNullList<Slot> slots = NonNullList.create();
	private final NonNullList<ItemStack> lastSlots = NonNullList.create();
	public final int containerId;
	private final MenuType<?> menuType;
	private ItemStack carried = ItemStack.EMPTY, lastCarried = ItemStack.EMPTY;
	private int stateId;
	public BiConsumer<Integer, ItemStack> synchronizer = (slot, stack) -> {};
	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }
	public MenuType<?> getType() { return menuType; }
	protected Slot addSlot(Slot slot) {
		slot.index = slots.size();
		lastSlots.add(ItemStack.EMPTY);
		slots.add(slot);
		return slot;
	}
	public Slot getSlot(int index) { return slots.get(index); }
	public abstract boolean stillValid(Player player);
	public abstract ItemStack quickMoveStack(Player player, int index);
	public ItemStack getCarried() { return carried; }
	public void setCarried(ItemStack carried) { this.carried = carried; }
	public int incrementStateId() { return stateId = stateId + 1 & 32767; }
	public void setItem(int slot, int stateId, ItemStack stack) { getSlot(slot).set(stack); this.stateId = stateId; }
	/**
	 * Syncs only slots and the carried stack; the game also syncs data slots.
	 */
	public void broadcastChanges() {
		for (int i = 0; i < slots.size(); i++) {
			if (!ItemStack.matches(lastSlots.get(i), slots.get(i).getItem())) {
				lastSlots.set(i, slots.get(i).getItem().copy());
				synchronizer.accept(i, lastSlots.get(i));
			}
		}
		if (!ItemStack.matches(lastCarried, carried)) {
			lastCarried = carried.copy();
			synchronizer.accept(-1, lastCarried);
		}
	}
	/**
	 * Handles only pickup and quick-move clicks inside the menu; a negative slot id does nothing,
	 * where the game drops the carried stack for a click outside.
	 */
	public void clicked(int slotId, int button, ClickType clickType, Player player) {
		Slot slot = slotId < 0 ? null : slots.get(slotId);
		if (slot == null || !slot.mayPickup(player) && slot.hasItem()) return;
		ItemStack inSlot = slot.getItem();
		if (clickType == ClickType.QUICK_MOVE) {
			for (ItemStack moved = quickMoveStack(player, slotId); !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved); moved = quickMoveStack(player, slotId)) {}
		} else if (carried.isEmpty()) {
			carried = slot.remove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
		} else if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
			carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
		} else if (slot.mayPlace(carried) && carried.getCount() <= slot.getMaxStackSize(carried)) {
			slot.set(carried);
			carried = inSlot;
		}
	}
	protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
		int before = stack.getCount();
		for (int pass = 0; pass < 2; pass++) {
			for (int n = 0; n < endIndex - startIndex && !stack.isEmpty(); n++) {
				Slot slot = slots.get(reverseDirection ? endIndex - 1 - n : startIndex + n);
				if (slot.hasItem() != (pass == 1)) slot.safeInsert(stack, stack.getCount());
			}
		}
		return stack.getCount() < before;
	}
	public void removed(Player player) {
		if (!player.level().isClientSide) player.getInventory().placeItemBackInInventory(carried);
		carried = ItemStack.EMPTY;
	}
}
