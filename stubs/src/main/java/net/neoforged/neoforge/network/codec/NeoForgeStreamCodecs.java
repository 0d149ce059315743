// Stand-in of the game.
package net.neoforged.neoforge.network.codec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class NeoForgeStreamCodecs {
	public static <B extends FriendlyByteBuf, V extends Enum<V>> StreamCodec<B, V> enumCodec(Class<V> enumClass) { return StreamCodec.of(FriendlyByteBuf::writeEnum, buf -> buf.readEnum(enumClass)); }
}
