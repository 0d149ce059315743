// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.linkedstorage;

import java.util.*;

import net.minecraft.nbt.*;

public interface ILinkedStorageContents {
	UUID groupId();
	CompoundTag contents();
	default void markChanged() {}
	default void markRenderDirty() {}
	default void markVirtualCarrierDirty() {}
	default void onHandlersInvalidated() {}
}
