// Stand-in of the game.
package net.minecraft.world.entity;

import net.minecraft.core.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;

public abstract class Entity {
	private final Level level;
	private final float width, height;
	private double x, y, z;
	private float yRot, xRot;
	private boolean shiftKeyDown, removed;
	protected Entity(Level level, float width, float height) { this.level = level; this.width = width; this.height = height; }
	public Level level() { return level; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
	public double distanceToSqr(double x, double y, double z) { return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z); }
	public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
	public void setRot(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }
	/**
	 * Uses 0.9 of the height for every entity, giving 1.62 for a 1.8 tall player; the game's
	 * default is 0.85.
	 */
	public float getEyeHeight() { return height * 0.9F; }
	public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }
	public Vec3 getLookAngle() {
		double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
		return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
	}
	public Direction getDirection() { return Direction.fromYRot(yRot); }
	public AABB getBoundingBox() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }
	public boolean isShiftKeyDown() { return shiftKeyDown; }
	public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
	public boolean isAlive() { return !removed; }
	public void discard() { removed = true; level.entities.remove(this); }
}
