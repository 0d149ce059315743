// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.linkedstorage;

import net.minecraft.server.level.*;
import net.minecraft.world.level.saveddata.*;

public class LinkedStorageGroupsSavedData extends SavedData {
	private final LinkedStorageGroupManager manager = new LinkedStorageGroupManager();
	public static LinkedStorageGroupsSavedData get(ServerLevel level) {
		LinkedStorageGroupsSavedData data = level.getServer().overworld().getDataStorage().computeIfAbsent(new SavedData.Factory<>(LinkedStorageGroupsSavedData::new, null, null), "sophisticatedcore_linked_storage");
		data.manager.levels.put(level.dimension().location().toString(), level);
		return data;
	}
	public LinkedStorageGroupManager manager() { return manager; }
}
