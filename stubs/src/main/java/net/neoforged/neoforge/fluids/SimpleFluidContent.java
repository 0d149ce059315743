// Stand-in of the game.
package net.neoforged.neoforge.fluids;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.*;

public final class SimpleFluidContent {
	public static final SimpleFluidContent EMPTY = new SimpleFluidContent(FluidStack.EMPTY);
	public static final Codec<SimpleFluidContent> CODEC = FluidStack.OPTIONAL_CODEC.xmap(SimpleFluidContent::copyOf, SimpleFluidContent::copy);
	public static final StreamCodec<RegistryFriendlyByteBuf, SimpleFluidContent> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
	private final FluidStack fluidStack;
	private SimpleFluidContent(FluidStack fluidStack) { this.fluidStack = fluidStack; }
	public static SimpleFluidContent copyOf(FluidStack stack) { return new SimpleFluidContent(stack.copy()); }
	public FluidStack copy() { return fluidStack.copy(); }
	public boolean isEmpty() { return fluidStack.isEmpty(); }
	/**
	 * Equality looks only at fluid and amount, because stacks in this stub have no components;
	 * NeoForge also compares components.
	 */
	public boolean equals(Object other) { return other instanceof SimpleFluidContent content && content.fluidStack.getFluid() == fluidStack.getFluid() && content.fluidStack.getAmount() == fluidStack.getAmount(); }
	public int hashCode() { return 31 * fluidStack.getFluid().hashCode() + fluidStack.getAmount(); }
}
