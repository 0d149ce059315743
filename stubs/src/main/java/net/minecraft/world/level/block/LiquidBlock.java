// Stand-in of the game.
package net.minecraft.world.level.block;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.*;
import net.neoforged.neoforge.common.SoundActions;

public class LiquidBlock extends Block implements BucketPickup {
	protected final Fluid fluid;
	public LiquidBlock(Fluid fluid, Properties properties) { super(properties); this.fluid = fluid; }
	protected FluidState getFluidState(BlockState state) { return fluid.defaultFluidState(); }
	/**
	 * Always removes the block and gives a full bucket, while the game does so only for a source
	 * block and otherwise returns an empty stack.
	 */
	public ItemStack pickupBlock(Player player, LevelAccessor level, BlockPos pos, BlockState state) {
		level.setBlock(pos, Blocks.AIR.defaultBlockState(), 11);
		return new ItemStack(fluid.getBucket());
	}
	public Optional<SoundEvent> getPickupSound(BlockState state) { return Optional.ofNullable(fluid.getFluidType().getSound(SoundActions.BUCKET_FILL)); }
}
