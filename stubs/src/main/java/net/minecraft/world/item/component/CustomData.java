// Stand-in of the game.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.*;

public record CustomData(CompoundTag tag) {
	public static final CustomData EMPTY = new CustomData(new CompoundTag());
	public static final Codec<CustomData> CODEC = CompoundTag.CODEC.xmap(CustomData::new, CustomData::copyTag);
	public static final StreamCodec<ByteBuf, CustomData> STREAM_CODEC = ByteBufCodecs.COMPOUND_TAG.map(CustomData::new, CustomData::copyTag);
	public CompoundTag copyTag() { return tag.copy(); }
}
