// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.common.gui;

import java.util.*;
import java.util.function.*;

import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.items.*;
import net.neoforged.neoforge.network.*;
import net.p3pp3rf1y.sophisticatedcore.*;
import net.p3pp3rf1y.sophisticatedcore.api.*;
import net.p3pp3rf1y.sophisticatedcore.upgrades.*;

public abstract class StorageContainerMenuBase<S extends IStorageWrapper> extends AbstractContainerMenu implements ISyncedContainer {
	protected final S storageWrapper;
	protected final Player player;
	private final int upgradeSlots;
	private final List<Slot> extraSlots;
	protected StorageContainerMenuBase(MenuType<?> menuType, int containerId, Player player, S storageWrapper, IStorageWrapper parentStorageWrapper, int storageItemSlotIndex, boolean shouldLockStorageItemSlot, List<Slot> extraSlots) {
		super(menuType, containerId);
		this.player = player;
		this.storageWrapper = storageWrapper;
		this.extraSlots = extraSlots;
		upgradeSlots = storageWrapper.getUpgradeHandler().getSlots();
		for (int i = 0; i < upgradeSlots; i++) addSlot(instantiateUpgradeSlot(storageWrapper.getUpgradeHandler(), i));
		for (int i = 0; i < 36; i++) addSlot(new Slot(player.getInventory(), i < 27 ? i + 9 : i - 27, 8 + i % 9 * 18, i < 27 ? i / 9 * 18 : 58));
		extraSlots.forEach(this::addSlot);
	}
	protected abstract StorageUpgradeSlot instantiateUpgradeSlot(UpgradeHandler upgradeHandler, int slot);
	public abstract Optional<BlockPos> getBlockPosition();
	protected abstract boolean storageItemHasChanged();
	public abstract void openSettings();
	public S getStorageWrapper() { return storageWrapper; }
	public List<Slot> getExtraSlots() { return extraSlots; }
	public int getNumberOfUpgradeSlots() { return upgradeSlots; }
	public boolean isClientSide() { return player.level().isClientSide(); }
	public void sendToServer(Consumer<CompoundTag> dataWriter) {
		CompoundTag data = new CompoundTag();
		dataWriter.accept(data);
		PacketDistributor.sendToServer(new Core.SyncContainerClientDataPayload(data));
	}
	public void handlePacket(CompoundTag data) {}
	public boolean detectSettingsChangeAndReload() {
		if (!storageItemHasChanged()) return false;
		refreshAllSlots();
		onUpgradesChanged();
		return true;
	}
	public void refreshAllSlots() {
		for (int i = 0; i < upgradeSlots; i++) ((StorageUpgradeSlot) slots.get(i)).upgradeHandler = storageWrapper.getUpgradeHandler();
	}
	public void onUpgradesChanged() {}
	public ItemStack quickMoveStack(Player player, int index) {
		Slot slot = slots.get(index);
		if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;
		int inventoryEnd = upgradeSlots + 36;
		ItemStack moved = slot.getItem().copy();
		boolean done = index >= upgradeSlots && index < inventoryEnd ? moveItemStackTo(moved, 0, upgradeSlots, false) || moveItemStackTo(moved, inventoryEnd, slots.size(), false) : moveItemStackTo(moved, upgradeSlots, inventoryEnd, true);
		return done ? slot.remove(slot.getItem().getCount() - moved.getCount()) : ItemStack.EMPTY;
	}
	public static class StorageUpgradeSlot extends SlotItemHandler {
		private UpgradeHandler upgradeHandler;
		public StorageUpgradeSlot(StorageContainerMenuBase<?> menu, UpgradeHandler upgradeHandler, int slot) {
			super(upgradeHandler, slot, -18, 8 + slot * 18);
			this.upgradeHandler = upgradeHandler;
		}
		public IItemHandler getItemHandler() { return upgradeHandler; }
	}
}
