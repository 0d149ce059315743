// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.linkedstorage;

import net.minecraft.nbt.*;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;

public interface ILinkedStorageEndpointAdapter<T> {
	ResourceLocation factoryId();
	default boolean acceptsHostFactory(ResourceLocation factoryId) { return factoryId().equals(factoryId); }
	Compatibility getCompatibility(ServerLevel level, T endpoint, LinkedStorageHostDescriptor descriptor);
	LinkedStorageHostDescriptor createHostDescriptor(ServerLevel level, T endpoint);
	CompoundTag copyCanonicalContents(ServerLevel level, T endpoint);
	void bindEndpoint(ServerLevel level, T endpoint, LinkedStorageEndpointData data);
	default void onEndpointLinked(ServerLevel level, T endpoint) {}
	enum Compatibility { COMPATIBLE, HAS_CONTENTS, INCOMPATIBLE }
}
