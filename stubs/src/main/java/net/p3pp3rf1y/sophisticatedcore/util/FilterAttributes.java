// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.util;

import com.mojang.serialization.*;
import com.mojang.serialization.codecs.*;
import net.minecraft.network.*;
import net.minecraft.network.codec.*;
import net.minecraft.world.item.component.*;

public record FilterAttributes(ItemContainerContents filterItems, boolean isAllowList, boolean matchComponents) {
	public static final Codec<FilterAttributes> CODEC = RecordCodecBuilder.create(instance -> instance.group(ItemContainerContents.CODEC.fieldOf("filterItems").forGetter(FilterAttributes::filterItems), Codec.BOOL.fieldOf("isAllowList").forGetter(FilterAttributes::isAllowList), Codec.BOOL.fieldOf("matchComponents").forGetter(FilterAttributes::matchComponents)).apply(instance, FilterAttributes::new));
	public static final StreamCodec<RegistryFriendlyByteBuf, FilterAttributes> STREAM_CODEC = StreamCodec.composite(ItemContainerContents.STREAM_CODEC, FilterAttributes::filterItems, ByteBufCodecs.BOOL, FilterAttributes::isAllowList, ByteBufCodecs.BOOL, FilterAttributes::matchComponents, FilterAttributes::new);
}
