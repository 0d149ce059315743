// Stand-in of the game.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
	NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;
	public Direction rotate(Direction direction) {
		return direction.getAxis() == Direction.Axis.Y || this == NONE ? direction : this == CLOCKWISE_90 ? direction.getClockWise() : this == CLOCKWISE_180 ? direction.getOpposite() : direction.getCounterClockWise();
	}
}
