/*
 * Lists five storage tiers; declaration order sets ordinals, WOOD 0 through NETHERITE 4.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

public enum StorageTier {
	WOOD,
	IRON,
	GOLD,
	DIAMOND,
	NETHERITE,
}
