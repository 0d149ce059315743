// Stand-in of the game.
package net.minecraft.world.item;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

public class BlockItem extends Item {
	private final Block block;
	public BlockItem(Block block, Properties properties) { super(properties); this.block = block; BY_BLOCK.put(block, this); }
	public Block getBlock() { return block; }
	public InteractionResult useOn(UseOnContext useOnContext) {
		BlockPlaceContext context = new BlockPlaceContext(useOnContext);
		BlockState state = context.canPlace() ? block.getStateForPlacement(context) : null;
		// Checks collisions but not survival as the game does, and skips the game's block entity
		// data and placed-by steps after placing.
		if (state == null || !context.getLevel().isUnobstructed(state, context.getClickedPos(), CollisionContext.empty()) || !placeBlock(context, state)) return InteractionResult.FAIL;
		context.getLevel().playSound(context.getPlayer(), context.getClickedPos(), context.getLevel().getBlockState(context.getClickedPos()).getSoundType().getPlaceSound(), SoundSource.BLOCKS, 1.0F, 0.8F);
		if (context.getPlayer() == null || !context.getPlayer().isCreative()) context.getItemInHand().shrink(1);
		return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
	}
	protected boolean placeBlock(BlockPlaceContext context, BlockState state) { return context.getLevel().setBlock(context.getClickedPos(), state, 11); }
	public String getDescriptionId() { return block.getDescriptionId(); }
}
