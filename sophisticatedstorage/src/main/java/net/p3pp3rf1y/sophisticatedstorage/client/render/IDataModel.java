/*
 * Defines a contract by which a model supplies a particle sprite from the block state, world view
 * and position.
 */
package net.p3pp3rf1y.sophisticatedstorage.client.render;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public interface IDataModel {
	/**
	 * Takes the level and position as well as the state, so the sprite can vary by location.
	 */
	TextureAtlasSprite getParticleIcon(BlockState state, BlockAndTintGetter level, BlockPos pos);
}
