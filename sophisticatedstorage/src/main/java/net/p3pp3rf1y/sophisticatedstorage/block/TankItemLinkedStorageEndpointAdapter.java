/*
 * Lets a single tank item act as an endpoint of a linked storage group. Compatibility requires a
 * lone TankBlockItem and an accepted host factory, and HAS_CONTENTS is reported while the item
 * still holds fluid, upgrades or containers. The descriptor for a new host is built from the
 * item's tier, height, name and lock flag, and the item's contents are exported through
 * TankItemContents. Binding wipes those contents and stores the endpoint together with whether it
 * is primary. synchronizePrimaryCarrier later pushes changed item properties of a primary endpoint
 * to the group's host.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.ILinkedStorageEndpointAdapter;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.ILinkedStorageItemEndpointAdapter;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageEndpointData;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageGroupManager;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageGroupsSavedData;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageHostDescriptor;
import net.p3pp3rf1y.sophisticatedstorage.init.ModDataComponents;
import net.p3pp3rf1y.sophisticatedstorage.item.TankBlockItem;

public final class TankItemLinkedStorageEndpointAdapter implements ILinkedStorageItemEndpointAdapter {
	public boolean supports(ItemStack stack) {
		// Only a stack of exactly one tank qualifies, so stacked tanks can never become endpoints.
		return stack.getCount() == 1 && stack.getItem() instanceof TankBlockItem;
	}

	public ResourceLocation factoryId() {
		return TankLinkedStorageHostWrapper.FACTORY_ID;
	}

	@Override
	public ILinkedStorageEndpointAdapter.Compatibility getCompatibility(ServerLevel level, ItemStack stack, LinkedStorageHostDescriptor descriptor) {
		if (!supports(stack) || !acceptsHostFactory(descriptor.factoryId())) {
			return ILinkedStorageEndpointAdapter.Compatibility.INCOMPATIBLE;
		}
		return TankItemContents.hasContents(stack)
				? ILinkedStorageEndpointAdapter.Compatibility.HAS_CONTENTS
				: ILinkedStorageEndpointAdapter.Compatibility.COMPATIBLE;
	}

	@Override
	public LinkedStorageHostDescriptor createHostDescriptor(ServerLevel level, ItemStack stack) {
		TankTier tier = ((TankBlock) ((TankBlockItem) stack.getItem()).getBlock()).getTier();
		// A missing height counts as 1 and a missing lock flag as false.
		return new LinkedStorageHostDescriptor(factoryId(), TankLinkedStorageHostWrapper.carrier(
				tier,
				stack.getOrDefault(ModDataComponents.TANK_HEIGHT, 1),
				stack.getHoverName(),
				stack.getOrDefault(ModDataComponents.LOCKED, false)
		));
	}

	@Override
	public CompoundTag copyCanonicalContents(ServerLevel level, ItemStack stack) {
		CompoundTag data = TankItemContents.read(stack, level.registryAccess());
		// The slot count read from the item is replaced by the tier's own. A group created from an
		// item therefore starts with the tier default even if the item stored a different count.
		data.putInt("numberOfUpgradeSlots", ((TankBlock) ((TankBlockItem) stack.getItem()).getBlock()).getTier().upgradeSlots());
		return data;
	}

	@Override
	public void bindEndpoint(ServerLevel level, ItemStack stack, LinkedStorageEndpointData endpoint) {
		// The item's contents are removed because a bound item's wrapper reads from the group's
		// host, not from these components.
		TankItemContents.clearContents(stack);
		stack.set(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT, endpoint);
		// Whether the endpoint is primary is recorded once, at bind time.
		stack.set(ModCoreDataComponents.LINKED_STORAGE_PRIMARY_ENDPOINT, LinkedStorageGroupsSavedData.get(level)
				.manager()
				.isPrimaryEndpoint(endpoint.groupId(), endpoint.endpointId()));
	}

	/**
	 * Nothing happens unless the stack has an endpoint, that endpoint is its group's primary, and
	 * the resolved host is a tank host.
	 */
	public static void synchronizePrimaryCarrier(ServerLevel level, ItemStack stack) {
		LinkedStorageEndpointData endpoint = stack.get(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT);
		if (endpoint == null) {
			return;
		}

		LinkedStorageGroupManager manager = LinkedStorageGroupsSavedData.get(level).manager();
		if (!manager.isPrimaryEndpoint(endpoint.groupId(), endpoint.endpointId())) {
			return;
		}

		manager.resolveVirtualHost(endpoint, false)
				.filter(TankLinkedStorageHostWrapper.class::isInstance)
				.map(TankLinkedStorageHostWrapper.class::cast)
				.ifPresent(host -> {
					TankTier tier = ((TankBlock) ((TankBlockItem) stack.getItem()).getBlock()).getTier();
					int height = stack.getOrDefault(ModDataComponents.TANK_HEIGHT, 1);
					CompoundTag carrier = TankLinkedStorageHostWrapper.carrier(
							tier,
							height,
							stack.getHoverName(),
							stack.getOrDefault(ModDataComponents.LOCKED, false)
					);
					// Render info is copied from the host's current state instead of being derived
					// from the item.
					carrier.put("renderInfo", host.getRenderInfo().getNbt().copy());
					// The descriptor is replaced only when the carrier differs and the stored
					// fluid still fits the capacity for this tier and height at the host's stack
					// multiplier. For example, shrinking the height below what the current amount
					// needs leaves everything unchanged. orElseThrow requires the host to hold a
					// carrier snapshot.
					if (!carrier.equals(host.getVirtualCarrierSnapshot().orElseThrow())
							&& host.getTankFluidHandler().getFluidInTank(0).getAmount() <= tier.capacity(height, host.getStackMultiplier())) {
						manager.updatePrimaryHostDescriptor(endpoint.groupId(), endpoint.endpointId(),
								new LinkedStorageHostDescriptor(TankLinkedStorageHostWrapper.FACTORY_ID, carrier));
						// The upgrade handler is resized by the difference from the tier's slot
						// count. With 3 tier slots and 1 present this passes 2; when shrinking the
						// value is negative.
						host.changeSize(0, tier.upgradeSlots() - host.getUpgradeHandler().getSlots());
					}
				});
	}
}
