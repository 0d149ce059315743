/*
 * Plain item with no behaviour of its own, built from the caller's properties.
 */
package net.p3pp3rf1y.sophisticatedstorage.upgrades.compression;

import net.minecraft.world.item.Item;

public class CompressionUpgradeItem extends Item {
	public CompressionUpgradeItem(Properties properties) {
		super(properties);
	}
}
