/*
 * Implements the item form of a tank block, with three modes kept as a data component on the
 * stack: placing tanks, collecting fluid and dispensing fluid. In place mode, placement puts down
 * a vertical group of tank blocks whose height comes from TANK_HEIGHT. That group either starts a
 * new tank or extends the tank group directly below. onItemUseFirst snapshots any neighbouring
 * groups first, so a placement that does not go through can be rolled back. In the fluid modes,
 * use ray-traces the target, moves up to 1000 units through the fluid capability of a one-count
 * copy of the stack, then hands the changed container back to the player.
 */
package net.p3pp3rf1y.sophisticatedstorage.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BucketPickup;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidUtil;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;
import net.neoforged.neoforge.fluids.capability.wrappers.BucketPickupHandlerWrapper;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.network.codec.NeoForgeStreamCodecs;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.util.FluidTooltipHelper;
import net.p3pp3rf1y.sophisticatedcore.util.RegistryHelper;
import net.p3pp3rf1y.sophisticatedcore.util.WorldHelper;
import net.p3pp3rf1y.sophisticatedstorage.block.TankBlock;
import net.p3pp3rf1y.sophisticatedstorage.block.TankBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.block.TankItemContents;
import net.p3pp3rf1y.sophisticatedstorage.block.TankItemLinkedStorageEndpointAdapter;
import net.p3pp3rf1y.sophisticatedstorage.block.TankItemStorageWrapper;
import net.p3pp3rf1y.sophisticatedstorage.block.TankTier;
import net.p3pp3rf1y.sophisticatedstorage.client.gui.StorageTranslationHelper;
import net.p3pp3rf1y.sophisticatedstorage.init.ModDataComponents;

public class TankBlockItem extends BlockItem {
	private static final String TRANSLATION_NAME = "tank";
	private static final String MODE_TRANSLATION_KEY = "mode";

