/*
 * Adapts a placed tank block entity as a linked storage endpoint. Each operation first requires
 * the endpoint to be a TankBlockEntity marked as a linked storage candidate. Otherwise
 * getCompatibility reports INCOMPATIBLE and the other methods throw. COMPATIBLE is reported only
 * when fluid, upgrades and container items are all empty. Descriptor creation, content export,
 * binding and link notification all delegate to the tank entity and its storage wrapper.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.ILinkedStorageBlockEndpoint;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.ILinkedStorageEndpointAdapter;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageEndpointData;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageHostDescriptor;
import net.p3pp3rf1y.sophisticatedcore.util.InventoryHelper;

public final class TankLinkedStorageEndpointAdapter implements ILinkedStorageEndpointAdapter<ILinkedStorageBlockEndpoint> {
	public ResourceLocation factoryId() {
		return TankLinkedStorageHostWrapper.FACTORY_ID;
	}

	@Override
	public ILinkedStorageEndpointAdapter.Compatibility getCompatibility(ServerLevel level, ILinkedStorageBlockEndpoint endpoint, LinkedStorageHostDescriptor descriptor) {
		if (!(endpoint instanceof TankBlockEntity tank) || !tank.isLinkedStorageCandidate() || !acceptsHostFactory(descriptor.factoryId())) {
			return ILinkedStorageEndpointAdapter.Compatibility.INCOMPATIBLE;
		}

		// Fluid is checked only in tank 0, and any upgrade or container item counts as contents.
		return tank.getStorageWrapper().getTankFluidHandler().getFluidInTank(0).isEmpty()
				&& InventoryHelper.isEmpty(tank.getStorageWrapper().getUpgradeHandler())
				&& !tank.getStorageWrapper().hasContainerItems()
				? ILinkedStorageEndpointAdapter.Compatibility.COMPATIBLE
				: ILinkedStorageEndpointAdapter.Compatibility.HAS_CONTENTS;
	}

	@Override
	public LinkedStorageHostDescriptor createHostDescriptor(ServerLevel level, ILinkedStorageBlockEndpoint endpoint) {
		TankBlockEntity tank = requireTank(endpoint);
		return new LinkedStorageHostDescriptor(factoryId(), tank.createTankCarrier());
	}

	@Override
	public CompoundTag copyCanonicalContents(ServerLevel level, ILinkedStorageBlockEndpoint endpoint) {
		// The wrapper's canonical data is exported unchanged; unlike the item adapter, the
		// entity's own upgrade slot count is kept.
		return requireTank(endpoint).getStorageWrapper().saveCanonicalData(new CompoundTag());
	}

	@Override
	public void bindEndpoint(ServerLevel level, ILinkedStorageBlockEndpoint endpoint, LinkedStorageEndpointData data) {
		requireTank(endpoint).bindLinkedStorage(level, data);
	}

	@Override
	public void onEndpointLinked(ServerLevel level, ILinkedStorageBlockEndpoint endpoint) {
		requireTank(endpoint).onLinkedStorageEndpointLinked();
	}

	/**
	 * Shares the candidate check with getCompatibility, but throws IllegalArgumentException
	 * instead of returning INCOMPATIBLE.
	 */
	private static TankBlockEntity requireTank(ILinkedStorageBlockEndpoint endpoint) {
		if (!(endpoint instanceof TankBlockEntity tank) || !tank.isLinkedStorageCandidate()) {
			throw new IllegalArgumentException("Unsupported tank endpoint");
		}
		return tank;
	}
}
