// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.util;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;

public final class WorldHelper {
	public static <T> Optional<T> getBlockEntity(BlockGetter level, BlockPos pos, Class<T> type) { return level == null ? Optional.empty() : Optional.ofNullable(level.getBlockEntity(pos)).filter(type::isInstance).map(type::cast); }
	public static void notifyBlockUpdate(BlockEntity blockEntity) {
		if (blockEntity.getLevel() != null) blockEntity.getLevel().sendBlockUpdated(blockEntity.getBlockPos(), blockEntity.getBlockState(), blockEntity.getBlockState(), Block.UPDATE_ALL);
	}
}
