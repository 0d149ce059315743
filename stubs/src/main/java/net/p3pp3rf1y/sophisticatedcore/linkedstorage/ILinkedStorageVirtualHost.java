// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.linkedstorage;

import java.util.*;

import net.minecraft.nbt.*;
import net.minecraft.network.chat.*;

public interface ILinkedStorageVirtualHost {
	void onLinkedStorageContentsChanged();
	void onLinkedStorageLayoutChanged();
	void onVirtualCarrierChanged(CompoundTag updatedCarrier);
	Optional<CompoundTag> getVirtualCarrierSnapshot();
	Optional<Component> getLinkedStorageDisplayName();
	Optional<LinkedStorageSnapshotProfile> getLinkedStorageSnapshotProfile();
}
