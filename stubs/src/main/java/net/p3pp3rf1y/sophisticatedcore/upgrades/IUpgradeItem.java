// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

import java.util.function.*;

import net.minecraft.world.item.*;
import net.p3pp3rf1y.sophisticatedcore.api.*;

public interface IUpgradeItem<W> {
	UpgradeType<W> getType();
	UpgradeSlotChangeResult canAddUpgradeTo(IStorageWrapper storageWrapper, ItemStack upgradeStack, boolean firstLevelStorage, boolean isClientSide);
	UpgradeSlotChangeResult canSwapUpgradeFor(ItemStack upgradeStackToPut, int upgradeSlot, IStorageWrapper storageWrapper, boolean isClientSide);
	record UpgradeType<W>(BiFunction<IStorageWrapper, ItemStack, W> factory) {}
	/**
	 * Carries only a success flag; the library's result also holds an error message and the slots
	 * at fault.
	 */
	record UpgradeSlotChangeResult(boolean successful) {}
}
