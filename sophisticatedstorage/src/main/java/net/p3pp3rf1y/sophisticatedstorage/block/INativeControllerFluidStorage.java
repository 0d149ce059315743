/*
 * Declares one accessor that returns a fluid handler, or an empty Optional when none is offered.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.Optional;

import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public interface INativeControllerFluidStorage {
	Optional<IFluidHandler> getControllerFluidHandler();
}
