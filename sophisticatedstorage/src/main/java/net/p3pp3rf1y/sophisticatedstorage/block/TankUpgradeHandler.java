/*
 * Upgrade slot handler for tanks that checks every insert, replacement and extraction against the
 * multiplier that would result. It rebuilds the product of enabled stack upgrades with the changed
 * slot substituted. It rejects the change if that product falls below the storage's minimum, and
 * otherwise applies the upgrades' swap or add rules. setStackInSlot throws on a rejected change,
 * while extractItem returns an empty stack.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.upgrades.IUpgradeItem;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.stack.StackUpgradeItem;

public class TankUpgradeHandler extends UpgradeHandler {
	private final IStorageWrapper storage;

	public TankUpgradeHandler(int slots, IStorageWrapper storage, CompoundTag contents, Runnable save, Runnable invalidate) {
		super(slots, storage, contents, save, invalidate);
		this.storage = storage;
	}

	@Override
	public boolean isItemValid(int slot, ItemStack stack) {
		// Checked as a single item, since replacements with a count above one are refused.
		return canReplace(slot, stack.copyWithCount(1));
	}

	private boolean canReplace(int slot, ItemStack replacement) {
		// An empty replacement has count 0 and passes this check, which lets removals be modelled
		// with ItemStack.EMPTY.
		if (!super.isItemValid(slot, replacement) || replacement.getCount() > 1) {
			return false;
		}

		double multiplier = storage.getBaseStackSizeMultiplier();
		for (int index = 0; index < getSlots(); index++) {
			// The changed slot counts with its replacement, so an empty replacement shows the
			// multiplier after removal.
			ItemStack candidate = index == slot ? replacement : getStackInSlot(index);
			if (candidate.getItem() instanceof StackUpgradeItem stackUpgrade
					&& candidate.getOrDefault(ModCoreDataComponents.ENABLED, true)) {
				multiplier *= stackUpgrade.getStackSizeMultiplier();
			}
		}
		if (multiplier < storage.getMinimumStackMultiplierRequired()) {
			return false;
		}

		ItemStack original = getStackInSlot(slot);
		// Removals and same-item replacements skip the swap and add rules. Otherwise, an original
		// upgrade decides through canSwapUpgradeFor, and a plain original defers to the
		// replacement's canAddUpgradeTo.
		if (!replacement.isEmpty() && original.getItem() != replacement.getItem()) {
			if (original.getItem() instanceof IUpgradeItem<?> originalUpgrade) {
				return originalUpgrade.canSwapUpgradeFor(replacement, slot, storage, false).successful();
			}
			return replacement.getItem() instanceof IUpgradeItem<?> upgrade
					&& upgrade.canAddUpgradeTo(storage, replacement, true, false).successful();
		}
		return true;
	}

	@Override
	public void setStackInSlot(int slot, ItemStack stack) {
		if (!canReplace(slot, stack)) {
			throw new IllegalArgumentException("Upgrade would violate the tank's contents or upgrade restrictions");
		}
		super.setStackInSlot(slot, stack);
	}

	@Override
	public ItemStack extractItem(int slot, int amount, boolean simulate) {
		// A positive extraction is modelled as emptying the slot. If that breaks the rules,
		// nothing is removed and an empty stack is returned.
		return amount > 0 && !canReplace(slot, ItemStack.EMPTY)
				? ItemStack.EMPTY
				: super.extractItem(slot, amount, simulate);
	}
}
