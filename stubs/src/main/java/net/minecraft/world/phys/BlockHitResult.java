// Stand-in of the game.
package net.minecraft.world.phys;

import net.minecraft.core.*;

public class BlockHitResult extends HitResult {
	private final Direction direction;
	private final BlockPos blockPos;
	private final boolean miss;
	/**
	 * Drops the location and the inside flag, which the game keeps.
	 */
	public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) { this(false, direction, blockPos); }
	private BlockHitResult(boolean miss, Direction direction, BlockPos blockPos) { this.miss = miss; this.direction = direction; this.blockPos = blockPos; }
	public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos pos) { return new BlockHitResult(true, direction, pos); }
	public BlockPos getBlockPos() { return blockPos; }
	public Direction getDirection() { return direction; }
	public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
