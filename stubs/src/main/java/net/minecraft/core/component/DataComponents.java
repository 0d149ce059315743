// Stand-in of the game.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.*;
import net.minecraft.network.codec.ByteBufCodecs;

public class DataComponents {
	/**
	 * Negative damage is accepted here; the game's persistent codec allows only non-negative ints.
	 */
	public static final DataComponentType<Integer> DAMAGE = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, "minecraft:damage", DataComponentType.<Integer>builder().persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT).build());
	public static final DataComponentType<Component> CUSTOM_NAME = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, "minecraft:custom_name", DataComponentType.<Component>builder().persistent(ComponentSerialization.CODEC).networkSynchronized(ComponentSerialization.STREAM_CODEC).build());
}
