/*
 * Declares the server and common config specs: per-tier tank capacity and upgrade slot counts, the
 * pump and XP pump upgrade settings, a cap on upgrades of one kind per storage, and a switch for
 * packed drops. Each spec is built from its own builder in the static block. The value holders
 * exist once the class loads, and they hold loaded values only after the specs are registered,
 * which SophisticatedStorage does in its constructor.
 */
package net.p3pp3rf1y.sophisticatedstorage;

import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;
import net.p3pp3rf1y.sophisticatedcore.upgrades.pump.PumpUpgradeConfig;
import net.p3pp3rf1y.sophisticatedcore.upgrades.xppump.XpPumpUpgradeConfig;

public class Config {
	/**
	 * Only static access; the class is never instantiated.
	 */
	private Config() {}

	public static final Server SERVER;
	public static final ModConfigSpec SERVER_SPEC;
	public static final Common COMMON;
	public static final ModConfigSpec COMMON_SPEC;

	static {
		// Built in static init so that tank tiers can read the defaults before the config is loaded.
		ModConfigSpec.Builder serverBuilder = new ModConfigSpec.Builder();
		// The holders must be defined on the builder before build(), since the built spec holds
		// only the entries defined up to that point.
		SERVER = new Server(serverBuilder);
		SERVER_SPEC = serverBuilder.build();
		ModConfigSpec.Builder commonBuilder = new ModConfigSpec.Builder();
		COMMON = new Common(commonBuilder);
		COMMON_SPEC = commonBuilder.build();
	}

	public static class Server {
		public final TankConfig woodTank;
		public final TankConfig copperTank;
		public final TankConfig ironTank;
		public final TankConfig goldTank;
		public final TankConfig diamondTank;
		public final TankConfig netheriteTank;
		public final PumpUpgradeConfig pumpUpgrade;
		public final XpPumpUpgradeConfig xpPumpUpgrade;
		public final ModConfigSpec.IntValue maxUpgradesPerStorage;

		Server(ModConfigSpec.Builder builder) {
			// Every entry until the matching pop() is nested in the "server" section, so push and
			// pop must stay paired.
			builder.comment("Server Settings").push("server");
			// Default capacity doubles with each tier from 4000 to 128000 mB, and the default
			// upgrade slots run 1, 1, 2, 3, 4, 5.
			woodTank = new TankConfig(builder, "Wood", 4000, 1);
			copperTank = new TankConfig(builder, "Copper", 8000, 1);
			ironTank = new TankConfig(builder, "Iron", 16000, 2);
			goldTank = new TankConfig(builder, "Gold", 32000, 3);
			diamondTank = new TankConfig(builder, "Diamond", 64000, 4);
			netheriteTank = new TankConfig(builder, "Netherite", 128000, 5);
			pumpUpgrade = new PumpUpgradeConfig(builder);
			xpPumpUpgrade = new XpPumpUpgradeConfig(builder);
			// Accepts 1 to 16, default 2.
			maxUpgradesPerStorage = builder.comment("Maximum number of upgrades of one kind in a single storage")
					.defineInRange("maxUpgradesPerStorage", 2, 1, 16);
			builder.pop();
		}

		/**
		 * One subsection per tier holds its capacity and upgrade slot count; tier "Iron" becomes
		 * the section "ironTank".
		 */
		public static class TankConfig {
			public final ModConfigSpec.IntValue capacity;
			public final ModConfigSpec.IntValue upgradeSlotCount;

			TankConfig(ModConfigSpec.Builder builder, String tierName, int defaultCapacity, int defaultUpgradeSlotCount) {
				// Locale.ROOT keeps the lowercased section name the same under every system
				// locale.
				builder.comment(tierName + " Tank Settings").push(tierName.toLowerCase(Locale.ROOT) + "Tank");
				// Accepted range is 1000 to 10,000,000 mB.
				capacity = builder.comment("Fluid capacity in mB of one tank block without stack upgrades")
						.defineInRange("capacity", defaultCapacity, 1000, 10_000_000);
				// Zero is allowed and gives a tank with no upgrade slots.
				upgradeSlotCount = builder.comment("Number of upgrade slots of the tank")
						.defineInRange("upgradeSlotCount", defaultUpgradeSlotCount, 0, 10);
				builder.pop();
			}
		}
	}

	public static class Common {
		public final ModConfigSpec.BooleanValue dropPacked;

		Common(ModConfigSpec.Builder builder) {
			builder.comment("Common Settings").push("common");
			// Defaults to false, so groups split or eject upgrades unless this is turned on.
			dropPacked = builder.comment("Whether a tank group that would split or eject upgrades when broken drops whole as one packed item instead")
					.define("dropPacked", false);
			builder.pop();
		}
	}
}
