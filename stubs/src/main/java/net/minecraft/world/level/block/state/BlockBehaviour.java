// Stand-in of the game.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.material.*;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.*;

public abstract class BlockBehaviour {
	protected final Properties properties;
	protected final ToIntFunction<BlockState> lightEmission;
	protected BlockBehaviour(Properties properties) { this.properties = properties; lightEmission = properties.lightEmission; }
	public abstract Item asItem();
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.block(); }
	protected BlockState rotate(BlockState state, Rotation rotation) { return state; }
	protected BlockState mirror(BlockState state, Mirror mirror) { return state; }
	protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
	protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }
	protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) { return properties.replaceable && !context.getItemInHand().is(asItem()); }
	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION; }
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }
	/**
	 * Ignores the builder and drops one of the block's own item unless noLootTable was set, while
	 * the game rolls the block's loot table.
	 */
	protected List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) { return properties.dropsItself ? List.of(new ItemStack(asItem())) : List.of(); }
	protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
		if (!state.is(newState.getBlock())) level.removeBlockEntity(pos);
	}
	protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {}
	protected boolean hasAnalogOutputSignal(BlockState state) { return false; }
	protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) { return 0; }
	public static class Properties {
		SoundType soundType = SoundType.STONE;
		ToIntFunction<BlockState> lightEmission = state -> 0;
		boolean hasCollision = true, replaceable, isAir, dropsItself = true;
		public static Properties of() { return new Properties(); }
		/**
		 * These three setters ignore their arguments here, while the game keeps the map colour,
		 * hardness and occlusion they set.
		 */
		public Properties mapColor(MapColor mapColor) { return this; }
		public Properties strength(float strength) { return this; }
		public Properties noOcclusion() { return this; }
		public Properties sound(SoundType soundType) { this.soundType = soundType; return this; }
		public Properties lightLevel(ToIntFunction<BlockState> lightEmission) { this.lightEmission = lightEmission; return this; }
		public Properties noCollission() { hasCollision = false; return this; }
		public Properties replaceable() { replaceable = true; return this; }
		public Properties air() { isAir = true; return this; }
		public Properties noLootTable() { dropsItself = false; return this; }
	}
}
