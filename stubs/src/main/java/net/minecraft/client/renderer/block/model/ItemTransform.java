// Stand-in of the game.
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.*;

public class ItemTransform {
	public static final ItemTransform NO_TRANSFORM = new ItemTransform();
	/**
	 * Does nothing; the game applies rotation, translation and scale.
	 */
	public void apply(boolean leftHand, PoseStack poseStack) {}
}
