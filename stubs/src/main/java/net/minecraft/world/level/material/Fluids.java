// Stand-in of the game.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.FluidType;

public class Fluids {
	public static final Fluid EMPTY = register("empty", new Fluid(() -> Items.AIR, () -> Blocks.AIR, new FluidType(FluidType.Properties.create())));
	public static final Fluid WATER = register("water", new Fluid(() -> Items.WATER_BUCKET, () -> Blocks.WATER, new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.water").sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL).sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY).sound(SoundActions.FLUID_VAPORIZE, SoundEvents.FIRE_EXTINGUISH))));
	/**
	 * The game's lava type also sets viscosity 6000 and temperature 1300 and forbids swimming and
	 * drowning, which this stub leaves unset.
	 */
	public static final Fluid LAVA = register("lava", new Fluid(() -> Items.LAVA_BUCKET, () -> Blocks.LAVA, new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.lava").lightLevel(15).density(3000).sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL_LAVA).sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY_LAVA))));
	private static Fluid register(String name, Fluid fluid) { return Registry.register(BuiltInRegistries.FLUID, "minecraft:" + name, fluid); }
}
