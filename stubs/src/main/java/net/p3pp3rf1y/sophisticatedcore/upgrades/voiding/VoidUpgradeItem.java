// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.upgrades.voiding;

import net.minecraft.world.item.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.fluids.*;
import net.p3pp3rf1y.sophisticatedcore.api.*;
import net.p3pp3rf1y.sophisticatedcore.upgrades.*;

public class VoidUpgradeItem extends UpgradeItemBase<VoidUpgradeItem.Wrapper> {
	public static final UpgradeType<Wrapper> TYPE = new UpgradeType<>(Wrapper::new);
	public VoidUpgradeItem(ModConfigSpec.IntValue maxUpgradesPerStorage) { super(maxUpgradesPerStorage); }
	public UpgradeType<Wrapper> getType() { return TYPE; }
	public record Wrapper(IStorageWrapper storageWrapper, ItemStack upgrade) {
		public boolean shouldVoidFluid(FluidStack fluid, VoidType type) { return !fluid.isEmpty() && type == VoidType.STORAGE_OVERFLOW; }
	}
}
