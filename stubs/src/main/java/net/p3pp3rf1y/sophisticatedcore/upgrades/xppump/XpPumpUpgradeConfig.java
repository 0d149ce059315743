// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.upgrades.xppump;

import net.neoforged.neoforge.common.*;

public class XpPumpUpgradeConfig {
	public final ModConfigSpec.IntValue maxXpPointsPerTick;
	public XpPumpUpgradeConfig(ModConfigSpec.Builder builder) {
		builder.comment("Experience pump upgrade").push("xpPumpUpgrade");
		maxXpPointsPerTick = builder.comment("Experience points moved between the player and the storage per tick").defineInRange("maxXpPointsPerTick", 20, 1, 10_000);
		builder.pop();
	}
}
