// Stand-in of the game.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public class ComponentSerialization {
	/**
	 * Only the flattened text survives here; the game's codec keeps translation keys, style and
	 * siblings.
	 */
	public static final Codec<Component> CODEC = Codec.STRING.xmap(Component::literal, Component::getString);
	public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
}
