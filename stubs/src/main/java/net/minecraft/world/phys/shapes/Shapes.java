// Stand-in of the game.
package net.minecraft.world.phys.shapes;

import java.util.*;

import net.minecraft.world.phys.AABB;

public final class Shapes {
	public static VoxelShape empty() { return new VoxelShape(List.of()); }
	public static VoxelShape block() { return box(0, 0, 0, 1, 1, 1); }
	public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) { return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2))); }
	/**
	 * Only joins the two box lists, while the game merges them into one shape.
	 */
	public static VoxelShape or(VoxelShape first, VoxelShape second) {
		List<AABB> boxes = new ArrayList<>(first.toAabbs());
		boxes.addAll(second.toAabbs());
		return new VoxelShape(boxes);
	}
}
