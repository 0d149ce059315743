/*
 * Marks a segment's place in a stack, serialized lowercase; at gives SINGLE for height 1, BOTTOM
 * for index 0 and TOP for the last index.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum TankForm implements StringRepresentable {
	SINGLE,
	BOTTOM,
	MIDDLE,
	TOP;

	@Override
	public String getSerializedName() {
		return name().toLowerCase(Locale.ROOT);
	}

	public static TankForm at(int index, int height) {
		return height == 1 ? SINGLE : index == 0 ? BOTTOM : index == height - 1 ? TOP : MIDDLE;
	}
}
