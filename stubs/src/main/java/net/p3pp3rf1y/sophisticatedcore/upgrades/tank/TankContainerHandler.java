// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.upgrades.tank;

import static net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.*;

import java.util.function.*;

import net.minecraft.world.item.*;
import net.neoforged.neoforge.capabilities.*;
import net.neoforged.neoforge.fluids.*;
import net.neoforged.neoforge.fluids.capability.*;
import net.neoforged.neoforge.items.*;

public abstract class TankContainerHandler {
	private final IItemHandlerModifiable inventory;
	protected TankContainerHandler(IItemHandlerModifiable inventory) { this.inventory = inventory; }
	public abstract int fill(FluidStack resource, IFluidHandler.FluidAction action, boolean ignoreInOutLimit);
	public abstract FluidStack drain(int maxDrain, IFluidHandler.FluidAction action, boolean ignoreInOutLimit);
	public boolean isItemValid(int slot, ItemStack stack) {
		IFluidHandlerItem container = getContainerHandler(stack);
		return stack.isEmpty() || container != null && (slot == 1 || slot == 0 && !container.drain(Integer.MAX_VALUE, SIMULATE).isEmpty());
	}
	public boolean processContainers() { return processSlot(0, true) | processSlot(1, false); }
	private boolean processSlot(int slot, boolean intoTank) {
		ItemStack source = inventory.getStackInSlot(slot), existing = inventory.getStackInSlot(slot + 2);
		IFluidHandlerItem container = getContainerHandler(source);
		FluidStack moved = container == null ? FluidStack.EMPTY : moveFluid(container, intoTank, false);
		ItemStack result = moved.isEmpty() ? ItemStack.EMPTY : container.getContainer();
		if (moved.isEmpty() || !existing.isEmpty() && !(ItemStack.isSameItemSameComponents(existing, result) && existing.getCount() + result.getCount() <= existing.getMaxStackSize())) return false;
		commit(moved, intoTank, false);
		inventory.setStackInSlot(slot, source.copyWithCount(source.getCount() - 1));
		inventory.setStackInSlot(slot + 2, existing.isEmpty() ? result.copy() : existing.copyWithCount(existing.getCount() + result.getCount()));
		return true;
	}
	public void interactWithCursorStack(ItemStack carried, Consumer<ItemStack> resultConsumer) {
		IFluidHandlerItem container = getContainerHandler(carried);
		FluidStack moved = container == null ? FluidStack.EMPTY : moveFluid(container, true, true);
		boolean intoTank = !moved.isEmpty();
		if (!intoTank && container != null) moved = moveFluid(container, false, true);
		if (moved.isEmpty()) return;
		commit(moved, intoTank, true);
		resultConsumer.accept(container.getContainer());
	}
	private FluidStack moveFluid(IFluidHandlerItem container, boolean intoTank, boolean ignoreInOutLimit) {
		if (intoTank) {
			FluidStack available = container.drain(Integer.MAX_VALUE, SIMULATE);
			int accepted = available.isEmpty() ? 0 : fill(available, SIMULATE, ignoreInOutLimit);
			return accepted <= 0 ? FluidStack.EMPTY : container.drain(available.copyWithAmount(accepted), EXECUTE);
		}
		FluidStack available = drain(Integer.MAX_VALUE, SIMULATE, ignoreInOutLimit);
		return available.isEmpty() ? FluidStack.EMPTY : available.copyWithAmount(container.fill(available, EXECUTE));
	}
	private void commit(FluidStack moved, boolean intoTank, boolean ignoreInOutLimit) {
		if (intoTank) fill(moved, EXECUTE, ignoreInOutLimit);
		else drain(moved.getAmount(), EXECUTE, ignoreInOutLimit);
	}
	private static IFluidHandlerItem getContainerHandler(ItemStack stack) { return stack.isEmpty() ? null : stack.copyWithCount(1).getCapability(Capabilities.FluidHandler.ITEM); }
}
