// Stand-in of the game.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public record GameEvent(String name) {
	public static final Holder<GameEvent> BLOCK_DESTROY = Holder.direct(new GameEvent("block_destroy"));
	public record Context(Entity sourceEntity, BlockState affectedState) {
		public static Context of(Entity sourceEntity, BlockState affectedState) { return new Context(sourceEntity, affectedState); }
	}
}
