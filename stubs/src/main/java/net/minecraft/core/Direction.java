// Stand-in of the game.
package net.minecraft.core;

import java.util.List;
import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
	DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);
	public static final EnumCodec<Direction> CODEC = StringRepresentable.fromEnum(Direction::values);
	private static final List<Direction> BY_2D = List.of(SOUTH, WEST, NORTH, EAST);
	private final int stepX;
	private final int stepY;
	private final int stepZ;
	Direction(int stepX, int stepY, int stepZ) { this.stepX = stepX; this.stepY = stepY; this.stepZ = stepZ; }
	public static Direction byName(String name) { return CODEC.byName(name); }
	public static Direction fromYRot(double yRot) { return BY_2D.get((int) Math.floor(yRot / 90.0 + 0.5) & 3); }
	public Direction getOpposite() { return values()[ordinal() ^ 1]; }
	/**
	 * Up and down come back unchanged from both turns here, where the game throws
	 * IllegalStateException.
	 */
	public Direction getClockWise() { return stepY != 0 ? this : BY_2D.get((BY_2D.indexOf(this) + 1) % 4); }
	public Direction getCounterClockWise() { return stepY != 0 ? this : BY_2D.get((BY_2D.indexOf(this) + 3) % 4); }
	public Axis getAxis() { return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z; }
	public int getStepX() { return stepX; }
	public int getStepY() { return stepY; }
	public int getStepZ() { return stepZ; }
	@Override
	public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
	public enum Axis {
		X, Y, Z
	}
}
