/*
 * Pump upgrade for storage tanks, configured from the server pump settings and the per-storage
 * upgrade limit.
 */
package net.p3pp3rf1y.sophisticatedstorage.upgrades;

import net.p3pp3rf1y.sophisticatedcore.upgrades.pump.PumpUpgradeItem;
import net.p3pp3rf1y.sophisticatedstorage.Config;

public class TankPumpUpgradeItem extends PumpUpgradeItem {
	public TankPumpUpgradeItem(boolean interactWithHandDefault) {
		super(interactWithHandDefault, false, true, Config.SERVER.pumpUpgrade, Config.SERVER.maxUpgradesPerStorage);
	}
}
