// Stand-in of the game.
package net.minecraft.client.renderer.block.model;

import net.minecraft.world.item.*;

public class ItemTransforms {
	public static final ItemTransforms NO_TRANSFORMS = new ItemTransforms();
	/**
	 * Always no transform; the game returns one per context.
	 */
	public ItemTransform getTransform(ItemDisplayContext displayContext) { return ItemTransform.NO_TRANSFORM; }
}
