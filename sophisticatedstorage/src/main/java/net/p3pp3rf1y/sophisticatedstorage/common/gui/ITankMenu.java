/*
 * Lets tank screens read fluid and capacity, take synced values and request fluid-container use.
 */
package net.p3pp3rf1y.sophisticatedstorage.common.gui;

import net.neoforged.neoforge.fluids.FluidStack;

public interface ITankMenu {
	FluidStack getFluid();

	int getCapacity();

	void setFluidData(int amount, int capacity);

	void interactWithFluidContainer();
}
