// Stand-in of the game.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.level.material.*;
import net.neoforged.neoforge.fluids.*;

public interface IClientFluidTypeExtensions {
	/**
	 * Builds extensions from the fluid's id rather than looking up registered ones: the texture is
	 * block/<path>_still, and the tint is white except for water.
	 */
	static IClientFluidTypeExtensions of(Fluid fluid) {
		ResourceLocation id = BuiltInRegistries.FLUID.getKey(fluid);
		return new IClientFluidTypeExtensions() {
			public ResourceLocation getStillTexture(FluidStack stack) { return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "block/" + id.getPath() + "_still"); }
			public int getTintColor(FluidStack stack) { return fluid == Fluids.WATER ? 0xFF3F76E4 : 0xFFFFFFFF; }
		};
	}
	ResourceLocation getStillTexture(FluidStack stack);
	int getTintColor(FluidStack stack);
}
