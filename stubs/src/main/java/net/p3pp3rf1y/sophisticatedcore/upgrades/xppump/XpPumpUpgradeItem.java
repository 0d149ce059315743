// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.upgrades.xppump;

import static net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.*;
import static net.p3pp3rf1y.sophisticatedcore.init.ModCoreFluids.*;

import net.minecraft.core.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.neoforged.neoforge.common.*;
import net.p3pp3rf1y.sophisticatedcore.api.*;
import net.p3pp3rf1y.sophisticatedcore.upgrades.*;

public class XpPumpUpgradeItem extends UpgradeItemBase<XpPumpUpgradeItem.Wrapper> {
	public static final UpgradeType<Wrapper> TYPE = new UpgradeType<>(Wrapper::new);
	private final XpPumpUpgradeConfig xpPumpUpgradeConfig;
	public XpPumpUpgradeItem(XpPumpUpgradeConfig xpPumpUpgradeConfig, ModConfigSpec.IntValue maxUpgradesPerStorage) {
		super(maxUpgradesPerStorage);
		this.xpPumpUpgradeConfig = xpPumpUpgradeConfig;
	}
	public UpgradeType<Wrapper> getType() { return TYPE; }
	public record Wrapper(IStorageWrapper storageWrapper, ItemStack upgrade) implements ITickableUpgrade {
		public void tick(Entity entity, Level level, BlockPos pos) {
			IStorageFluidHandler storage = storageWrapper.getFluidHandler().orElse(null);
			// This stub always moves experience from the player into storage each tick, unlike the
			// library's experience pump, which can also give experience back to the player.
			Player player = entity instanceof Player carrier ? carrier : level.players().stream().filter(candidate -> candidate.blockPosition().distSqr(pos) <= 9).findFirst().orElse(null);
			if (level.isClientSide() || storage == null || player == null) return;
			int maxAmount = Math.min(((XpPumpUpgradeItem) upgrade.getItem()).xpPumpUpgradeConfig.maxXpPointsPerTick.get(), player.totalExperience) * MB_PER_XP_POINT;
			int points = storage.fill(Tags.Fluids.EXPERIENCE, maxAmount, XP_STILL.get(), SIMULATE, true) / MB_PER_XP_POINT;
			storage.fill(Tags.Fluids.EXPERIENCE, points * MB_PER_XP_POINT, XP_STILL.get(), EXECUTE, true);
			player.giveExperiencePoints(-points);
		}
	}
}
