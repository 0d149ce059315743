// Stand-in of the game.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
	public static final Block AIR = register("air", new Block(Properties.of().replaceable().noCollission().noLootTable().air()));
	/**
	 * Set without the game's stone hardness of 1.5 or its need for the correct tool.
	 */
	public static final Block STONE = register("stone", new Block(Properties.of()));
	public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().replaceable().noCollission().noLootTable()));
	public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().replaceable().noCollission().noLootTable().lightLevel(state -> 15)));
	private static Block register(String name, Block block) { return Registry.register(BuiltInRegistries.BLOCK, "minecraft:" + name, block); }
}
