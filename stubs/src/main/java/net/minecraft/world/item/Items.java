// Stand-in of the game.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public class Items {
	public static final Item AIR = register("air", new Item(new Item.Properties()));
	public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
	public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
	public static final Item WATER_BUCKET = register("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1)));
	public static final Item LAVA_BUCKET = register("lava_bucket", new BucketItem(Fluids.LAVA, new Item.Properties().stacksTo(1)));
	/**
	 * A plain item here; in the game the chest is a block item that places a chest block.
	 */
	public static final Item CHEST = register("chest", new Item(new Item.Properties()));
	private static Item register(String name, Item item) { return Registry.register(BuiltInRegistries.ITEM, "minecraft:" + name, item); }
}
