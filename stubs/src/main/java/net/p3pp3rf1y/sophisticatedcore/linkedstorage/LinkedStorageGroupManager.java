// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.linkedstorage;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.server.level.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.entity.*;
import net.p3pp3rf1y.sophisticatedcore.init.*;
import net.p3pp3rf1y.sophisticatedcore.util.*;

public class LinkedStorageGroupManager {
	private final Map<UUID, Group> groups = new LinkedHashMap<>();
	final Map<String, ServerLevel> levels = new HashMap<>();
	public Optional<LinkedStorageEndpointData> link(ServerLevel level, ILinkedStorageBlockEndpoint endpoint, UUID groupId) {
		ILinkedStorageBlockEndpoint target = endpoint.getLinkedStorageInteractionTarget();
		CompoundTag record = target instanceof BlockEntity blockEntity ? place(level, blockEntity, new CompoundTag()) : new CompoundTag();
		return target.getLinkedStorageEndpointData() != null ? Optional.empty() : link(level, target, target.getLinkedStorageBlockEndpointAdapter(), groupId, record);
	}
	public Optional<LinkedStorageEndpointData> link(ServerLevel level, ItemStack stack, UUID groupId) {
		return stack.has(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT) ? Optional.empty() : LinkedStorageRegistry.ITEM_ENDPOINT_ADAPTERS.stream().filter(adapter -> adapter.supports(stack)).findFirst().flatMap(adapter -> link(level, stack, adapter, groupId, new CompoundTag()));
	}
	private <T> Optional<LinkedStorageEndpointData> link(ServerLevel level, T endpoint, ILinkedStorageEndpointAdapter<T> adapter, UUID groupId, CompoundTag record) {
		Group group = groupId == null ? null : groups.get(groupId);
		if (groupId == null) {
			LinkedStorageHostDescriptor descriptor = adapter.createHostDescriptor(level, endpoint);
			if (adapter.getCompatibility(level, endpoint, descriptor) == ILinkedStorageEndpointAdapter.Compatibility.INCOMPATIBLE) return Optional.empty();
			group = new Group(descriptor, adapter.copyCanonicalContents(level, endpoint));
			groups.put(group.groupId, group);
		} else if (group == null || adapter.getCompatibility(level, endpoint, group.descriptor) != ILinkedStorageEndpointAdapter.Compatibility.COMPATIBLE) return Optional.empty();
		LinkedStorageEndpointData data = new LinkedStorageEndpointData(group.groupId, UUID.randomUUID());
		record.putUUID("id", data.endpointId());
		group.endpoints.put(data.endpointId(), record);
		if (group.primary == null) group.primary = data.endpointId();
		adapter.bindEndpoint(level, endpoint, data);
		adapter.onEndpointLinked(level, endpoint);
		return Optional.of(data);
	}
	public void attachBlockEndpoint(ServerLevel level, BlockEntity blockEntity, LinkedStorageEndpointData data) {
		Optional.ofNullable(groups.get(data.groupId())).map(group -> group.endpoints.get(data.endpointId())).ifPresent(record -> place(level, blockEntity, record));
	}
	private static CompoundTag place(ServerLevel level, BlockEntity blockEntity, CompoundTag record) {
		record.putString("dimension", level.dimension().location().toString());
		record.putLong("pos", blockEntity.getBlockPos().asLong());
		return record;
	}
	public boolean updatePrimaryHostDescriptor(UUID groupId, UUID endpointId, LinkedStorageHostDescriptor descriptor) {
		Group group = groups.get(groupId);
		if (group == null || !endpointId.equals(group.primary) || group.descriptor.equals(descriptor)) return false;
		boolean sameFactory = group.descriptor.factoryId().equals(descriptor.factoryId());
		group.descriptor = new LinkedStorageHostDescriptor(descriptor.factoryId(), descriptor.virtualCarrier().copy());
		if (group.host != null && sameFactory) {
			group.host.onVirtualCarrierChanged(descriptor.virtualCarrier().copy());
			group.host.onLinkedStorageLayoutChanged();
		} else group.host = null;
		group.onHandlersInvalidated();
		return true;
	}
	public Optional<ILinkedStorageVirtualHost> resolveVirtualHost(UUID groupId) { return Optional.ofNullable(groups.get(groupId)).map(Group::getHost); }
	public Optional<ILinkedStorageVirtualHost> resolveVirtualHost(LinkedStorageEndpointData endpoint, boolean primaryOnly) {
		Group group = groups.get(endpoint.groupId());
		return group == null || !group.endpoints.containsKey(endpoint.endpointId()) || primaryOnly && !endpoint.endpointId().equals(group.primary) ? Optional.empty() : Optional.ofNullable(group.getHost());
	}
	public long getRevision(UUID groupId) { return groups.containsKey(groupId) ? groups.get(groupId).revision : 0; }
	public boolean isPrimaryEndpoint(UUID groupId, UUID endpointId) { return groups.containsKey(groupId) && endpointId.equals(groups.get(groupId).primary); }
	public void discardEndpoint(UUID groupId, UUID endpointId) {
		Group group = groups.get(groupId);
		if (group == null || group.endpoints.remove(endpointId) == null) return;
		if (group.endpoints.isEmpty()) groups.remove(groupId);
		else if (endpointId.equals(group.primary)) {
			group.primary = group.endpoints.keySet().iterator().next();
			group.onHandlersInvalidated();
		}
	}
	private class Group implements ILinkedStorageContents {
		private final UUID groupId = UUID.randomUUID();
		private final CompoundTag contents;
		private final Map<UUID, CompoundTag> endpoints = new LinkedHashMap<>();
		private LinkedStorageHostDescriptor descriptor;
		private UUID primary;
		private long revision;
		private ILinkedStorageVirtualHost host;
		private boolean building;
		private Group(LinkedStorageHostDescriptor descriptor, CompoundTag contents) {
			this.descriptor = descriptor;
			this.contents = contents;
		}
		private ILinkedStorageVirtualHost getHost() {
			if (host == null && !building) {
				building = true;
				host = LinkedStorageRegistry.createHost(descriptor.factoryId(), this, descriptor.virtualCarrier()).orElse(null);
				building = false;
			}
			return host;
		}
		public UUID groupId() { return groupId; }
		public CompoundTag contents() { return contents; }
		public void markChanged() { revision++; }
		public void markRenderDirty() { onHandlersInvalidated(); }
		public void markVirtualCarrierDirty() { if (host != null) host.getVirtualCarrierSnapshot().ifPresent(carrier -> descriptor = new LinkedStorageHostDescriptor(descriptor.factoryId(), carrier)); }
		public void onHandlersInvalidated() {
			if (!building) endpoints.forEach((id, record) -> {
				ServerLevel level = levels.get(record.getString("dimension"));
				BlockEntity blockEntity = level == null ? null : level.getBlockEntity(BlockPos.of(record.getLong("pos")));
				if (blockEntity instanceof ILinkedStorageBlockEndpoint endpoint && new LinkedStorageEndpointData(groupId, id).equals(endpoint.getLinkedStorageEndpointData())) WorldHelper.notifyBlockUpdate(blockEntity);
			});
		}
	}
}
