/*
 * Builds item stacks that capture a tank's contents and cuts them into smaller stacks for parts of
 * a tank column. snapshot packs the block entity into a stack, and snapshotContents writes fluid
 * data taken from the end of the link chain. slice works out the fluid share of a range of
 * segments with TankFluidPartition. commitLinkedSlice writes a linked slice's fluid back to the
 * linked host when the slice is the primary endpoint.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageGroupsSavedData;
import net.p3pp3rf1y.sophisticatedstorage.init.ModDataComponents;

public final class MovingTankContents {
	public static final String RENDER_TAG = "movingTank";
	public static final String RENDER_CAPACITY_TAG = "movingTankCapacity";

	private MovingTankContents() {}

	public static ItemStack snapshot(TankBlockEntity primary, HolderLookup.Provider registries) {
		var snapshot = primary.createPackedStack();

		// Contents are written only for unlinked tanks or the primary linked endpoint. Any other
		// linked endpoint's stack is returned as packed.
		if (!primary.isLinkedStorage() || snapshot.getOrDefault(ModCoreDataComponents.LINKED_STORAGE_PRIMARY_ENDPOINT, false)) {
			snapshotContents(snapshot, primary.getStorageWrapper(), registries);
		}

		return snapshot;
	}

	public static ItemStack snapshotContents(ItemStack snapshot, IStorageWrapper wrapper, HolderLookup.Provider registries) {
		// Follow the link chain to the wrapper that actually holds the contents
		var tank = (TankStorageWrapper) wrapper;
		while (tank.isLinkedStorage()) {
			// orElseThrow throws if a wrapper marked as linked has no linked storage.
			tank = (TankStorageWrapper) tank.getLinkedStorage().orElseThrow();
		}

		TankItemContents.write(snapshot, tank.saveCanonicalData(new CompoundTag()), registries);
		return snapshot;
	}

	public static ItemStack slice(ItemStack snapshot, int firstSegment, int height) {
		// A stack without a height counts as a single segment.
		var originalHeight = snapshot.getOrDefault(ModDataComponents.TANK_HEIGHT, 1);
		// Example: for a column of height 3, start 1 with height 2 passes (1+2=3), while start 2
		// with height 2 is rejected.
		if (firstSegment < 0 || height < 1 || firstSegment + height > originalHeight) {
			throw new IllegalArgumentException("Tank slice is outside the original column");
		}
		// A slice of the whole column is a plain copy that keeps its link data.
		if (firstSegment == 0 && height == originalHeight) {
			return snapshot.copy();
		}

		// The wrapper reads a copy without the link components, and the snapshot is only read.
		var localSnapshot = snapshot.copy();
		localSnapshot.remove(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT);
		localSnapshot.remove(ModCoreDataComponents.LINKED_STORAGE_PRIMARY_ENDPOINT);
		var original = new TankItemStorageWrapper(localSnapshot);
		var fluid = original.getTankFluidHandler().getFluidInTank(0);
		// The fluid is capped at the original capacity before it is shared across segments.
		var retainedAmount = Math.min(fluid.getAmount(), original.getCapacity());
		var amount = 0;
		var gaseous = !fluid.isEmpty() && fluid.getFluidType().isLighterThanAir();
		for (var segment = firstSegment; segment < firstSegment + height; segment++) {
			// Sums the share of each segment in the range, with lighter-than-air fluids passed as
			// gaseous to the partition.
			amount += TankFluidPartition.split(originalHeight, segment, original.getCapacity(), retainedAmount, gaseous).dropped();
		}

		var result = snapshot.copy();
		result.set(ModDataComponents.TANK_HEIGHT, height);
		// Only a slice that starts at the bottom segment keeps the original contents, link and
		// UUID. Higher slices are cleared, unlinked and given a new UUID.
		if (firstSegment != 0) {
			TankItemContents.clearContents(result);
			result.remove(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT);
			result.remove(ModCoreDataComponents.LINKED_STORAGE_PRIMARY_ENDPOINT);
			result.set(ModCoreDataComponents.STORAGE_UUID, UUID.randomUUID());
		}
		var capacityStack = result.copy();
		capacityStack.remove(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT);
		capacityStack.remove(ModCoreDataComponents.LINKED_STORAGE_PRIMARY_ENDPOINT);
		// The capacity is read from a link-free copy at the new height.
		var capacity = new TankItemStorageWrapper(capacityStack).getCapacity();
		if (amount == 0) {
			result.remove(ModCoreDataComponents.FLUID_CONTENTS);
		} else {
			// The summed amount is clipped to the slice's capacity, and a zero amount removes the
			// fluid component entirely.
			result.set(ModCoreDataComponents.FLUID_CONTENTS, SimpleFluidContent.copyOf(fluid.copyWithAmount(Math.min(amount, capacity))));
		}
		return result;
	}

	public static void commitLinkedSlice(ServerLevel level, ItemStack slice) {
		var endpoint = slice.get(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT);
		// A slice with no link endpoint is left unchanged, including its contents.
		if (endpoint == null) {
			return;
		}

		var manager = LinkedStorageGroupsSavedData.get(level).manager();
		if (manager.isPrimaryEndpoint(endpoint.groupId(), endpoint.endpointId())) {
			manager.resolveVirtualHost(endpoint, false)
					.filter(TankLinkedStorageHostWrapper.class::isInstance)
					.map(TankLinkedStorageHostWrapper.class::cast)
					.ifPresent(host -> {
						var fluid = slice.getOrDefault(ModCoreDataComponents.FLUID_CONTENTS, SimpleFluidContent.EMPTY).copy();
						// The host splits the slice's fluid using copies of its upgrade stacks and
						// applies the result.
						host.applyPartition(host.partitionContents(fluid, IntStream.range(0, host.getUpgradeHandler().getSlots())
								.mapToObj(slot -> host.getUpgradeHandler().getStackInSlot(slot).copy())
								.toList(), true));
					});
			TankItemLinkedStorageEndpointAdapter.synchronizePrimaryCarrier(level, slice);
		}
		// Every linked slice, primary or not, ends up with its contents cleared.
		TankItemContents.clearContents(slice);
	}
}
