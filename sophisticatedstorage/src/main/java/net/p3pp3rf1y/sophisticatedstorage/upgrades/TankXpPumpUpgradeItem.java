/*
 * XP pump upgrade for storage, built from the server XP pump config and the per-storage upgrade
 * limit.
 */
package net.p3pp3rf1y.sophisticatedstorage.upgrades;

import net.p3pp3rf1y.sophisticatedcore.upgrades.xppump.XpPumpUpgradeItem;
import net.p3pp3rf1y.sophisticatedstorage.Config;

public class TankXpPumpUpgradeItem extends XpPumpUpgradeItem {
	public TankXpPumpUpgradeItem() {
		super(Config.SERVER.xpPumpUpgrade, Config.SERVER.maxUpgradesPerStorage);
	}
}
