/*
 * Lists five barrel variants: one regular and four limited, numbered one to four.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

public enum BarrelType {
	REGULAR,
	LIMITED_1,
	LIMITED_2,
	LIMITED_3,
	LIMITED_4
}
