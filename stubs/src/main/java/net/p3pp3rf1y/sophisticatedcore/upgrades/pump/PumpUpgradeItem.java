// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.upgrades.pump;

import static net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.*;

import net.minecraft.core.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.neoforged.neoforge.capabilities.*;
import net.neoforged.neoforge.common.*;
import net.neoforged.neoforge.fluids.*;
import net.neoforged.neoforge.fluids.capability.*;
import net.neoforged.neoforge.fluids.capability.wrappers.*;
import net.p3pp3rf1y.sophisticatedcore.api.*;
import net.p3pp3rf1y.sophisticatedcore.init.*;
import net.p3pp3rf1y.sophisticatedcore.upgrades.*;

public class PumpUpgradeItem extends UpgradeItemBase<PumpUpgradeItem.Wrapper> {
	public static final UpgradeType<Wrapper> TYPE = new UpgradeType<>(Wrapper::new);
	private final boolean interactWithWorldDefault;
	/**
	 * This stub ignores interactWithHandDefault, interactWithNeighbours and the pump config, so
	 * neither maxInputOutput nor stackMultiplierRatio caps the amount moved; the library's pump
	 * upgrade reads its config to limit fluid moved.
	 */
	public PumpUpgradeItem(boolean interactWithHandDefault, boolean interactWithWorldDefault, boolean interactWithNeighbours, PumpUpgradeConfig pumpUpgradeConfig, ModConfigSpec.IntValue maxUpgradesPerStorage) {
		super(maxUpgradesPerStorage);
		this.interactWithWorldDefault = interactWithWorldDefault;
	}
	public UpgradeType<Wrapper> getType() { return TYPE; }
	public record Wrapper(IStorageWrapper storageWrapper, ItemStack upgrade) implements ITickableUpgrade {
		public void tick(Entity entity, Level level, BlockPos pos) {
			IStorageFluidHandler storage = storageWrapper.getFluidHandler().orElse(null);
			if (level.isClientSide() || storage == null) return;
			PumpUpgradeItem item = (PumpUpgradeItem) upgrade.getItem();
			boolean withWorld = upgrade.getOrDefault(ModCoreDataComponents.PUMP_INTERACT_WITH_WORLD, item.interactWithWorldDefault);
			// Each tick this stub only pulls fluid from neighbours into storage, unlike the
			// library's pump, which can be switched between input and output.
			for (Direction direction : Direction.values()) {
				BlockPos neighbour = pos.relative(direction);
				IFluidHandler other = level.getCapability(Capabilities.FluidHandler.BLOCK, neighbour, direction.getOpposite());
				if (other == null && withWorld && level.getBlockState(neighbour).getBlock() instanceof BucketPickup pickup) other = new BucketPickupHandlerWrapper(null, pickup, level, neighbour);
				FluidStack available = other == null ? FluidStack.EMPTY : other.drain(Integer.MAX_VALUE, SIMULATE);
				int accepted = available.isEmpty() ? 0 : storage.fill(available, SIMULATE, false);
				if (accepted > 0) storage.fill(other.drain(available.copyWithAmount(accepted), EXECUTE), EXECUTE, false);
			}
		}
	}
}
