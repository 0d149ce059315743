// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.linkedstorage;

import java.util.*;
import java.util.function.*;

import net.minecraft.nbt.*;
import net.minecraft.resources.*;

public final class LinkedStorageRegistry {
	private static final Map<ResourceLocation, BiFunction<ILinkedStorageContents, CompoundTag, ? extends ILinkedStorageVirtualHost>> HOST_FACTORIES = new HashMap<>();
	static final List<ILinkedStorageItemEndpointAdapter> ITEM_ENDPOINT_ADAPTERS = new ArrayList<>();
	public static void registerHostFactory(ResourceLocation factoryId, BiFunction<ILinkedStorageContents, CompoundTag, ? extends ILinkedStorageVirtualHost> factory) { HOST_FACTORIES.put(factoryId, factory); }
	public static void registerItemEndpointAdapter(ILinkedStorageItemEndpointAdapter adapter) { ITEM_ENDPOINT_ADAPTERS.add(adapter); }
	public static Optional<ILinkedStorageVirtualHost> createHost(ResourceLocation factoryId, ILinkedStorageContents contents, CompoundTag carrier) { return Optional.ofNullable(HOST_FACTORIES.get(factoryId)).map(factory -> factory.apply(contents, carrier)); }
}