	@Override
	public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
		// On a dedicated server this is always empty, and a null client image also becomes empty.
		return FMLEnvironment.dist.isClient() ? Optional.ofNullable(StorageItemClient.getLinkedStorageTooltipImage(stack)) : Optional.empty();
	}

	public TankBlockItem(TankBlock block) {
		super(block, new Properties().stacksTo(64));
	}

	public static void setNumberOfUpgradeSlots(ItemStack stack, int numberOfUpgradeSlots) {
		stack.set(ModCoreDataComponents.NUMBER_OF_UPGRADE_SLOTS, numberOfUpgradeSlots);
	}

	public static Mode getMode(ItemStack stack) {
		// Stacks without the component count as PLACE_TANK.
		return stack.getOrDefault(ModDataComponents.TANK_ITEM_MODE, Mode.PLACE_TANK);
	}

	public static void cycleMode(ItemStack stack, boolean next) {
		Mode[] modes = Mode.values();
		// floorMod wraps in both directions. For example, going back from PLACE_TANK gives
		// floorMod(0 - 1, 3) = 2, which is DISPENSE_FLUID, and going forward from DISPENSE_FLUID
		// gives floorMod(3, 3) = 0.
		stack.set(ModDataComponents.TANK_ITEM_MODE, modes[Math.floorMod(getMode(stack).ordinal() + (next ? 1 : -1), modes.length)]);
	}

	public static Component getModeMessage(ItemStack stack) {
		return StorageTranslationHelper.INSTANCE.translItem(TRANSLATION_NAME, MODE_TRANSLATION_KEY, getMode(stack).getDisplayName().copy().withStyle(ChatFormatting.WHITE)).withStyle(ChatFormatting.GOLD);
	}

	@Override
	public Component getHighlightTip(ItemStack stack, Component displayName) {
		return displayName.copy().append(" - ").append(getModeMessage(stack));
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
		super.appendHoverText(stack, context, tooltip, flag);
		tooltip.add(StorageTranslationHelper.INSTANCE.translItem(TRANSLATION_NAME, MODE_TRANSLATION_KEY, getMode(stack).getDisplayName().copy().withStyle(ChatFormatting.BLUE)).withStyle(ChatFormatting.GOLD));
		FluidStack fluidStack = FluidStack.EMPTY;
		// The fallback capacity comes from the tier and the stored height (default 1). It is used
		// only when no registry access is available; otherwise the wrapper below overrides both
		// fluid and capacity.
		int capacity = ((TankBlock) getBlock()).getTier().capacity(stack.getOrDefault(ModDataComponents.TANK_HEIGHT, 1), 1.0);
		if (RegistryHelper.getRegistryAccess().isPresent()) {
			TankItemStorageWrapper wrapper = new TankItemStorageWrapper(stack);
			fluidStack = wrapper.getTankFluidHandler().getFluidInTank(0);
			capacity = wrapper.getCapacity();
		}

		// An empty tank shows only the capacity line; a filled tank shows the full fluid tooltip
		// against that capacity.
		tooltip.add(fluidStack.isEmpty() ? StorageTranslationHelper.INSTANCE.translItemTooltip(TRANSLATION_NAME, "capacity", FluidTooltipHelper.formatAmount(fluidStack, capacity)).withStyle(ChatFormatting.GRAY) : FluidTooltipHelper.getFluidTooltip(fluidStack, capacity));
		tooltip.add(StorageTranslationHelper.INSTANCE.translItemTooltip("storage_tool", "controls", StorageTranslationHelper.INSTANCE.translItemTooltip("storage_tool", "controls.combination").withStyle(ChatFormatting.AQUA)).withStyle(ChatFormatting.GRAY));
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		// In the fluid modes, block placement is refused outright, so clicking a block never
		// places a tank.
		return getMode(context.getItemInHand()) == Mode.PLACE_TANK ? super.useOn(context) : InteractionResult.FAIL;
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack itemStack = player.getItemInHand(hand);
		Mode mode = getMode(itemStack);

		if (mode == Mode.PLACE_TANK) {
			return super.use(level, player, hand);
		} else {
			// Collect mode clips against source fluid blocks so a liquid surface can be targeted.
			// Dispense mode ignores fluids, so the ray reaches the solid block behind them.
			BlockHitResult blockhitresult = getPlayerPOVHitResult(level, player, mode == Mode.COLLECT_FLUID ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE);
			BlockPos blockpos = blockhitresult.getBlockPos();

			// Both the hit block and its neighbour on the hit face must be usable, because
			// dispensing may place fluid in either one.
			if (blockhitresult.getType() == HitResult.Type.BLOCK && level.mayInteract(player, blockpos) && player.mayUseItemAt(blockpos, blockhitresult.getDirection(), itemStack) && player.mayUseItemAt(blockpos.relative(blockhitresult.getDirection()), blockhitresult.getDirection(), itemStack)) {
				// The client only reports success; the actual transfer and the stack changes
				// happen on the server.
				if (level.isClientSide) {
					return InteractionResultHolder.success(itemStack);
				} else {
					// A one-count copy keeps a stack of several tanks from being filled or drained
					// as one. The handler's container is the resulting tank item.
					ItemStack single = itemStack.copyWithCount(1);
					IFluidHandlerItem fluidHandlerItem = TankItemStorageWrapper.getCapability(single);
					if (fluidHandlerItem != null && transferFluid(level, player, hand, blockhitresult, fluidHandlerItem, mode)) {
						// A single item is replaced in place. For a larger stack, one item is
						// removed and the modified tank is given separately, since it no longer
						// matches the rest.
						if (itemStack.getCount() == 1) {
							player.setItemInHand(hand, fluidHandlerItem.getContainer());
						} else {
							itemStack.shrink(1);
							ItemHandlerHelper.giveItemToPlayer(player, fluidHandlerItem.getContainer());
						}
						return InteractionResultHolder.success(player.getItemInHand(hand));
					} else {
						return InteractionResultHolder.fail(itemStack);
					}
				}
			} else {
				return InteractionResultHolder.fail(itemStack);
			}
		}
	}

	private boolean transferFluid(Level level, Player player, InteractionHand hand, BlockHitResult blockhitresult, IFluidHandlerItem fluidHandlerItem, Mode mode) {
		BlockPos blockpos = blockhitresult.getBlockPos();
		// This is null when the hit block exposes no fluid handler on the hit face.
		IFluidHandler fluidHandlerMachine = FluidUtil.getFluidHandler(level, blockpos, blockhitresult.getDirection()).orElse(null);
		BlockState blockState = level.getBlockState(blockpos);
		// Collecting always uses this path. Dispensing prefers a container and falls back to
		// placing fluid in the world.
		if (mode == Mode.COLLECT_FLUID) {
			return collectFluid(level, player, blockpos, blockState, fluidHandlerItem, fluidHandlerMachine);
		}
		if (fluidHandlerMachine != null) {
			return dispenseIntoContainer(level, blockpos, fluidHandlerItem, fluidHandlerMachine);
		} else {
			return dispenseIntoWorld(level, player, hand, blockhitresult, blockState, fluidHandlerItem);
		}
	}

	private boolean collectFluid(Level level, Player player, BlockPos pos, BlockState blockState, IFluidHandlerItem to, @Nullable IFluidHandler from) {
		SoundEvent pickupSound = null;
		// A world fluid block without a handler is wrapped so it can be drained like a handler.
		// Its own pickup sound is remembered for later.
		if (from == null && blockState.getBlock() instanceof BucketPickup bucketPickup) {
			from = new BucketPickupHandlerWrapper(player, bucketPickup, level, pos);
			pickupSound = bucketPickup.getPickupSound(blockState).orElse(null);
		}
		if (from == null) {
			return false;
		}

		FluidStack tankFluid = to.getFluidInTank(0);
		// An empty tank accepts any fluid, up to 1000 units. A non-empty tank requests only its
		// current fluid, so a different fluid is never drained into it.
		FluidStack drainedFluid = tankFluid.isEmpty() ? FluidUtil.tryFluidTransfer(to, from, 1000, true) : FluidUtil.tryFluidTransfer(to, from, tankFluid.copyWithAmount(1000), true);
		if (drainedFluid.isEmpty()) {
			return false;
		}

		// The block's pickup sound takes priority over the fluid type's fill sound. Passing a null
		// player lets everyone nearby hear it, including the user.
		SoundEvent soundEvent = pickupSound != null ? pickupSound : drainedFluid.getFluidType().getSound(drainedFluid, SoundActions.BUCKET_FILL);
		if (soundEvent != null) {
			level.playSound(null, pos, soundEvent, SoundSource.BLOCKS, 1.0F, 1.0F);
		}
		return true;
	}

	private boolean dispenseIntoContainer(Level level, BlockPos pos, IFluidHandlerItem from, IFluidHandler to) {
		// Up to 1000 units move; a partial amount still counts as success.
		FluidStack filledFluid = FluidUtil.tryFluidTransfer(to, from, 1000, true);
		if (filledFluid.isEmpty()) {
			return false;
		}
		SoundEvent soundEvent = filledFluid.getFluidType().getSound(filledFluid, SoundActions.BUCKET_EMPTY);
		if (soundEvent != null) {
			level.playSound(null, pos, soundEvent, SoundSource.BLOCKS, 1.0F, 1.0F);
		}
		return true;
	}

	private boolean dispenseIntoWorld(Level level, Player player, InteractionHand hand, BlockHitResult blockhitresult, BlockState blockState, IFluidHandlerItem fluidHandlerItem) {
		// This drain is only simulated. Placing fluid in the world needs a full 1000 units, so a
		// tank holding 600 returns false without changing anything.
		FluidStack fluidStack = fluidHandlerItem.drain(1000, IFluidHandler.FluidAction.SIMULATE);

		if (fluidStack.getAmount() < 1000) {
			return false;
		} else {
			BlockPos blockpos = blockhitresult.getBlockPos();
			// If the hit block can hold this liquid itself (it is a LiquidBlockContainer that
			// accepts it), the fluid goes there. Otherwise it goes into the neighbouring block on
			// the hit face.
			BlockPos placePos = blockState.getBlock() instanceof LiquidBlockContainer liquidblockcontainer && liquidblockcontainer.canPlaceLiquid(player, level, blockpos, blockState, fluidStack.getFluid()) ? blockpos : blockpos.relative(blockhitresult.getDirection());
			if (!level.mayInteract(player, placePos)) {
				return false;
			} else {
				// Vaporization is checked before tryPlaceFluid drains the item and changes the
				// world, so it reflects the target as it was before placement.
				boolean vaporizes = fluidStack.getFluidType().isVaporizedOnPlacement(level, placePos, fluidStack);
				if (FluidUtil.tryPlaceFluid(player, level, hand, placePos, fluidHandlerItem, fluidStack)) {
					SoundEvent soundEvent = vaporizes ? fluidStack.getFluidType().getSound(player, level, placePos, SoundActions.FLUID_VAPORIZE) : fluidStack.getFluidType().getSound(fluidStack, SoundActions.BUCKET_EMPTY);
					if (vaporizes && soundEvent == null) {
						// Vaporizing fluids with no sound of their own fall back to the
						// fire-extinguish sound, played quieter and at a higher pitch.
						soundEvent = SoundEvents.FIRE_EXTINGUISH;
					}
					if (soundEvent != null) {
						// playNotifySound plays the sound only to this player.
						player.playNotifySound(soundEvent, SoundSource.BLOCKS, vaporizes ? 0.5f : 1f, vaporizes ? 2.6f : 1f);
					}
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
		super.inventoryTick(stack, level, entity, slotId, isSelected);

		if (level instanceof ServerLevel serverLevel) {
			// The linked-storage carrier is synchronized only on the server.
			TankItemLinkedStorageEndpointAdapter.synchronizePrimaryCarrier(serverLevel, stack);
		}
	}

	@Override
	public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
		if (getMode(stack) != Mode.PLACE_TANK) {
			// Non-place modes go straight to use, which needs a player; without one the action
			// fails.
			return context.getPlayer() == null ? InteractionResult.FAIL : use(context.getLevel(), context.getPlayer(), context.getHand()).getResult();
		}
		// In creative, vanilla block placement does not consume the item. A stack with portable
		// tank data is therefore shrunk explicitly after a successful placement.
		boolean portableAndRetainedInCreative = TankItemContents.hasPortableData(stack);
		BlockPlaceContext placeContext = new BlockPlaceContext(context);
		TankBlockEntity extensionPrimary = getExtensionPrimary(placeContext);
		TankBlockEntity modifiedUpperPrimary = getUpperPrimary(placeContext);
		boolean shrinkInCreative = portableAndRetainedInCreative && context.getPlayer() != null && context.getPlayer().isCreative();

		// With nothing to snapshot and no creative shrink, PASS lets the normal placement path
		// handle the click.
		if (!shrinkInCreative && extensionPrimary == null && modifiedUpperPrimary == null) {
			return InteractionResult.PASS;
		}

		List<TankBlockEntity> primariesBeforePlacement = new ArrayList<>();
		if (extensionPrimary != null) {
			primariesBeforePlacement.add(extensionPrimary);
		}
		if (modifiedUpperPrimary != null) {
			primariesBeforePlacement.add(modifiedUpperPrimary);
		}
		// Snapshots cover every segment of each affected group before placement changes those
		// groups.
		List<BlockSnapshot> primarySnapshots = captureGroupSnapshots(context.getLevel(), primariesBeforePlacement);
		// This runs the regular BlockItem placement, which ends in placeBlock.
		InteractionResult result = stack.useOn(context);
		if (!result.consumesAction() && !context.getLevel().isClientSide()) {
			// If placement did not consume the action on the server, the affected groups are put
			// back as they were.
			restoreCancelledGroupPlacement(context.getLevel(), primarySnapshots, primariesBeforePlacement);
		}
		if (result.consumesAction() && shrinkInCreative) {
			stack.shrink(1);
		}
		return result;
	}

	private List<BlockSnapshot> captureGroupSnapshots(Level level, List<TankBlockEntity> primariesBeforePlacement) {
		List<BlockSnapshot> snapshots = new ArrayList<>();
		if (!level.isClientSide) {
			for (TankBlockEntity primary : primariesBeforePlacement) {
				for (int segment = 0; segment < primary.getHeight(); segment++) {
					// Takes one snapshot per segment, from the primary's position upward for its
					// height.
					snapshots.add(BlockSnapshot.create(level.dimension(), level, primary.getBlockPos().above(segment)));
				}
			}
		}
		return snapshots;
	}

	private void restoreCancelledGroupPlacement(Level level, List<BlockSnapshot> snapshots, List<TankBlockEntity> primariesBeforePlacement) {
		for (BlockSnapshot snapshot : snapshots) {
			// Only block entity data is restored. Each group is then reconfigured with its
			// recorded height so its segments link up again.
			snapshot.restoreBlockEntity(level, snapshot.getPos());
		}
		for (TankBlockEntity primary : primariesBeforePlacement) {
			primary.configureGroup(primary.getHeight());
		}
	}

	@Override
	protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
		Level level = context.getLevel();
		BlockPos pos = context.getClickedPos();
		// Height defaults to 1 and is checked by TankTier.validateHeight before any block is
		// placed.
		int height = context.getItemInHand().getOrDefault(ModDataComponents.TANK_HEIGHT, 1);
		TankTier.validateHeight(height);
		TankBlockEntity below = getExtensionPrimary(context);

		// Every segment position must be free. When extending, the combined height must stay
		// within MAX_HEIGHT: a group of 2 below plus an item of height 2 gives 4, which must not
		// exceed it.
		if (canPlaceGroup(context, state, height) && (below == null || below.getHeight() + height <= TankTier.MAX_HEIGHT)) {
			placeGroupBlocks(level, pos, state, height);
			if (!level.isClientSide) {
				// For a new group, the block entity at the clicked position becomes the primary
				// and is configured from the item. When extending, the existing primary absorbs
				// the item's contents.
				TankBlockEntity tank = below == null ? WorldHelper.getBlockEntity(level, pos, TankBlockEntity.class).orElseThrow() : below;
				if (below == null) {
					tank.configureGroup(height);
					tank.restoreStack(context.getItemInHand());
				} else {
					tank.extendWith(context.getItemInHand());
				}
				// Sneaking skips merging with a tank group directly above.
				if (!context.isSecondaryUseActive()) {
					tank.joinAbove();
				}
			}
			return true;
		}
		return false;
	}

	private boolean canPlaceGroup(BlockPlaceContext context, BlockState state, int height) {
		Level level = context.getLevel();
		BlockPos bottom = context.getClickedPos();
		for (int segment = 0; segment < height; segment++) {
			BlockPos pos = bottom.above(segment);
			// Each segment must be in world bounds, replaceable and unobstructed. Without a
			// player, the empty collision context is used.
			if (!level.isInWorldBounds(pos) || !level.getBlockState(pos).canBeReplaced(context) || !level.isUnobstructed(state, pos, context.getPlayer() == null ? CollisionContext.empty() : CollisionContext.of(context.getPlayer()))) {
				return false;
			}
		}
		return true;
	}

	private void placeGroupBlocks(Level level, BlockPos bottom, BlockState state, int height) {
		for (int segment = 0; segment < height; segment++) {
			// Flag 11 combines block update (1), sending to clients (2) and forcing a main-thread
			// rerender (8).
			level.setBlock(bottom.above(segment), state, 11);
		}
	}

	@Nullable
	private TankBlockEntity getExtensionPrimary(BlockPlaceContext context) {
		// Extension applies only when clicking the top face without sneaking.
		if (context.isSecondaryUseActive() || context.getClickedFace() != Direction.UP) {
			return null;
		}
		// The block below must be a tank of this same block type and not packed. Its primary's top
		// must be exactly the clicked position (a primary at y=10 with height 3 gives y=13), and
		// that primary must accept the item.
		return WorldHelper.getBlockEntity(context.getLevel(), context.getClickedPos().below(), TankBlockEntity.class)
				.filter(tank -> tank.getBlockState().is(getBlock()) && !tank.isPacked())
				.flatMap(TankBlockEntity::getPrimary)
				.filter(primary -> primary.getBlockPos().above(primary.getHeight()).equals(context.getClickedPos()))
				.filter(primary -> primary.canExtendWith(context.getItemInHand()))
				.orElse(null);
	}

	@Nullable
	private TankBlockEntity getUpperPrimary(BlockPlaceContext context) {
		if (context.isSecondaryUseActive()) {
			return null;
		}
		// This looks just above the group about to be placed: clicking y=5 with an item of height
		// 2 checks y=7 for an unpacked primary of this block type.
		BlockPos pos = context.getClickedPos().above(context.getItemInHand().getOrDefault(ModDataComponents.TANK_HEIGHT, 1));
		return WorldHelper.getBlockEntity(context.getLevel(), pos, TankBlockEntity.class)
				.filter(TankBlockEntity::isPrimary)
				.filter(tank -> tank.getBlockState().is(getBlock()) && !tank.isPacked())
				.orElse(null);
	}

	public enum Mode implements StringRepresentable {
		PLACE_TANK("place_tank"), COLLECT_FLUID("collect_fluid"), DISPENSE_FLUID("dispense_fluid");

		/**
		 * The codec serializes each mode by its name; the stream codec encodes the enum constant.
		 */
		public static final EnumCodec<Mode> CODEC = StringRepresentable.fromEnum(Mode::values);
		public static final StreamCodec<FriendlyByteBuf, Mode> STREAM_CODEC = NeoForgeStreamCodecs.enumCodec(Mode.class);

		private final String name;

		Mode(String name) {
			this.name = name;
		}

		public Component getDisplayName() {
			// The translation key ends in "mode." followed by the mode's serialized name.
			return StorageTranslationHelper.INSTANCE.translItem(TRANSLATION_NAME, MODE_TRANSLATION_KEY + "." + name);
		}

		@Override
		public String getSerializedName() {
			return name;
		}
	}
}
