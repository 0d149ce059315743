/*
 * Wraps a fluid handler and blocks fill-side or drain-side calls with two flags. Tank count and
 * capacity pass through unchanged.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

record RestrictedFluidHandler(IFluidHandler handler, boolean allowFill, boolean allowDrain) implements IFluidHandler {
	@Override
	public int getTanks() {
		return handler.getTanks();
	}

	@Override
	public FluidStack getFluidInTank(int tank) {
		// With draining off, every tank looks empty, so its contents are hidden.
		return allowDrain ? handler.getFluidInTank(tank) : FluidStack.EMPTY;
	}

	@Override
	public int getTankCapacity(int tank) {
		return handler.getTankCapacity(tank);
	}

	@Override
	public boolean isFluidValid(int tank, FluidStack stack) {
		// With filling off, no fluid is reported as valid, even where the wrapped handler would
		// accept it.
		return allowFill && handler.isFluidValid(tank, stack);
	}

	@Override
	public int fill(FluidStack resource, FluidAction action) {
		return allowFill ? handler.fill(resource, action) : 0;
	}

	@Override
	public FluidStack drain(FluidStack resource, FluidAction action) {
		return allowDrain ? handler.drain(resource, action) : FluidStack.EMPTY;
	}

	@Override
	public FluidStack drain(int maxDrain, FluidAction action) {
		return allowDrain ? handler.drain(maxDrain, action) : FluidStack.EMPTY;
	}
}
