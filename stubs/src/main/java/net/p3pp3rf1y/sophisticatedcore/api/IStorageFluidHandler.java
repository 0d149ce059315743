// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.api;

import net.minecraft.tags.*;
import net.minecraft.world.level.material.*;
import net.neoforged.neoforge.fluids.*;
import net.neoforged.neoforge.fluids.capability.*;

public interface IStorageFluidHandler extends IFluidHandler {
	int fill(FluidStack resource, FluidAction action, boolean ignoreInOutLimit);
	int fill(TagKey<Fluid> fluidTag, int maxFill, Fluid fallbackFluid, FluidAction action, boolean ignoreInOutLimit);
}
