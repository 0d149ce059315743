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

public record BuiltInModel(ItemTransforms getTransforms, ItemOverrides getOverrides, TextureAtlasSprite particle, boolean usesBlockLight) implements BakedModel {
	public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType) { return List.of(); }
	public boolean isCustomRenderer() { return true; }
	public TextureAtlasSprite getParticleIcon(ModelData data) { return particle; }
}
