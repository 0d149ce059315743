// Stand-in of the game.
package net.neoforged.neoforge.fluids.capability.wrappers;

import net.minecraft.world.item.*;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public class FluidBucketWrapper implements IFluidHandlerItem {
	protected ItemStack container;
	public FluidBucketWrapper(ItemStack container) { this.container = container; }
	public ItemStack getContainer() { return container; }
	public int getTanks() { return 1; }
	/**
	 * Casts straight to BucketItem, so other containers such as the milk bucket fail; NeoForge
	 * checks the item type and handles milk.
	 */
	public FluidStack getFluidInTank(int tank) { return new FluidStack(((BucketItem) container.getItem()).content, container.getCount() == 1 ? 1000 : 0); }
	public int getTankCapacity(int tank) { return 1000; }
	public boolean isFluidValid(int tank, FluidStack stack) { return stack.getFluid().getBucket() instanceof BucketItem; }
	public int fill(FluidStack resource, FluidAction action) {
		if (!getFluidInTank(0).isEmpty() || container.getCount() != 1 || resource.getAmount() < 1000 || !isFluidValid(0, resource)) return 0;
		if (action.execute()) container = new ItemStack(resource.getFluid().getBucket());
		return 1000;
	}
	public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.isSameFluidSameComponents(resource, getFluidInTank(0)) ? drain(resource.getAmount(), action) : FluidStack.EMPTY; }
	public FluidStack drain(int maxDrain, FluidAction action) {
		FluidStack fluid = maxDrain < 1000 ? FluidStack.EMPTY : getFluidInTank(0);
		if (action.execute() && !fluid.isEmpty()) container = new ItemStack(Items.BUCKET);
		return fluid;
	}
}
