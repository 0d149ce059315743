// Stand-in of the game.
package net.minecraft.world.level.block.state;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.*;

public record BlockState(Block getBlock, Map<Property<?>, Comparable<?>> getValues) {
	public boolean is(Block block) { return getBlock == block; }
	public boolean hasProperty(Property<?> property) { return getValues.containsKey(property); }
	public <T extends Comparable<T>> T getValue(Property<T> property) {
		if (!hasProperty(property)) throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + this);
		return property.getValueClass().cast(getValues.get(property));
	}
	public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
		Map<Property<?>, Comparable<?>> changed = new HashMap<>(getValues);
		BlockState state = changed.replace(property, value) == null ? null : getBlock.getStateDefinition().lookup(changed);
		if (state == null) throw new IllegalArgumentException("Cannot set property " + property.getName() + " to " + value + " on " + this);
		return state;
	}
	public boolean isAir() { return getBlock.properties.isAir; }
	public SoundType getSoundType() { return getBlock.properties.soundType; }
	public FluidState getFluidState() { return getBlock.getFluidState(this); }
	public BlockState rotate(Rotation rotation) { return getBlock.rotate(this, rotation); }
	public boolean canBeReplaced() { return getBlock.properties.replaceable; }
	public boolean canBeReplaced(BlockPlaceContext context) { return getBlock.canBeReplaced(this, context); }
	public int getLightEmission(BlockGetter level, BlockPos pos) { return getBlock.getLightEmission(this, level, pos); }
	/**
	 * Takes no level or position and passes null for both to getShape, while the game's method
	 * takes them from the caller.
	 */
	public VoxelShape getCollisionShape() { return getBlock.properties.hasCollision ? getBlock.getShape(this, null, null, CollisionContext.empty()) : Shapes.empty(); }
	public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) { return getBlock.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit); }
	public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return getBlock.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }
	public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moving) { getBlock.onRemove(this, level, pos, newState, moving); }
	public List<ItemStack> getDrops(LootParams.Builder builder) { return getBlock.getDrops(this, builder); }
	public boolean hasAnalogOutputSignal() { return getBlock.hasAnalogOutputSignal(this); }
	public int getAnalogOutputSignal(Level level, BlockPos pos) { return getBlock.getAnalogOutputSignal(this, level, pos); }
	public boolean equals(Object other) { return this == other; }
	public int hashCode() { return System.identityHashCode(this); }
	/**
	 * Prints the bare registry key with the values, as minecraft:stone[facing=north], while the
	 * game prints the block as Block{minecraft:stone} before the values.
	 */
	public String toString() {
		StringBuilder values = new StringBuilder();
		getValues.forEach((property, value) -> values.append(values.isEmpty() ? "[" : ",").append(property.getName()).append('=').append(value instanceof StringRepresentable named ? named.getSerializedName() : value));
		return BuiltInRegistries.BLOCK.getKey(getBlock) + (values.isEmpty() ? "" : values + "]");
	}
}
