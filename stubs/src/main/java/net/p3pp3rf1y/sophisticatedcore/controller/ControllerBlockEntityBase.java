// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.controller;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;

public abstract class ControllerBlockEntityBase extends BlockEntity {
	private final Set<BlockPos> storagePositions = new HashSet<>();
	protected ControllerBlockEntityBase(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }
	public void addStorage(BlockPos storagePos) { if (storagePositions.add(storagePos)) setChanged(); }
	public void removeStorage(BlockPos storagePos) { if (storagePositions.remove(storagePos)) setChanged(); }
}
