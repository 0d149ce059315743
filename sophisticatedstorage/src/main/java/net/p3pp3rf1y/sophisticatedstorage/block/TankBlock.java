/*
 * Defines the block for one tank segment, with most behaviour delegated to a TankBlockEntity.
 * Fluid-container use, packing, upgrades, the menu and comparator output each resolve the block
 * entity at the position to its primary through getPrimary and act on that primary. The block
 * state stores facing, a FORM that picks the outline shape, a tier-display flag, a packed flag and
 * a ticking flag. Only the server gets a ticker, which forwards to TankBlockEntity.tick. Removal
 * by a different block is reported through onSegmentRemoved, and player breaking marks creative
 * removal only while the parent handling runs.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.world.AuxiliaryLightManager;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.p3pp3rf1y.sophisticatedcore.util.WorldHelper;
import net.p3pp3rf1y.sophisticatedstorage.common.gui.StorageContainerMenu;
import net.p3pp3rf1y.sophisticatedstorage.common.gui.TankContainerMenu;
import net.p3pp3rf1y.sophisticatedstorage.init.ModBlocks;
import net.p3pp3rf1y.sophisticatedstorage.item.PackingTapeItem;
import net.p3pp3rf1y.sophisticatedstorage.item.TankBlockItem;

public class TankBlock extends StorageBlockBase {
	public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
	public static final EnumProperty<TankForm> FORM = EnumProperty.create("form", TankForm.class);
	public static final BooleanProperty SHOW_TIER = BooleanProperty.create("show_tier");
	public static final BooleanProperty PACKED = BooleanProperty.create("packed");
	/**
	 * The middle column is inset one pixel on each side and runs the full height; bottom adds a
	 * full-width two-pixel base, top adds a two-pixel cap, and single has both.
	 */
	private static final VoxelShape MIDDLE_SHAPE = box(1, 0, 1, 15, 16, 15);
	private static final VoxelShape BOTTOM_SHAPE = Shapes.or(MIDDLE_SHAPE, Block.box(0, 0, 0, 16, 2, 16));
	private static final VoxelShape TOP_SHAPE = Shapes.or(MIDDLE_SHAPE, Block.box(0, 14, 0, 16, 16, 16));
	private static final VoxelShape SINGLE_SHAPE = Shapes.or(BOTTOM_SHAPE, TOP_SHAPE);

	private final TankTier tier;

	public TankBlock(TankTier tier) {
		super(Properties.of()
						.mapColor(MapColor.METAL)
						.strength(2.5f)
						.sound(SoundType.STONE)
						.noOcclusion(),
				() -> 0,
				tier::upgradeSlots);
		this.tier = tier;
		// All five properties must also be registered in createBlockStateDefinition, because
		// setValue rejects a property that the state does not have.
		registerDefaultState(stateDefinition.any()
				.setValue(FACING, Direction.NORTH)
				.setValue(FORM, TankForm.SINGLE)
				.setValue(SHOW_TIER, true)
				.setValue(PACKED, false)
				.setValue(TICKING, false));
	}

	public TankTier getTier() {
		return tier;
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// The switch expression has no default branch, so a new TankForm constant will not compile
		// until it gets a shape here.
		return switch (state.getValue(FORM)) {
			case SINGLE -> SINGLE_SHAPE;
			case BOTTOM -> BOTTOM_SHAPE;
			case MIDDLE -> MIDDLE_SHAPE;
			case TOP -> TOP_SHAPE;
		};
	}

	@Override
	public boolean hasDynamicLightEmission(BlockState state) {
		return true;
	}

	@Override
	public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
		// The light level is read per position from the auxiliary light manager, which is why
		// dynamic emission is enabled; a null manager gives 0.
		AuxiliaryLightManager lights = level.getAuxLightManager(pos);
		return lights == null ? 0 : lights.getLightAt(pos);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING, FORM, SHOW_TIER, PACKED, TICKING);
	}

	@Nullable
	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The tank faces the placing player, opposite to the direction they look.
		return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
	}

	@Override
	public BlockState rotate(BlockState state, LevelAccessor level, BlockPos pos, Rotation rotation) {
		// The level-aware overload delegates so that both rotation paths change only FACING.
		return rotate(state, rotation);
	}

	@Override
	protected BlockState rotate(BlockState state, Rotation rotation) {
		return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
	}

	@Override
	public BlockState mirror(BlockState state, Mirror mirror) {
		// Mirroring is expressed as the rotation that the mirror applies to the current facing.
		return state.rotate(mirror.getRotation(state.getValue(FACING)));
	}

	@Override
	public TankBlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new TankBlockEntity(pos, state);
	}

	@Override
	protected BlockEntityType<? extends StorageBlockEntity> getBlockEntityType() {
		return ModBlocks.TANK_BLOCK_ENTITY_TYPE.get();
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Clients get no ticker, so tank ticking runs only on the server.
		return level.isClientSide ? null : createTickerHelper(type, ModBlocks.TANK_BLOCK_ENTITY_TYPE.get(), (tickLevel, tickPos, tickState, tank) -> TankBlockEntity.tick(tickLevel, tickPos, tank));
	}

	@Override
	public Direction getFacing(BlockState state) {
		return state.getValue(FACING);
	}

	@Override
	public ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// When the player holds a tank item, the block interaction is skipped so that the item's
		// own use runs instead.
		if (stack.getItem() instanceof TankBlockItem) {
			return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
		}
		// The client reports success at once, and all real work happens on the server.
		if (level.isClientSide) {
			return ItemInteractionResult.SUCCESS;
		}
		// If there is no tank block entity or it has no primary, the result is FAIL.
		return WorldHelper.getBlockEntity(level, pos, TankBlockEntity.class)
				.flatMap(TankBlockEntity::getPrimary)
				.map(primary -> {
					// Packing tape packs the primary. Outside creative it takes one damage and is
					// used up once damage reaches its maximum; with a maximum of 8, the eighth use
					// sets damage to 8 and shrinks the stack.
					if (stack.getItem() instanceof PackingTapeItem) {
						primary.pack();
						if (!player.isCreative()) {
							stack.setDamageValue(stack.getDamageValue() + 1);
							if (stack.getDamageValue() >= stack.getMaxDamage()) {
								stack.shrink(1);
							}
						}
						return ItemInteractionResult.SUCCESS;
					}
					// A packed tank ignores containers and upgrades. Container transfer goes
					// through a lock-filtered view of the primary's fluid handler, and an upgrade
					// is tried only if no fluid moved. Anything else passes on to the default
					// interaction, which leads to useWithoutItem.
					if (!primary.isPacked() && (FluidUtil.interactWithFluidHandler(player, hand, new ContentsFilteredFluidHandler(primary.getStorageWrapper().getTankFluidHandler(), primary::isLocked)) || tryAddSingleUpgrade(player, hand, primary, stack))) {
						return ItemInteractionResult.SUCCESS;
					}
					return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
				})
				.orElse(ItemInteractionResult.FAIL);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		if (!level.isClientSide) {
			// The menu opens for the primary's position, not the clicked segment, and that
			// position is also written to the client buffer. Success is reported even when no menu
			// opens.
			WorldHelper.getBlockEntity(level, pos, TankBlockEntity.class)
					.flatMap(TankBlockEntity::getPrimary)
					.filter(primary -> !primary.isPacked())
					.ifPresent(primary -> player.openMenu(new SimpleMenuProvider((id, inventory, opener) -> new TankContainerMenu(id, opener, primary.getBlockPos()), primary.getMenuDisplayName()), buffer -> StorageContainerMenu.writeMenuData(buffer, player, primary.getBlockPos())));
		}

		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	public List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
		// No loot-table drops are produced for any segment.
		return List.of();
	}

	@Override
	public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
		// Only a real replacement by another block counts; pistons moving the block and state
		// changes such as a new FORM skip onSegmentRemoved.
		if (!moving && !state.is(newState.getBlock())) {
			WorldHelper.getBlockEntity(level, pos, TankBlockEntity.class).ifPresent(TankBlockEntity::onSegmentRemoved);
		}
		// The block entity is looked up before the parent call runs.
		super.onRemove(state, level, pos, newState, moving);
	}

	@Override
	public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		// Only the destroy particles and the BLOCK_DESTROY game event are emitted here, and the
		// state is returned unchanged.
		spawnDestroyParticles(level, player, pos, state);
		level.gameEvent(GameEvent.BLOCK_DESTROY, pos, GameEvent.Context.of(player, state));
		return state;
	}

	@Override
	public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
		// Without a tank block entity, breaking proceeds with no creative flag.
		TankBlockEntity tank = WorldHelper.getBlockEntity(level, pos, TankBlockEntity.class).orElse(null);
		if (tank == null) {
			return super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
		}
		tank.setCreativePlayerRemoval(player.isCreative());
		// The flag holds only during the parent call; finally clears it even if that call throws,
		// so later removals are not treated as creative.
		try {
			return super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
		} finally {
			tank.setCreativePlayerRemoval(false);
		}
	}

	/**
	 * Entities inside the block trigger nothing.
	 */
	@Override
	public void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
	}

	@Override
	public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
		// Upgrade particles come only from an unpacked primary segment, rendered at this position
		// with this block's facing.
		WorldHelper.getBlockEntity(level, pos, TankBlockEntity.class)
				.filter(TankBlockEntity::isPrimary)
				.filter(tank -> !tank.isPacked())
				.ifPresent(tank -> renderUpgrades(level, random, pos, getFacing(state), tank.getStorageWrapper().getRenderInfo(), state));
	}

	@Override
	public ItemStack getCloneItemStack(BlockState state, HitResult hit, LevelReader level, BlockPos pos, Player player) {
		// Pick-block gives a plain item of this block with no contents.
		return new ItemStack(this);
	}

	@Override
	public int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
		return WorldHelper.getBlockEntity(level, pos, TankBlockEntity.class)
				.flatMap(TankBlockEntity::getPrimary)
				.map(tank -> {
					TankFluidHandler fluid = tank.getStorageWrapper().getTankFluidHandler();
					int amount = fluid.getFluidInTank(0).getAmount();
					// Empty gives 0; otherwise the signal is 1 + amount*14/capacity, computed in
					// long to avoid overflow. For example, 8000 of 16000 gives 1+7=8, and a full
					// tank gives 15.
					return amount == 0 ? 0 : 1 + (int) ((long) amount * 14 / fluid.getTankCapacity(0));
				})
				.orElse(0);
	}
}
