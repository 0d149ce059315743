// Stand-in of the game.
package net.neoforged.neoforge.fluids;

import com.mojang.serialization.*;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.*;

public final class FluidStack {
	public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);
	/**
	 * Works only on NBT, casting the input to CompoundTag; NeoForge's codec works with any format.
	 */
	public static final Codec<FluidStack> OPTIONAL_CODEC = Codec.of(stack -> DataResult.success(stack.write()), tag -> DataResult.success(parseOptional(null, (CompoundTag) tag)));
	private final Fluid fluid;
	private int amount;
	public FluidStack(Fluid fluid, int amount) { this.fluid = fluid; this.amount = amount; }
	public boolean isEmpty() { return fluid == Fluids.EMPTY || amount <= 0; }
	public Fluid getFluid() { return isEmpty() ? Fluids.EMPTY : fluid; }
	public FluidType getFluidType() { return getFluid().getFluidType(); }
	public int getAmount() { return isEmpty() ? 0 : amount; }
	public void shrink(int amount) { this.amount -= amount; }
	public FluidStack copy() { return copyWithAmount(amount); }
	public FluidStack copyWithAmount(int amount) { return isEmpty() || amount <= 0 ? EMPTY : new FluidStack(fluid, amount); }
	public boolean is(TagKey<Fluid> tag) { return BuiltInRegistries.FLUID.wrapAsHolder(getFluid()).is(tag); }
	public Component getHoverName() { return getFluidType().getDescription(); }
	/**
	 * Compares only the fluids, since stacks in this stub carry no data components; NeoForge also
	 * requires equal components.
	 */
	public static boolean isSameFluidSameComponents(FluidStack first, FluidStack second) { return first.getFluid() == second.getFluid(); }
	public Tag save(HolderLookup.Provider registries) { return write(); }
	private CompoundTag write() {
		CompoundTag tag = new CompoundTag();
		if (!isEmpty()) {
			tag.putString("id", BuiltInRegistries.FLUID.getKey(fluid).toString());
			tag.putInt("amount", amount);
		}
		return tag;
	}
	public static FluidStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) { return new FluidStack(BuiltInRegistries.FLUID.get(ResourceLocation.tryParse(tag.getString("id"))), tag.getInt("amount")).copy(); }
	public String toString() { return getAmount() + " " + BuiltInRegistries.FLUID.getKey(getFluid()); }
}
