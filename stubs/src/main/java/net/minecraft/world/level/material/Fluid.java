// Stand-in of the game.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.fluids.FluidType;

public class Fluid {
	private final Supplier<? extends Item> bucket;
	final Supplier<? extends Block> legacyBlock;
	private final FluidType fluidType;
	private final FluidState defaultFluidState = new FluidState(this);
	public Fluid(Supplier<? extends Item> bucket, Supplier<? extends Block> legacyBlock, FluidType fluidType) {
		this.bucket = bucket;
		this.legacyBlock = legacyBlock;
		this.fluidType = fluidType;
	}
	public Item getBucket() { return bucket.get(); }
	public FluidType getFluidType() { return fluidType; }
	public FluidState defaultFluidState() { return defaultFluidState; }
}
