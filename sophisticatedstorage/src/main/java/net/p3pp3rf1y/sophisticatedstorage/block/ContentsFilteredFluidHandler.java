package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.function.BooleanSupplier;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * While locked, only fluid matching what the handler already holds passes, so a locked empty tank
 * takes nothing. Draining any amount always yields the contents, so it passes through.
 */
public class ContentsFilteredFluidHandler implements IFluidHandler {
	private final IFluidHandler fluidHandler;
	private final BooleanSupplier locked;

	public ContentsFilteredFluidHandler(IFluidHandler fluidHandler, BooleanSupplier locked) {
		this.fluidHandler = fluidHandler;
		this.locked = locked;
	}

	public boolean matchesContents(FluidStack stack) {
		if (!locked.getAsBoolean()) {
			return true;
		}
		// Reads the contents only. The wrapped handler's isFluidValid asks this filter, so calling it
		// here would recurse.
		FluidStack contents = fluidHandler.getFluidInTank(0);
		return !contents.isEmpty() && FluidStack.isSameFluidSameComponents(contents, stack);
	}

	@Override
	public int getTanks() {
		return fluidHandler.getTanks();
	}

	@Override
	public FluidStack getFluidInTank(int tank) {
		return fluidHandler.getFluidInTank(tank);
	}

	@Override
	public int getTankCapacity(int tank) {
		return fluidHandler.getTankCapacity(tank);
	}

	@Override
	public boolean isFluidValid(int tank, FluidStack stack) {
		return matchesContents(stack) && fluidHandler.isFluidValid(tank, stack);
	}

	@Override
	public int fill(FluidStack resource, FluidAction action) {
		return matchesContents(resource) ? fluidHandler.fill(resource, action) : 0;
	}

	@Override
	public FluidStack drain(FluidStack resource, FluidAction action) {
		return matchesContents(resource) ? fluidHandler.drain(resource, action) : FluidStack.EMPTY;
	}

	@Override
	public FluidStack drain(int maxDrain, FluidAction action) {
		return fluidHandler.drain(maxDrain, action);
	}
}
