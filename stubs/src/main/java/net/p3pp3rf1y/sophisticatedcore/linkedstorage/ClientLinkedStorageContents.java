// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.linkedstorage;

import java.util.*;

import net.minecraft.nbt.*;
import net.minecraft.network.chat.*;

public final class ClientLinkedStorageContents {
	private static final Map<UUID, Contents> CONTENTS = new HashMap<>();
	private static final Map<UUID, CompoundTag> HOST_DESCRIPTORS = new HashMap<>();
	private static final Set<UUID> UPDATED_GROUPS = new HashSet<>();
	public static void updateContents(UUID groupId, long revision, CompoundTag contents, Component displayName, int inventorySlots, int upgradeSlots, int flags) {
		Contents groupContents = CONTENTS.computeIfAbsent(groupId, Contents::new);
		if (revision < groupContents.revision) return;
		groupContents.revision = revision;
		groupContents.contents = contents.copy();
		UPDATED_GROUPS.add(groupId);
	}
	public static void updateHostDescriptor(UUID groupId, CompoundTag descriptor) { HOST_DESCRIPTORS.put(groupId, descriptor.copy()); }
	public static Optional<ILinkedStorageContents> getContents(UUID groupId) { return Optional.ofNullable(CONTENTS.get(groupId)); }
	public static Optional<CompoundTag> getHostDescriptor(UUID groupId) { return Optional.ofNullable(HOST_DESCRIPTORS.get(groupId)).map(CompoundTag::copy); }
	public static boolean removeUpdatedGroup(UUID groupId) { return UPDATED_GROUPS.remove(groupId); }
	private static final class Contents implements ILinkedStorageContents {
		private final UUID groupId;
		private CompoundTag contents = new CompoundTag();
		private long revision = Long.MIN_VALUE;
		private Contents(UUID groupId) { this.groupId = groupId; }
		public UUID groupId() { return groupId; }
		public CompoundTag contents() { return contents; }
	}
}
