/*
 * Tank tiers, each tied to a server config section that gives the per-block capacity and the
 * upgrade slot count. When the server config is not loaded, the defaults are used. Capacity is
 * per-block capacity times height times multiplier, truncated and clamped to int range.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.function.Supplier;

import net.neoforged.neoforge.common.ModConfigSpec;
import net.p3pp3rf1y.sophisticatedstorage.Config;

public enum TankTier {
	WOOD(() -> Config.SERVER.woodTank),
	COPPER(() -> Config.SERVER.copperTank),
	IRON(() -> Config.SERVER.ironTank),
	GOLD(() -> Config.SERVER.goldTank),
	DIAMOND(() -> Config.SERVER.diamondTank),
	NETHERITE(() -> Config.SERVER.netheriteTank);

	public static final int MAX_HEIGHT = 5;

	private final Supplier<Config.Server.TankConfig> config;

	TankTier(Supplier<Config.Server.TankConfig> config) {
		this.config = config;
	}

	public int capacity(int height, double multiplier) {
		validateHeight(height);
		// Rejects NaN, infinities and multipliers below 1.
		if (!Double.isFinite(multiplier) || multiplier < 1) {
			throw new IllegalArgumentException("Tank stack multiplier must be finite and at least one");
		}
		// For example, 8000 per block, height 3 and multiplier 1.5 give 36000. The long cast keeps
		// large products from wrapping before the clamp.
		return (int) Math.min(Integer.MAX_VALUE,
				(long) ((double) getValue(config.get().capacity) * height * multiplier));
	}

	private static int getValue(ModConfigSpec.IntValue value) {
		return Config.SERVER_SPEC.isLoaded() ? value.get() : value.getDefault();
	}

	public int upgradeSlots() {
		return getValue(config.get().upgradeSlotCount);
	}

	public static void validateHeight(int height) {
		if (height < 1 || height > MAX_HEIGHT) {
			throw new IllegalArgumentException("Tank height must be between one and five");
		}
	}
}
