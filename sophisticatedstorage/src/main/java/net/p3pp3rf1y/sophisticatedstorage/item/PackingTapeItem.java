package net.p3pp3rf1y.sophisticatedstorage.item;

import net.minecraft.world.item.Item;

/**
 * Packs a placed storage so that breaking it drops one item holding everything. Each use takes
 * one point of durability.
 */
public class PackingTapeItem extends Item {
	public PackingTapeItem() {
		super(new Properties().durability(8));
	}
}
