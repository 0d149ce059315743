// Stand-in of the game.
package net.neoforged.neoforge.fluids.capability.wrappers;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BucketPickup;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class BucketPickupHandlerWrapper implements IFluidHandler {
	private final Player player;
	private final BucketPickup bucketPickup;
	private final Level level;
	private final BlockPos pos;
	public BucketPickupHandlerWrapper(Player player, BucketPickup bucketPickup, Level level, BlockPos pos) {
		this.player = player;
		this.bucketPickup = bucketPickup;
		this.level = level;
		this.pos = pos;
	}
	public int getTanks() { return 1; }
	public FluidStack getFluidInTank(int tank) { return new FluidStack(level.getFluidState(pos).getType(), 1000); }
	public int getTankCapacity(int tank) { return 1000; }
	public boolean isFluidValid(int tank, FluidStack stack) { return true; }
	public int fill(FluidStack resource, FluidAction action) { return 0; }
	public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.isSameFluidSameComponents(resource, getFluidInTank(0)) ? drain(resource.getAmount(), action) : FluidStack.EMPTY; }
	public FluidStack drain(int maxDrain, FluidAction action) {
		// Drains 1000 of any fluid at the position, even a flowing one; NeoForge drains only from
		// a source.
		FluidStack fluid = maxDrain < 1000 ? FluidStack.EMPTY : getFluidInTank(0);
		if (action.execute() && !fluid.isEmpty()) bucketPickup.pickupBlock(player, level, pos, level.getBlockState(pos));
		return fluid;
	}
}
