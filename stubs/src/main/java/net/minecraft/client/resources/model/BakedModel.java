// Stand-in of the game.
package net.minecraft.client.resources.model;

import java.util.*;

import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.block.model.*;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.core.*;
import net.minecraft.util.*;
import net.minecraft.world.level.block.state.*;
import net.neoforged.neoforge.client.model.data.*;

public interface BakedModel {
	List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType);
	TextureAtlasSprite getParticleIcon(ModelData data);
	/**
	 * These defaults exist only here; in the game each model declares these methods itself.
	 */
	default boolean usesBlockLight() { return true; }
	default boolean isCustomRenderer() { return false; }
	default ItemTransforms getTransforms() { return ItemTransforms.NO_TRANSFORMS; }
	default ItemOverrides getOverrides() { return ItemOverrides.EMPTY; }
}
