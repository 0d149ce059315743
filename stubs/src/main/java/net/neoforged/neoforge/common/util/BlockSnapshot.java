// Stand-in of the game.
package net.neoforged.neoforge.common.util;

import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Only the position and block entity data are kept, and the dimension is ignored; NeoForge's
 * snapshot also keeps the block state, dimension and update flags.
 */
public record BlockSnapshot(BlockPos getPos, CompoundTag nbt) {
	public static BlockSnapshot create(ResourceKey<Level> dimension, LevelAccessor level, BlockPos pos) {
		BlockEntity blockEntity = level.getBlockEntity(pos);
		return new BlockSnapshot(pos, blockEntity == null ? null : blockEntity.saveWithoutMetadata(RegistryAccess.BUILTIN));
	}
	public boolean restoreBlockEntity(LevelAccessor level, BlockPos pos) {
		BlockEntity blockEntity = level.getBlockEntity(pos);
		if (nbt != null && blockEntity != null) blockEntity.loadWithComponents(nbt, RegistryAccess.BUILTIN);
		return nbt != null && blockEntity != null;
	}
}
