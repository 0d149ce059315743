// Stand-in of the game.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ContainerOpenersCounter {
	private int openCount;
	protected abstract void onOpen(Level level, BlockPos pos, BlockState state);
	protected abstract void onClose(Level level, BlockPos pos, BlockState state);
	protected abstract void openerCountChanged(Level level, BlockPos pos, BlockState state, int previousCount, int newCount);
	protected abstract boolean isOwnContainer(Player player);
	/**
	 * Unlike the game, sends no open or close game event and schedules no recheck of openers.
	 */
	public void incrementOpeners(Player player, Level level, BlockPos pos, BlockState state) {
		if (openCount++ == 0) onOpen(level, pos, state);
		openerCountChanged(level, pos, state, openCount - 1, openCount);
	}
	public void decrementOpeners(Player player, Level level, BlockPos pos, BlockState state) {
		if (--openCount == 0) onClose(level, pos, state);
		openerCountChanged(level, pos, state, openCount + 1, openCount);
	}
}
