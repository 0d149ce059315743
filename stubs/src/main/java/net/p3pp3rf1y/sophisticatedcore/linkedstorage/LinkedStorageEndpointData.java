// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.linkedstorage;

import java.util.*;

import com.mojang.serialization.*;
import com.mojang.serialization.codecs.*;
import io.netty.buffer.*;
import net.minecraft.core.*;
import net.minecraft.network.codec.*;

public record LinkedStorageEndpointData(UUID groupId, UUID endpointId) {
	public static final Codec<LinkedStorageEndpointData> CODEC = RecordCodecBuilder.create(instance -> instance.group(UUIDUtil.CODEC.fieldOf("groupId").forGetter(LinkedStorageEndpointData::groupId), UUIDUtil.CODEC.fieldOf("endpointId").forGetter(LinkedStorageEndpointData::endpointId)).apply(instance, LinkedStorageEndpointData::new));
	public static final StreamCodec<ByteBuf, LinkedStorageEndpointData> STREAM_CODEC = StreamCodec.composite(UUIDUtil.STREAM_CODEC, LinkedStorageEndpointData::groupId, UUIDUtil.STREAM_CODEC, LinkedStorageEndpointData::endpointId, LinkedStorageEndpointData::new);
}
