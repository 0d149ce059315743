// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.upgrades.stack;

import net.minecraft.world.item.*;
import net.p3pp3rf1y.sophisticatedcore.api.*;
import net.p3pp3rf1y.sophisticatedcore.upgrades.*;

public class StackUpgradeItem extends UpgradeItemBase<StackUpgradeItem.Wrapper> {
	public static final UpgradeType<Wrapper> TYPE = new UpgradeType<>(Wrapper::new);
	private final double stackSizeMultiplier;
	public StackUpgradeItem(double stackSizeMultiplier) {
		super(null);
		this.stackSizeMultiplier = stackSizeMultiplier;
	}
	public double getStackSizeMultiplier() { return stackSizeMultiplier; }
	public UpgradeType<Wrapper> getType() { return TYPE; }
	public record Wrapper(IStorageWrapper storageWrapper, ItemStack upgrade) {
		public double getStackSizeMultiplier() { return ((StackUpgradeItem) upgrade.getItem()).getStackSizeMultiplier(); }
	}
}
