// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

import net.minecraft.world.item.*;
import net.neoforged.neoforge.common.*;
import net.p3pp3rf1y.sophisticatedcore.api.*;

public abstract class UpgradeItemBase<W> extends Item implements IUpgradeItem<W> {
	private final ModConfigSpec.IntValue maxUpgradesPerStorage;
	protected UpgradeItemBase(ModConfigSpec.IntValue maxUpgradesPerStorage) {
		super(new Properties());
		this.maxUpgradesPerStorage = maxUpgradesPerStorage;
	}
	public UpgradeSlotChangeResult canAddUpgradeTo(IStorageWrapper storageWrapper, ItemStack upgradeStack, boolean firstLevelStorage, boolean isClientSide) { return new UpgradeSlotChangeResult(fits(storageWrapper, -1)); }
	public UpgradeSlotChangeResult canSwapUpgradeFor(ItemStack upgradeStackToPut, int upgradeSlot, IStorageWrapper storageWrapper, boolean isClientSide) {
		return new UpgradeSlotChangeResult(upgradeStackToPut.isEmpty() || upgradeStackToPut.getItem() instanceof UpgradeItemBase<?> replacement && replacement.fits(storageWrapper, upgradeSlot));
	}
	private boolean fits(IStorageWrapper storageWrapper, int ignoredSlot) {
		UpgradeHandler upgradeHandler = storageWrapper.getUpgradeHandler();
		int installed = 0;
		for (int slot = 0; slot < upgradeHandler.getSlots(); slot++) if (slot != ignoredSlot && upgradeHandler.getStackInSlot(slot).getItem() instanceof IUpgradeItem<?> upgrade && upgrade.getType() == getType()) installed++;
		return maxUpgradesPerStorage == null || installed < maxUpgradesPerStorage.get();
	}
}
