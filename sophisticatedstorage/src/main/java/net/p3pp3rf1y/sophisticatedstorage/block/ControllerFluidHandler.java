/*
 * Presents a list of fluid handlers as one handler whose tanks are numbered one after another
 * across the delegates, and fetches the list from the supplier anew on each call. Index lookups
 * walk the list and subtract each delegate's tank count until the index falls inside one delegate.
 * Filling first goes to delegates that already hold the same fluid and components, and then to
 * delegates that hold none of it but have an empty tank. Draining takes from the delegates in list
 * order until the request is met.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class ControllerFluidHandler implements IFluidHandler {
	private final Supplier<List<IFluidHandler>> delegates;

	public ControllerFluidHandler(Supplier<List<IFluidHandler>> delegates) {
		this.delegates = delegates;
	}

	@Override
	public int getTanks() {
		return delegates.get().stream().mapToInt(IFluidHandler::getTanks).sum();
	}

	@Override
	public FluidStack getFluidInTank(int tank) {
		// Example: with delegates of 2 and 3 tanks, index 3 is not below 2, so it becomes 3-2=1
		// and maps to tank 1 of the second delegate. A negative or too-large index matches no
		// delegate and falls through to the default.
		for (var delegate : delegates.get()) {
			if (tank >= 0 && tank < delegate.getTanks()) {
				// A copy is returned, so a caller that changes the stack does not change the
				// delegate's tank.
				return delegate.getFluidInTank(tank).copy();
			}
			tank -= delegate.getTanks();
		}
		return FluidStack.EMPTY;
	}

	@Override
	public int getTankCapacity(int tank) {
		for (var delegate : delegates.get()) {
			if (tank >= 0 && tank < delegate.getTanks()) {
				return delegate.getTankCapacity(tank);
			}
			tank -= delegate.getTanks();
		}
		return 0;
	}

	@Override
	public boolean isFluidValid(int tank, FluidStack stack) {
		for (var delegate : delegates.get()) {
			if (tank >= 0 && tank < delegate.getTanks()) {
				return delegate.isFluidValid(tank, stack);
			}
			tank -= delegate.getTanks();
		}
		return false;
	}

	@Override
	public int fill(FluidStack resource, FluidAction action) {
		if (resource.isEmpty()) {
			return 0;
		}
		// The list is fetched once, so both fill passes see the same delegates.
		var tanks = delegates.get();
		var filled = fillMatchingHandlers(tanks, resource, action);
		if (filled < resource.getAmount()) {
			// The second pass is offered only what the first pass could not place.
			filled += fillEmptyHandlers(tanks, resource.copyWithAmount(resource.getAmount() - filled), action);
		}
		return filled;
	}

	private static int fillMatchingHandlers(List<IFluidHandler> tanks, FluidStack resource, FluidAction action) {
		return fillHandlers(tanks, resource, action, handler -> hasMatchingFluid(handler, resource));
	}

	private static int fillEmptyHandlers(List<IFluidHandler> tanks, FluidStack resource, FluidAction action) {
		// Handlers that already matched are excluded, so the first pass's handlers are not offered
		// fluid a second time.
		return fillHandlers(tanks, resource, action, handler -> !hasMatchingFluid(handler, resource) && hasEmptyTank(handler));
	}

	private static int fillHandlers(List<IFluidHandler> tanks, FluidStack resource, FluidAction action, Predicate<IFluidHandler> eligible) {
		var filled = 0;
		for (var handler : tanks) {
			if (eligible.test(handler)) {
				// Each handler is offered only the remainder. For example, with 1000 requested, if
				// the first takes 600, the next is offered 400.
				filled += handler.fill(resource.copyWithAmount(resource.getAmount() - filled), action);
				if (filled == resource.getAmount()) {
					break;
				}
			}
		}
		return filled;
	}

	private static boolean hasMatchingFluid(IFluidHandler handler, FluidStack resource) {
		for (var tank = 0; tank < handler.getTanks(); tank++) {
			var current = handler.getFluidInTank(tank);
			// Empty tanks never count as matching, even though an empty stack carries no fluid to
			// compare.
			if (!current.isEmpty() && FluidStack.isSameFluidSameComponents(current, resource)) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasEmptyTank(IFluidHandler handler) {
		for (var tank = 0; tank < handler.getTanks(); tank++) {
			if (handler.getFluidInTank(tank).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public FluidStack drain(FluidStack resource, FluidAction action) {
		if (resource.isEmpty()) {
			return FluidStack.EMPTY;
		}
		var drained = 0;
		for (var delegate : delegates.get()) {
			// Each delegate is asked only for the amount still missing, and the loop stops once
			// the full request is met.
			drained += delegate.drain(resource.copyWithAmount(resource.getAmount() - drained), action).getAmount();
			if (drained == resource.getAmount()) {
				break;
			}
		}
		// The result has the requested fluid with the total drained, which is zero if no delegate
		// gave any.
		return resource.copyWithAmount(drained);
	}

	@Override
	public FluidStack drain(int maxDrain, FluidAction action) {
		if (maxDrain <= 0) {
			return FluidStack.EMPTY;
		}
		var result = FluidStack.EMPTY;

		for (var delegate : delegates.get()) {
			// The first delegate that yields fluid fixes the fluid type. Later delegates are
			// drained only by that fluid, so different fluids are never added together.
			var drained = result.isEmpty()
					? delegate.drain(maxDrain, action)
					: delegate.drain(result.copyWithAmount(maxDrain - result.getAmount()), action);

			if (drained.isEmpty()) {
				continue;
			}

			// The running total keeps the fluid and components of the latest drained stack.
			result = drained.copyWithAmount(result.getAmount() + drained.getAmount());
			if (result.getAmount() == maxDrain) {
				break;
			}
		}

		return result;
	}
}
