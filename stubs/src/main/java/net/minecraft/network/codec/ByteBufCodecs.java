// Stand-in of the game.
package net.minecraft.network.codec;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;

public interface ByteBufCodecs {
	StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
	StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
	/**
	 * No length limit is checked here; the game caps these strings at 32767 characters.
	 */
	StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, value) -> FriendlyByteBuf.writeVarInt(buf, ByteBufUtil.utf8Bytes(value)).writeCharSequence(value, StandardCharsets.UTF_8), buf -> buf.readCharSequence(FriendlyByteBuf.readVarInt(buf), StandardCharsets.UTF_8).toString());
	/**
	 * Tags travel as Java-serialized objects here, not in the game's binary NBT format, so the
	 * bytes do not match the game's.
	 */
	StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of((buf, tag) -> {
		try (ObjectOutputStream out = new ObjectOutputStream(new ByteBufOutputStream(buf))) {
			out.writeObject(tag);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}, buf -> {
		try {
			return (Tag) new ObjectInputStream(new ByteBufInputStream(buf)).readObject();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	});
	StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = TAG.map(tag -> (CompoundTag) tag, tag -> tag);
	static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) { return TAG.map(tag -> codec.read(tag).getOrThrow(), value -> codec.write(value).getOrThrow()); }
	static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) { return (StreamCodec<RegistryFriendlyByteBuf, T>) (StreamCodec<?, T>) fromCodec(codec); }
}
