// Stand-in of the game.
package com.mojang.blaze3d.vertex;

import java.util.*;

import org.joml.*;

public class PoseStack {
	private final Deque<Pose> poses = new ArrayDeque<>(List.of(new Pose(new Matrix4f())));
	public void translate(double x, double y, double z) { last().pose.translate((float) x, (float) y, (float) z); }
	public void scale(float x, float y, float z) { last().pose.scale(x, y, z); }
	public void mulPose(Quaternionf rotation) { last().pose.rotate(rotation); }
	public void pushPose() { poses.push(new Pose(new Matrix4f(last().pose))); }
	public void popPose() { poses.pop(); }
	public Pose last() { return poses.peek(); }
	public record Pose(Matrix4f pose) {
		/**
		 * Computed on each call, whereas the game keeps a stored normal matrix.
		 */
		public Matrix3f normal() { return new Matrix3f(pose).invert().transpose(); }
	}
}
