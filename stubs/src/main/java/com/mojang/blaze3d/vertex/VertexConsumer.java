// Stand-in of the game.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.*;
import net.minecraft.core.*;

import org.joml.Vector3f;

public interface VertexConsumer {
	VertexConsumer addVertex(float x, float y, float z);
	VertexConsumer setColor(int red, int green, int blue, int alpha);
	VertexConsumer setUv(float u, float v);
	VertexConsumer setUv1(int u, int v);
	VertexConsumer setUv2(int u, int v);
	VertexConsumer setNormal(float x, float y, float z);
	default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
		Vector3f pos = pose.pose().transformPosition(x, y, z, new Vector3f());
		return addVertex(pos.x, pos.y, pos.z);
	}
	default VertexConsumer setColor(int argb) { return setColor(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24); }
	default VertexConsumer setOverlay(int overlay) { return setUv1(overlay & 0xFFFF, overlay >> 16 & 0xFFFF); }
	default VertexConsumer setLight(int light) { return setUv2(light & 0xFFFF, light >> 16 & 0xFFFF); }
	default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
		Vector3f normal = pose.normal().transform(x, y, z, new Vector3f()).normalize();
		return setNormal(normal.x, normal.y, normal.z);
	}
	/**
	 * readExistingColor is ignored and every vertex gets the same tint, unlike the game, which can
	 * multiply in each vertex's stored color.
	 */
	default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue, float alpha, int packedLight, int packedOverlay, boolean readExistingColor) {
		float[] v = quad.getVertices();
		Direction face = quad.getDirection();
		for (int i = 0; i < 20; i += 5) addVertex(pose, v[i], v[i + 1], v[i + 2]).setColor((int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255)).setUv(v[i + 3], v[i + 4])
				.setOverlay(packedOverlay).setLight(packedLight).setNormal(pose, face.getStepX(), face.getStepY(), face.getStepZ());
	}
}
