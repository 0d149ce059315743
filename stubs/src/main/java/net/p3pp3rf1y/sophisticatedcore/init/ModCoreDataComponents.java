// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.init;

import java.util.*;
import java.util.function.*;

import com.mojang.serialization.*;
import net.minecraft.core.*;
import net.minecraft.core.component.*;
import net.minecraft.network.*;
import net.minecraft.network.codec.*;
import net.minecraft.world.item.component.*;
import net.neoforged.neoforge.fluids.*;
import net.neoforged.neoforge.registries.*;
import net.p3pp3rf1y.sophisticatedcore.*;
import net.p3pp3rf1y.sophisticatedcore.common.gui.*;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.*;
import net.p3pp3rf1y.sophisticatedcore.util.*;

public final class ModCoreDataComponents {
	public static final DeferredRegister.DataComponents DATA_COMPONENT_TYPES = DeferredRegister.createDataComponents(Core.MOD_ID);
	public static final Supplier<DataComponentType<Boolean>> ENABLED = register("enabled", Codec.BOOL, ByteBufCodecs.BOOL);
	public static final Supplier<DataComponentType<SimpleFluidContent>> FLUID_CONTENTS = register("fluid_contents", SimpleFluidContent.CODEC, SimpleFluidContent.STREAM_CODEC);
	public static final Supplier<DataComponentType<LinkedStorageEndpointData>> LINKED_STORAGE_ENDPOINT = register("linked_storage_endpoint", LinkedStorageEndpointData.CODEC, LinkedStorageEndpointData.STREAM_CODEC);
	public static final Supplier<DataComponentType<Boolean>> LINKED_STORAGE_PRIMARY_ENDPOINT = register("linked_storage_primary_endpoint", Codec.BOOL, ByteBufCodecs.BOOL);
	public static final Supplier<DataComponentType<UUID>> STORAGE_UUID = register("storage_uuid", UUIDUtil.CODEC, UUIDUtil.STREAM_CODEC);
	public static final Supplier<DataComponentType<CustomData>> RENDER_INFO_TAG = register("render_info_tag", CustomData.CODEC, CustomData.STREAM_CODEC);
	public static final Supplier<DataComponentType<Integer>> NUMBER_OF_UPGRADE_SLOTS = register("number_of_upgrade_slots", Codec.INT, ByteBufCodecs.VAR_INT);
	public static final Supplier<DataComponentType<SortBy>> SORT_BY = register("sort_by", SortBy.CODEC, SortBy.STREAM_CODEC);
	public static final Supplier<DataComponentType<FilterAttributes>> INPUT_FILTER_ATTRIBUTES = register("input_filter_attributes", FilterAttributes.CODEC, FilterAttributes.STREAM_CODEC);
	public static final Supplier<DataComponentType<Boolean>> PUMP_INTERACT_WITH_WORLD = register("pump_interact_with_world", Codec.BOOL, ByteBufCodecs.BOOL);
	private static <T> Supplier<DataComponentType<T>> register(String name, Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
		return DATA_COMPONENT_TYPES.registerComponentType(name, builder -> builder.persistent(codec).networkSynchronized(streamCodec));
	}
}
