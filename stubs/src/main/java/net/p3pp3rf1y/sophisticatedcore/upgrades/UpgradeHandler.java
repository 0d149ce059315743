// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.items.*;
import net.p3pp3rf1y.sophisticatedcore.api.*;
import net.p3pp3rf1y.sophisticatedcore.init.*;
import net.p3pp3rf1y.sophisticatedcore.util.*;

public class UpgradeHandler extends ItemStackHandler {
	private final IStorageWrapper storageWrapper;
	private final CompoundTag contentsNbt;
	private final Runnable saveHandler, onInvalidateUpgradeCaches;
	private Map<IUpgradeItem.UpgradeType<?>, List<Object>> wrappers;
	public UpgradeHandler(int numberOfUpgradeSlots, IStorageWrapper storageWrapper, CompoundTag contentsNbt, Runnable saveHandler, Runnable onInvalidateUpgradeCaches) {
		super(numberOfUpgradeSlots);
		this.storageWrapper = storageWrapper;
		this.contentsNbt = contentsNbt;
		this.saveHandler = saveHandler;
		this.onInvalidateUpgradeCaches = onInvalidateUpgradeCaches;
		if (!contentsNbt.contains("upgradeInventory")) return;
		RegistryAccess registryAccess = RegistryHelper.getRegistryAccess().orElseThrow();
		ListTag items = contentsNbt.getCompound("upgradeInventory").getList("Items", Tag.TAG_COMPOUND);
		boolean migrated = false;
		for (int i = 0; i < items.size(); i++) {
			CompoundTag item = items.getCompound(i);
			int slot = item.getInt("Slot");
			if (slot >= getSlots()) continue;
			stacks.set(slot, ItemStack.parseOptional(registryAccess, item));
			if (item.contains("tag")) migrated |= LegacyUpgradeDataMigration.migrate(stacks.get(slot), item.getCompound("tag"), registryAccess);
		}
		if (migrated) contentsNbt.put("upgradeInventory", serializeNBT(registryAccess));
	}
	public boolean isItemValid(int slot, ItemStack stack) { return stack.isEmpty() || stack.getItem() instanceof IUpgradeItem<?>; }
	public int getSlotLimit(int slot) { return 1; }
	protected void onContentsChanged(int slot) {
		contentsNbt.put("upgradeInventory", serializeNBT(RegistryHelper.getRegistryAccess().orElseThrow()));
		saveHandler.run();
		setRenderUpgradeItems();
		refreshUpgradeWrappers();
	}
	public void refreshUpgradeWrappers() {
		wrappers = null;
		onInvalidateUpgradeCaches.run();
	}
	public void setRenderUpgradeItems() { storageWrapper.getRenderInfo().setUpgradeItems(stacks); }
	public <W> List<W> getTypeWrappers(IUpgradeItem.UpgradeType<W> type) { return (List<W>) getWrappers().getOrDefault(type, List.of()); }
	public <T> List<T> getWrappersThatImplement(Class<T> cls) { return getWrappers().values().stream().flatMap(List::stream).filter(cls::isInstance).map(cls::cast).toList(); }
	private Map<IUpgradeItem.UpgradeType<?>, List<Object>> getWrappers() {
		if (wrappers == null) {
			wrappers = new LinkedHashMap<>();
			for (ItemStack upgrade : stacks) if (upgrade.getItem() instanceof IUpgradeItem<?> upgradeItem && upgrade.getOrDefault(ModCoreDataComponents.ENABLED, true)) wrappers.computeIfAbsent(upgradeItem.getType(), type -> new ArrayList<>()).add(upgradeItem.getType().factory().apply(storageWrapper, upgrade));
		}
		return wrappers;
	}
}
