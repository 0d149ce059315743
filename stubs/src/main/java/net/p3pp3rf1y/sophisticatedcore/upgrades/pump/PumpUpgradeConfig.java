// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.upgrades.pump;

import net.neoforged.neoforge.common.*;

public class PumpUpgradeConfig {
	public final ModConfigSpec.IntValue maxInputOutput;
	public final ModConfigSpec.DoubleValue stackMultiplierRatio;
	public PumpUpgradeConfig(ModConfigSpec.Builder builder) {
		builder.comment("Pump upgrade").push("pumpUpgrade");
		maxInputOutput = builder.comment("Base amount of fluid (mB) moved in or out per tick").defineInRange("maxInputOutput", 1000, 1, 1_000_000);
		stackMultiplierRatio = builder.comment("Share of the storage's stack multiplier applied to the transfer rate").defineInRange("stackMultiplierRatio", 1.0, 0, 1);
		builder.pop();
	}
}
