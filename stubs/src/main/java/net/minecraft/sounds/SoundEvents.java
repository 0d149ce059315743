// Stand-in of the game.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
	public static final SoundEvent BUCKET_FILL = register("item.bucket.fill"), BUCKET_FILL_LAVA = register("item.bucket.fill_lava"), BUCKET_EMPTY = register("item.bucket.empty"),
			BUCKET_EMPTY_LAVA = register("item.bucket.empty_lava"), FIRE_EXTINGUISH = register("block.fire.extinguish"), STONE_PLACE = register("block.stone.place");
	private static SoundEvent register(String name) { return Registry.register(BuiltInRegistries.SOUND_EVENT, "minecraft:" + name, SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name))); }
}
