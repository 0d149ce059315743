/*
 * Plain item with no added behaviour, built from given properties.
 */
package net.p3pp3rf1y.sophisticatedstorage.upgrades.hopper;

import net.minecraft.world.item.Item;

public class HopperUpgradeItem extends Item {
	public HopperUpgradeItem(Properties properties) {
		super(properties);
	}
}
