/*
 * Runs a tank that can be a vertical column of same-tier segments, where the bottom segment (the
 * primary) owns the height, the packed flag and the storage wrapper. Upper segments store only the
 * primary's position and forward wrapper, lock and visibility queries to it through getPrimary.
 * Every change of group shape (merging with joinAbove/extendWith, tier changes, splitting when a
 * segment is broken, restoring from an item) ends in configureGroup, which rewrites each segment's
 * primaryPos, height and block state. Contents move between world and item as CompoundTag
 * partitions through createPackedStack and restoreStack. When the tank is a linked storage
 * endpoint, the server puts the shared host's contents in the update tag and the client rebinds
 * them in readLinkedSnapshot.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.world.AuxiliaryLightManager;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.ClientLinkedStorageContents;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.ILinkedStorageBlockEndpoint;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.ILinkedStorageEndpointAdapter;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageEndpointData;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageEndpointRole;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageGroupManager;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageGroupsSavedData;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageHostDescriptor;
import net.p3pp3rf1y.sophisticatedcore.upgrades.ITickableUpgrade;
import net.p3pp3rf1y.sophisticatedcore.util.WorldHelper;
import net.p3pp3rf1y.sophisticatedstorage.Config;
import net.p3pp3rf1y.sophisticatedstorage.common.gui.TankContainerMenu;
import net.p3pp3rf1y.sophisticatedstorage.init.ModBlocks;
import net.p3pp3rf1y.sophisticatedstorage.init.ModDataComponents;

/**
 * Controllers see one fluid storage per group, because only the primary hands out a controller
 * fluid handler.
 */
public class TankBlockEntity extends StorageBlockEntity implements INativeControllerFluidStorage {
	/**
	 * NBT keys written by writeStructure and getUpdateTag and read back by readStructure,
	 * loadAdditional and readLinkedSnapshot.
	 */
	private static final String PRIMARY_POS_TAG = "tankPrimary";
	private static final String HEIGHT_TAG = "tankHeight";
	private static final String PACKED_TAG = "tankPacked";
	private static final String CONTENTS_TAG = "tankContents";
	private static final String SHARED_CONTENTS_TAG = "tankShared";
	private static final String CARRIER_TAG = "tankCarrier";
	private static final String REVISION_TAG = "tankRevision";
	private static final String PRIMARY_ENDPOINT_TAG = "tankPrimaryEndpoint";
	/**
	 * The same adapter instance is returned for every tank by
	 * getLinkedStorageBlockEndpointAdapter.
	 */
	private static final TankLinkedStorageEndpointAdapter ENDPOINT_ADAPTER = new TankLinkedStorageEndpointAdapter();

	/**
	 * Null marks this block as the primary; a value equal to this block's own position is also
	 * treated as primary by isPrimary.
	 */
	@Nullable
	private BlockPos primaryPos;
	/**
	 * Segment count of the group, meaningful only on the primary; configureGroup sets every other
	 * segment to 1.
	 */
	private int height = 1;
	/**
	 * Negative means "use the wrapper's capacity"; only restoreMovingRenderStack sets a real
	 * value.
	 */
	private int movingRenderCapacity = -1;
	private boolean packed;
	/**
	 * While true, onSegmentRemoved ignores this block's removal, so the group can remove or
	 * replace its own blocks without starting a split.
	 */
	private boolean suppressRemoval;
	/**
	 * Set from outside before removal; passed to removeSegment so a creative break of an empty
	 * tank drops nothing.
	 */
	private boolean creativePlayerRemoval;
	/**
	 * Set in onChunkUnloaded and cleared in onLoad; while set, the fluid handlers are empty and
	 * lighting is not updated.
	 */
	private boolean unloaded;

	/**
	 * Open and close callbacks do nothing; a player counts as an opener only when their open
	 * TankContainerMenu belongs to this exact block entity.
	 */
	private final SophisticatedOpenersCounter openers = new SophisticatedOpenersCounter() {
		@Override
		protected void onOpen(Level level, BlockPos pos, BlockState state) {}

		@Override
		protected void onClose(Level level, BlockPos pos, BlockState state) {}

		@Override
		protected void openerCountChanged(Level level, BlockPos pos, BlockState state, int previousCount, int newCount) {}

		protected boolean isOwnContainer(Player player) {
			return player.containerMenu instanceof TankContainerMenu menu && menu.getStorageBlockEntity() == TankBlockEntity.this;
		}
	};

	public TankBlockEntity(BlockPos pos, BlockState blockState) {
		super(pos, blockState, ModBlocks.TANK_BLOCK_ENTITY_TYPE.get());
	}

	@Override
	protected StorageWrapper createStorageWrapper() {
		// Height is passed as a lambda so the wrapper's capacity follows later configureGroup
		// changes without rebuilding the wrapper.
		return new TankStorageWrapper(this::setChanged, this::synchronize, this::getTier, () -> height, this::registryAccess, this::isLocked) {
			@Override
			protected void onUpgradeRefresh() {
				// Only the primary pushes a block update, since configureGroup clears the upper
				// segments' own wrapper data.
				if (TankBlockEntity.this.canRefreshUpgrades() && TankBlockEntity.this.isPrimary()) {
					TankBlockEntity.this.synchronize();
				}
			}

			@Override
			public String getStorageType() {
				return "tank";
			}

			public Component getDisplayName() {
				return TankBlockEntity.this.getDisplayName();
			}
		};
	}

	/**
	 * The cast assumes the block is a TankBlock, so the tier always comes from the block state,
	 * not from NBT.
	 */
	public TankTier getTier() {
		return ((TankBlock) getBlockState().getBlock()).getTier();
	}

	@Override
	public boolean isLinkedStorageCandidate() {
		// Only an unpacked primary may become a linked storage endpoint; hasStorageData uses the
		// same rule.
		return isPrimary() && !packed;
	}

	/**
	 * Segments send linked storage interactions to their primary and fall back to themselves when
	 * no valid primary is found.
	 */
	public ILinkedStorageBlockEndpoint getLinkedStorageInteractionTarget() {
		return getPrimary().orElse(this);
	}

	@Override
	public ILinkedStorageEndpointAdapter<ILinkedStorageBlockEndpoint> getLinkedStorageBlockEndpointAdapter() {
		return ENDPOINT_ADAPTER;
	}

	/**
	 * The carrier holds tier, height, name and lock state; the render info is copied so later
	 * wrapper edits don't reach the stored carrier.
	 */
	public CompoundTag createTankCarrier() {
		CompoundTag carrier = TankLinkedStorageHostWrapper.carrier(getTier(), height, getDisplayName(), isLocked());
		carrier.put("renderInfo", getStorageWrapper().getRenderInfo().getNbt().copy());
		return carrier;
	}

	@Override
	protected LinkedStorageHostDescriptor createLinkedStorageHostDescriptor() {
		return new LinkedStorageHostDescriptor(TankLinkedStorageHostWrapper.FACTORY_ID, createTankCarrier());
	}

	/**
	 * Server-only; it does nothing unless this tank is a linked endpoint. When the manager reports
	 * that the primary descriptor changed, the virtual host's upgrade slots are resized by the
	 * difference to the tier's count, e.g. tier with 5 slots and a host with 3 gives changeSize(0,
	 * 2).
	 */
	private void updateLinkedCarrier() {
		LinkedStorageEndpointData endpoint = getLinkedStorageEndpointData();
		if (level instanceof ServerLevel serverLevel && endpoint != null) {
			LinkedStorageGroupManager manager = LinkedStorageGroupsSavedData.get(serverLevel).manager();
			if (manager.updatePrimaryHostDescriptor(endpoint.groupId(), endpoint.endpointId(), createLinkedStorageHostDescriptor())) {
				manager.resolveVirtualHost(endpoint.groupId())
						.filter(TankLinkedStorageHostWrapper.class::isInstance)
						.map(TankLinkedStorageHostWrapper.class::cast)
						.ifPresent(host -> host.changeSize(0, getTier().upgradeSlots() - host.getUpgradeHandler().getSlots()));
			}
		}
	}

	private HolderLookup.Provider registryAccess() {
		return getStorageBlockLevel().registryAccess();
	}

	public boolean hasStorageData() {
		return isPrimary() && !packed;
	}

	@Override
	public BlockPos getControlledStorageBlockPos() {
		// Every segment reports the primary's position, so a controller addresses the whole column
		// as one storage.
		return primaryPos == null ? worldPosition : primaryPos;
	}

	@Override
	public Optional<IFluidHandler> getControllerFluidHandler() {
		// Empty for non-primaries, and also empty when getExternalFluidHandler returns null
		// because no live handler exists.
		return isPrimary() ? Optional.ofNullable(getExternalFluidHandler(null)) : Optional.empty();
	}

	public boolean isPrimary() {
		return primaryPos == null || primaryPos.equals(worldPosition);
	}

	/**
	 * The stored primaryPos is checked, not trusted: the block there must be a primary of the same
	 * tier in the same column, below this one and tall enough to cover it. Example: a primary at
	 * y=10 with height 3 covers y=11 and y=12, so a segment at y=13 gets empty. It is also empty
	 * when the level is null or the chunk is not loaded.
	 */
	public Optional<TankBlockEntity> getPrimary() {
		if (isPrimary()) {
			return Optional.of(this);
		}
		if (level != null && level.hasChunkAt(primaryPos)) {
			return WorldHelper.getBlockEntity(level, primaryPos, TankBlockEntity.class)
					.filter(primary -> primary.isPrimary()
							&& primary.getTier() == getTier()
							&& worldPosition.getX() == primary.worldPosition.getX()
							&& worldPosition.getZ() == primary.worldPosition.getZ()
							&& worldPosition.getY() > primary.worldPosition.getY()
							&& worldPosition.getY() < primary.worldPosition.getY() + primary.height);
		}
		return Optional.empty();
	}

	@Override
	public TankStorageWrapper getStorageWrapper() {
		// The filter stops the primary from recursing into itself; the primary and orphaned
		// segments use their local wrapper.
		return getPrimary()
				.filter(primary -> primary != this)
				.map(TankBlockEntity::getStorageWrapper)
				.orElseGet(this::getLocalWrapper);
	}

	private TankStorageWrapper getLocalWrapper() {
		return (TankStorageWrapper) super.getStorageWrapper();
	}

	public int getHeight() {
		// With no valid primary, height reads as 1 and isPacked reads as true, which makes
		// getLiveFluidHandlers return an empty list.
		return getPrimary().map(primary -> primary.height).orElse(1);
	}

	public boolean isPacked() {
		return getPrimary().map(primary -> primary.packed).orElse(true);
	}

	/**
	 * A stack can extend this group exactly when getMergedContents yields a partition.
	 */
	public boolean canExtendWith(ItemStack stack) {
		return getMergedContents(stack).isPresent();
	}

	/**
	 * Precondition: canExtendWith(stack) is true, otherwise orElseThrow throws. The height grows
	 * by the stack's TANK_HEIGHT (default 1). Linked groups skip applyPartition because their
	 * merge brings no contents.
	 */
	public void extendWith(ItemStack stack) {
		CompoundTag merged = getMergedContents(stack).orElseThrow();
		configureGroup(this.height + stack.getOrDefault(ModDataComponents.TANK_HEIGHT, 1));
		if (getLinkedStorageEndpointData() == null) {
			getLocalWrapper().applyPartition(merged);
		}
	}

	/**
	 * Looks at the block just above the top segment; if it is an unpacked primary of the same
	 * block, its contents are packed into an item and merged in. configureGroup then turns those
	 * blocks into segments of this group and clears their own data.
	 */
	public void joinAbove() {
		if (level == null || !isPrimary()) {
			return;
		}
		WorldHelper.getBlockEntity(level, worldPosition.above(height), TankBlockEntity.class)
				.filter(TankBlockEntity::isPrimary)
				.filter(upper -> !upper.isPacked() && upper.getBlockState().is(getBlockState().getBlock()))
				.ifPresent(upper -> {
					ItemStack upperItem = upper.createPackedStack();
					if (canExtendWith(upperItem)) {
						extendWith(upperItem);
					}
				});
	}

	// Empty when the stack cannot be stacked onto this group, otherwise the combined contents partition
	private Optional<CompoundTag> getMergedContents(ItemStack stack) {
		// Rejected when this is not an unpacked primary, when the combined height exceeds
		// TankTier.MAX_HEIGHT, when the item is a different block (so a different tier), or when
		// the stack carries its own linked endpoint.
		if (!isPrimary() || packed
				|| height + stack.getOrDefault(ModDataComponents.TANK_HEIGHT, 1) > TankTier.MAX_HEIGHT
				|| !stack.is(getBlockState().getBlock().asItem())
				|| stack.has(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT)) {
			return Optional.empty();
		}
		// Wraps a one-item copy, so the caller's stack is not the one being read.
		TankItemStorageWrapper incoming = new TankItemStorageWrapper(stack.copyWithCount(1));
		FluidStack incomingFluid = incoming.getTankFluidHandler().getFluidInTank(0);
		List<ItemStack> incomingUpgrades = getUpgradeStacks(incoming);
		boolean incomingHasUpgrades = incomingUpgrades.stream().anyMatch(upgrade -> !upgrade.isEmpty());
		// A linked group's contents live in the shared host, so only an incoming tank with no
		// fluid, upgrades or containers may merge; the empty tag it returns is never applied.
		if (getLinkedStorageEndpointData() != null) {
			return incomingFluid.isEmpty() && !incomingHasUpgrades && !incoming.hasContainerItems()
					? Optional.of(new CompoundTag()) : Optional.empty();
		}
		TankStorageWrapper existing = getLocalWrapper();
		// Only one side may hold container items, so they never need combining.
		if (existing.hasContainerItems() && incoming.hasContainerItems()) {
			return Optional.empty();
		}
		List<ItemStack> existingUpgrades = getUpgradeStacks(existing);
		// Only one side may hold upgrades; that side's upgrades and stack multiplier are used for
		// the merged tank.
		if (incomingHasUpgrades && existingUpgrades.stream().anyMatch(upgrade -> !upgrade.isEmpty())) {
			return Optional.empty();
		}
		FluidStack existingFluid = existing.getTankFluidHandler().getFluidInTank(0);
		// Fluids must match including components unless either side is empty.
		if (!existingFluid.isEmpty() && !incomingFluid.isEmpty() && !FluidStack.isSameFluidSameComponents(existingFluid, incomingFluid)) {
			return Optional.empty();
		}
		// The sum is built as long so two large int amounts can't overflow before the capacity
		// check. Example: 30000 stored plus 10000 incoming must fit getTier().capacity(3,
		// multiplier) when height 2 gains 1 segment.
		int newHeight = this.height + stack.getOrDefault(ModDataComponents.TANK_HEIGHT, 1);
		double multiplier = incomingHasUpgrades ? incoming.getStackMultiplier() : existing.getStackMultiplier();
		long fluidAmount = (long) existingFluid.getAmount() + incomingFluid.getAmount();
		if (fluidAmount > getTier().capacity(newHeight, multiplier)) {
			return Optional.empty();
		}
		// The non-empty side supplies fluid type and components; the amount is the checked sum.
		FluidStack combined = (existingFluid.isEmpty() ? incomingFluid : existingFluid)
				.copyWithAmount((int) fluidAmount);
		CompoundTag merged = existing.partitionContents(combined,
				incomingHasUpgrades ? incomingUpgrades : existingUpgrades, true);
		// Incoming containers go into contents/fluidContainers; the earlier check ensures the
		// existing side has none there.
		if (incoming.hasContainerItems()) {
			merged.getCompound("contents")
					.put("fluidContainers", incoming.getContainerInventory().serializeNBT(level.registryAccess()));
		}
		return Optional.of(merged);
	}

	/**
	 * Every slot is copied, empty ones included, so list index matches slot index.
	 */
	private static List<ItemStack> getUpgradeStacks(TankStorageWrapper wrapper) {
		List<ItemStack> upgrades = new ArrayList<>();
		for (int slot = 0; slot < wrapper.getUpgradeHandler().getSlots(); slot++) {
			upgrades.add(wrapper.getUpgradeHandler().getStackInSlot(slot).copy());
		}
		return upgrades;
	}

	@Override
	public boolean isLocked() {
		// A segment with no valid primary reports locked, and the visibility getters below report
		// false.
		return isPrimary() ? super.isLocked() : getPrimary().map(TankBlockEntity::isLocked).orElse(true);
	}

	@Override
	public boolean shouldShowLock() {
		return isPrimary() ? super.shouldShowLock() : getPrimary().map(TankBlockEntity::shouldShowLock).orElse(false);
	}

	@Override
	public boolean shouldShowTier() {
		return isPrimary() ? super.shouldShowTier() : getPrimary().map(TankBlockEntity::shouldShowTier).orElse(false);
	}

	@Override
	public boolean shouldShowUpgrades() {
		return isPrimary() ? super.shouldShowUpgrades() : getPrimary().map(TankBlockEntity::shouldShowUpgrades).orElse(false);
	}

	@Override
	public void toggleLockVisibility() {
		if (isPrimary()) {
			super.toggleLockVisibility();
		} else {
			getPrimary().ifPresent(TankBlockEntity::toggleLockVisibility);
		}
	}

	@Override
	public void toggleTierVisiblity() {
		if (isPrimary()) {
			super.toggleTierVisiblity();
			// Tier visibility is also a block state property, so every segment's state must be
			// rewritten.
			updateGroupModelStates();
		} else {
			getPrimary().ifPresent(TankBlockEntity::toggleTierVisiblity);
		}
	}

	/**
	 * Server-only; walks all segments and writes the primary's SHOW_TIER and packed values into
	 * their block states.
	 */
	private void updateGroupModelStates() {
		if (level == null || level.isClientSide) {
			return;
		}
		for (int pos = 0; pos < height; pos++) {
			WorldHelper.getBlockEntity(level, worldPosition.above(pos), TankBlockEntity.class)
					.ifPresent(part -> part.setModelState(shouldShowTier(), packed));
		}
	}

	private void setModelState(boolean showTier, boolean packed) {
		BlockState updated = getBlockState().setValue(TankBlock.SHOW_TIER, showTier).setValue(TankBlock.PACKED, packed);
		// setBlock is called only when the state actually changes, so repeated calls send no extra
		// updates.
		if (level != null && !level.isClientSide && updated != getBlockState()) {
			level.setBlock(worldPosition, updated, Block.UPDATE_CLIENTS);
		}
	}

	@Override
	public void toggleUpgradesVisiblity() {
		if (isPrimary()) {
			super.toggleUpgradesVisiblity();
		} else {
			getPrimary().ifPresent(TankBlockEntity::toggleUpgradesVisiblity);
		}
	}

	@Override
	public void toggleLock() {
		if (!isPrimary()) {
			getPrimary().ifPresent(TankBlockEntity::toggleLock);
			return;
		}
		super.toggleLock();
		// The carrier records the lock state, so a linked host descriptor is refreshed after every
		// toggle.
		updateLinkedCarrier();
	}

	/**
	 * Packing works on the primary: block states show PACKED, the group leaves the controller, and
	 * capabilities are invalidated so getLiveFluidHandlers, which is empty once packed, is queried
	 * again.
	 */
	public void pack() {
		getPrimary().ifPresent(primary -> {
			primary.packed = true;
			primary.updateGroupModelStates();
			primary.removeFromController();
			primary.invalidateGroup();
		});
	}

	/**
	 * Precondition: the level is set and every position from this block up to height-1 holds a
	 * TankBlockEntity, otherwise it throws. Each segment leaves the controller, gets its
	 * primaryPos and height, and takes facing, tier visibility and packed from this block plus a
	 * FORM from TankForm.at; the group then registers again as a whole.
	 */
	public void configureGroup(int height) {
		TankTier.validateHeight(height);
		if (level == null) {
			throw new IllegalStateException("Cannot configure a tank before it has a level");
		}
		for (int pos = 0; pos < height; pos++) {
			TankBlockEntity part = WorldHelper.getBlockEntity(level, worldPosition.above(pos), TankBlockEntity.class).orElseThrow();
			part.removeFromController();
			part.primaryPos = pos == 0 ? null : worldPosition;
			part.height = pos == 0 ? height : 1;
			if (pos > 0) {
				// Upper segments drop their own contents so only the primary keeps canonical data.
				part.getLocalWrapper().clearCanonicalStorageData();
			}
			level.setBlock(part.worldPosition, part.getBlockState()
					.setValue(TankBlock.FACING, getBlockState().getValue(TankBlock.FACING))
					.setValue(TankBlock.FORM, TankForm.at(pos, height))
					.setValue(TankBlock.SHOW_TIER, shouldShowTier())
					.setValue(TankBlock.PACKED, packed), Block.UPDATE_CLIENTS);
			part.invalidateCapabilities();
			part.setChanged();
			part.synchronize();
		}
		updateLinkedCarrier();
		reregisterWithController();
	}

	/**
	 * Only a server-side, unpacked primary that is not a secondary linked endpoint may change
	 * tier. The fluid must fit the target capacity at the current height, and slots past the
	 * target's upgrade count must be empty, e.g. going from 5 to 3 slots needs slots 3 and 4
	 * empty.
	 */
	public boolean canChangeTier(TankTier targetTier) {
		if (!isPrimary() || packed || level == null || level.isClientSide || isSecondaryLinkedStorageEndpoint(level)) {
			return false;
		}
		TankStorageWrapper wrapper = getStorageWrapper();
		if (wrapper.getTankFluidHandler().getFluidInTank(0).getAmount() > targetTier.capacity(height, wrapper.getStackMultiplier())) {
			return false;
		}
		for (int slot = targetTier.upgradeSlots(); slot < wrapper.getUpgradeHandler().getSlots(); slot++) {
			if (!wrapper.getUpgradeHandler().getStackInSlot(slot).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Every segment's data is saved before anything changes; a missing segment or one of another
	 * tier aborts with the world untouched.
	 */
	public boolean changeTier(TankBlock target) {
		if (!canChangeTier(target.getTier())) {
			return false;
		}
		List<TankBlockEntity> parts = new ArrayList<>();
		List<CompoundTag> saved = new ArrayList<>();
		for (int pos = 0; pos < height; pos++) {
			TankBlockEntity part = WorldHelper.getBlockEntity(level, worldPosition.above(pos), TankBlockEntity.class).orElse(null);
			if (part == null || part.getTier() != getTier()) {
				return false;
			}
			CompoundTag data = new CompoundTag();
			part.saveAdditional(data, level.registryAccess());
			parts.add(part);
			saved.add(data);
		}
		closeMenusForThisBlock();
		// The height is taken into a local before the blocks are replaced, and the loop and
		// finishTierChange use only that value.
		int physicalHeight = height;
		for (TankBlockEntity part : parts) {
			// Removal is suppressed so replacing blocks with setBlock does not trigger
			// onSegmentRemoved and a split.
			part.suppressRemoval = true;
			part.setBeingUpgraded(true);
		}
		for (int pos = 0; pos < physicalHeight; pos++) {
			BlockPos above = worldPosition.above(pos);
			BlockState updated = target.defaultBlockState()
					.setValue(TankBlock.FACING, parts.get(pos).getBlockState().getValue(TankBlock.FACING))
					.setValue(TankBlock.FORM, TankForm.at(pos, physicalHeight));
			level.setBlock(above, updated, Block.UPDATE_CLIENTS);
			TankBlockEntity part = WorldHelper.getBlockEntity(level, above, TankBlockEntity.class).orElseThrow();
			// The saved NBT restores primaryPos, height, packed and contents into the new block
			// entity at the same position.
			part.loadAdditional(saved.get(pos), level.registryAccess());
		}
		finishTierChange(target, physicalHeight);
		return true;
	}

	/**
	 * The primary is looked up again because setBlock replaced the block entity. A linked endpoint
	 * is restored from a stack packed by the old entity; otherwise local upgrade slots are resized
	 * by the tier difference. configureGroup then reapplies forms and states, and neighbours of
	 * every segment are notified.
	 */
	private void finishTierChange(TankBlock target, int physicalHeight) {
		TankBlockEntity newPrimary = WorldHelper.getBlockEntity(level, worldPosition, TankBlockEntity.class).orElseThrow();
		if (newPrimary.getLinkedStorageEndpointData() != null && level instanceof ServerLevel serverLevel) {
			newPrimary.restoreLinkedStorageEndpoint(serverLevel, createPackedStack());
		} else {
			newPrimary.getLocalWrapper().changeSize(0, target.getTier().upgradeSlots() - newPrimary.getLocalWrapper().getUpgradeHandler().getSlots());
		}
		newPrimary.configureGroup(physicalHeight);
		for (int pos = 0; pos < physicalHeight; pos++) {
			level.updateNeighborsAt(worldPosition.above(pos), target);
		}
	}

	/**
	 * Invalidates capabilities and resends each segment so outside handlers and clients see the
	 * changed group.
	 */
	private void invalidateGroup() {
		if (level == null) {
			return;
		}
		for (int pos = 0; pos < height; pos++) {
			WorldHelper.getBlockEntity(level, worldPosition.above(pos), TankBlockEntity.class).ifPresent(part -> {
				part.invalidateCapabilities();
				part.setChanged();
				part.synchronize();
			});
		}
	}

	private void synchronize() {
		if (level != null && !level.isClientSide) {
			WorldHelper.notifyBlockUpdate(this);
		}
	}

	@Override
	@Nullable
	public IFluidHandler getExternalFluidHandler(@Nullable Direction direction) {
		// Null when no live handler exists; otherwise ControllerFluidHandler gets a method
		// reference, not a fixed list.
		return getLiveFluidHandlers().isEmpty() ? null : new ControllerFluidHandler(this::getLiveFluidHandlers);
	}

	private List<IFluidHandler> getLiveFluidHandlers() {
		// Empty when removed, unloaded, packed, or without a valid primary, because isPacked
		// reports true then.
		if (level == null || isRemoved() || unloaded || isPacked()) {
			return List.of();
		}
		// Exposes the primary's tank through a lock-aware filter and refuses a primary that is
		// itself removed or unloaded.
		return getPrimary()
				.filter(primary -> !primary.isRemoved() && !primary.unloaded)
				.map(primary -> List.of((IFluidHandler) new ContentsFilteredFluidHandler(primary.getStorageWrapper().getTankFluidHandler(), primary::isLocked)))
				.orElseGet(List::of);
	}

	@Override
	public void onLoad() {
		unloaded = false;
		super.onLoad();
		getPrimary().ifPresent(primary -> setModelState(primary.shouldShowTier(), primary.packed));
		updateFluidLighting();
	}

	@Override
	public void clearContent() {
		// The group's fluid is drained and its containers are removed before the superclass clears
		// the rest.
		getStorageWrapper().getTankFluidHandler().drain(Integer.MAX_VALUE, IFluidHandler.FluidAction.EXECUTE, true);
		getStorageWrapper().removeContainerItems();
		super.clearContent();
	}

	// Emits the fluid's light only from the segments that actually hold some of the fluid
	private void updateFluidLighting() {
		// Only a live primary sets the light, and it does so for every segment. Each segment is
		// lit with the fluid's light level only when TankFluidPartition.split reports a positive
		// dropped() amount for it, with the amount clamped to the capacity. A block update is sent
		// only when some light value changed.
		if (level == null || !isPrimary() || isRemoved() || unloaded) {
			return;
		}
		TankStorageWrapper wrapper = getStorageWrapper();
		FluidStack fluid = wrapper.getTankFluidHandler().getFluidInTank(0);
		int fluidLight = packed || fluid.isEmpty() ? 0 : fluid.getFluidType().getLightLevel(fluid);
		int capacity = wrapper.getCapacity();
		boolean changed = false;
		for (int pos = 0; pos < height; pos++) {
			BlockPos partPos = worldPosition.above(pos);
			AuxiliaryLightManager lightManager = level.getAuxLightManager(partPos);
			if (lightManager == null) {
				continue;
			}
			boolean filled = fluidLight > 0
					&& TankFluidPartition.split(height, pos, capacity, Math.min(capacity, fluid.getAmount()),
					fluid.getFluidType().isLighterThanAir()).dropped() > 0;
			int light = filled ? fluidLight : 0;
			if (lightManager.getLightAt(partPos) != light) {
				lightManager.setLightAt(partPos, light);
				changed = true;
			}
		}
		if (changed) {
			synchronize();
		}
	}

	/**
	 * Removal stays suppressed after this call; nothing in this class clears the flag.
	 */
	public void suppressTransactionalRemoval() {
		suppressRemoval = true;
		setBeingUpgraded(true);
	}

	@Override
	public void onChunkUnloaded() {
		unloaded = true;
		super.onChunkUnloaded();
	}

	/**
	 * The split index is the broken block's offset from the primary, e.g. primary at y=64 and
	 * break at y=66 gives 2; upgrade stacks are passed without copying.
	 */
	private Optional<TankSplitPlan> splitPlan(BlockPos brokenPos) {
		TankStorageWrapper wrapper = getLocalWrapper();
		FluidStack fluid = wrapper.getTankFluidHandler().getFluidInTank(0);
		List<ItemStack> upgrades = new ArrayList<>();
		for (int slot = 0; slot < wrapper.getUpgradeHandler().getSlots(); slot++) {
			upgrades.add(wrapper.getUpgradeHandler().getStackInSlot(slot));
		}
		return TankSplitPlan.create(getTier(), height, brokenPos.getY() - worldPosition.getY(),
				wrapper.getCapacity(), fluid.getAmount(), !fluid.isEmpty() && fluid.getFluidType().isLighterThanAir(), upgrades);
	}

	/**
	 * Ignored while suppressed, on the client, or while block snapshots are being restored;
	 * otherwise the primary handles the break with the stored creative flag.
	 */
	public void onSegmentRemoved() {
		if (suppressRemoval || level == null || level.isClientSide || level.restoringBlockSnapshots) {
			return;
		}
		getPrimary().ifPresent(primary -> primary.removeSegment(worldPosition, creativePlayerRemoval));
	}

	void setCreativePlayerRemoval(boolean creativePlayerRemoval) {
		this.creativePlayerRemoval = creativePlayerRemoval;
	}

	private void removeSegment(BlockPos brokenPos, boolean creativePlayerRemoval) {
		closeMenusForThisBlock();
		// Packed groups and linked primaries are always dropped as a whole
		if (packed || getLinkedStorageEndpointData() != null && (brokenPos.equals(worldPosition) || !isSecondaryLinkedStorageEndpoint(level))) {
			removeGroupWithDrop(brokenPos, creativePlayerRemoval, packed);
			return;
		}
		// What remains is a secondary linked endpoint losing a non-bottom segment: pack the whole
		// group when dropPacked is set, otherwise only split the structure.
		if (getLinkedStorageEndpointData() != null) {
			if (Config.COMMON.dropPacked.get()) {
				removeGroupWithDrop(brokenPos, creativePlayerRemoval, true);
			} else {
				removeLinkedSegment(brokenPos, creativePlayerRemoval);
			}
			return;
		}
		// Unlinked groups with no split plan drop whole and unpacked.
		Optional<TankSplitPlan> plan = splitPlan(brokenPos);
		if (plan.isEmpty()) {
			removeGroupWithDrop(brokenPos, creativePlayerRemoval, false);
			return;
		}
		// With dropPacked set, any group beyond a single plain block (taller, with ejected
		// upgrades, or holding containers) drops whole as a packed item instead of splitting.
		if (Config.COMMON.dropPacked.get() && (height > 1 || !plan.get().ejectedUpgrades().isEmpty() || getLocalWrapper().hasContainerItems())) {
			removeGroupWithDrop(brokenPos, creativePlayerRemoval, true);
			return;
		}
		splitUnlinkedGroup(brokenPos, creativePlayerRemoval, plan.get());
	}

	/**
	 * A creative break of an empty tank removes it without an item. Otherwise the stack is built
	 * before removal, while the group's state is still intact, and dropped at the broken position.
	 */
	private void removeGroupWithDrop(BlockPos brokenPos, boolean creativePlayerRemoval, boolean packed) {
		if (creativePlayerRemoval && getStorageWrapper().getTankFluidHandler().getFluidInTank(0).isEmpty()) {
			removeEmptyCreativeGroup(brokenPos);
			return;
		}
		ItemStack stack = createPackedStack();
		if (packed) {
			stack.set(ModDataComponents.PACKED, true);
		}
		removeWholeGroup();
		Block.popResource(level, brokenPos, stack);
	}

	/**
	 * Contents stay with the linked endpoint; only the structure is split. kept is at least 1 here
	 * because breaking the primary takes the whole-group path. Example: height 5 broken at offset
	 * 2 keeps offsets 0-1 and makes offsets 3-4 a new group of 2.
	 */
	private void removeLinkedSegment(BlockPos brokenPos, boolean creativePlayerRemoval) {
		int kept = brokenPos.getY() - worldPosition.getY();
		int loose = height - kept - 1;
		configureGroup(kept);
		if (loose > 0) {
			WorldHelper.getBlockEntity(level, brokenPos.above(), TankBlockEntity.class)
					.orElseThrow()
					.configureGroup(loose);
		}
		if (!creativePlayerRemoval) {
			Block.popResource(level, brokenPos, new ItemStack(getBlockState().getBlock()));
		}
	}

	/**
	 * All partitions are computed before configureGroup changes height and clears segment data.
	 * The plan splits fluid and upgrades into lower, upper, dropped and ejected parts. Containers
	 * are ejected only when the primary itself is broken (kept is 0).
	 */
	private void splitUnlinkedGroup(BlockPos brokenPos, boolean creativePlayerRemoval, TankSplitPlan split) {
		int kept = brokenPos.getY() - worldPosition.getY();
		int loose = height - kept - 1;
		TankStorageWrapper wrapper = getLocalWrapper();
		List<ItemStack> ejectedContainers = kept == 0 ? wrapper.removeContainerItems() : List.of();
		FluidStack fluid = wrapper.getTankFluidHandler().getFluidInTank(0);
		CompoundTag keptContents = wrapper.partitionContents(fluid.copyWithAmount(split.fluid().lower()),
				split.lowerUpgrades(), true);
		CompoundTag looseContents = wrapper.partitionContents(fluid.copyWithAmount(split.fluid().upper()),
				split.upperUpgrades(), false);
		ItemStack drop = new ItemStack(getBlockState().getBlock());
		// The dropped share of fluid and upgrades is written into the single item that replaces
		// the broken block.
		TankItemContents.write(drop, wrapper.partitionContents(fluid.copyWithAmount(split.fluid().dropped()),
				split.droppedUpgrades(), false), level.registryAccess());
		if (kept > 0) {
			configureGroup(kept);
			wrapper.applyPartition(keptContents);
		}
		// The block above the break becomes the primary of the upper remainder.
		if (loose > 0) {
			TankBlockEntity newPrimary = WorldHelper.getBlockEntity(level, brokenPos.above(), TankBlockEntity.class)
					.orElseThrow();
			newPrimary.configureGroup(loose);
			newPrimary.getLocalWrapper().applyPartition(looseContents);
		}
		// A creative break skips the item unless fluid was assigned to it.
		if (!creativePlayerRemoval || split.fluid().dropped() > 0) {
			Block.popResource(level, brokenPos, drop);
		}
		split.ejectedUpgrades().forEach(upgrade -> Block.popResource(level, brokenPos, upgrade));
		ejectedContainers.forEach(container -> Block.popResource(level, brokenPos, container));
	}

	/**
	 * A secondary linked endpoint hands out no items, since the contents belong to the shared
	 * group. For a linked primary, an empty partition is written back so the handed-out items
	 * don't also remain in storage. The endpoint is then discarded from the group manager.
	 */
	private void removeEmptyCreativeGroup(BlockPos brokenPos) {
		LinkedStorageEndpointData endpoint = getLinkedStorageEndpointData();
		List<ItemStack> stacks = new ArrayList<>();
		if (endpoint == null || !isSecondaryLinkedStorageEndpoint(level)) {
			TankStorageWrapper wrapper = getStorageWrapper();
			stacks.addAll(wrapper.removeContainerItems());
			for (int slot = 0; slot < wrapper.getUpgradeHandler().getSlots(); slot++) {
				ItemStack upgrade = wrapper.getUpgradeHandler().getStackInSlot(slot);
				if (!upgrade.isEmpty()) {
					stacks.add(upgrade.copy());
				}
			}
			if (endpoint != null) {
				wrapper.applyPartition(wrapper.partitionContents(FluidStack.EMPTY, List.of(), true));
			}
		}
		removeWholeGroup();
		if (endpoint != null && level instanceof ServerLevel serverLevel) {
			LinkedStorageGroupsSavedData.get(serverLevel).manager().discardEndpoint(endpoint.groupId(), endpoint.endpointId());
		}
		stacks.forEach(stack -> Block.popResource(level, brokenPos, stack));
	}

	/**
	 * All parts are flagged first so removeBlock doesn't re-enter onSegmentRemoved; positions that
	 * no longer hold a TankBlock are skipped, and the flags are reset even if removal throws.
	 */
	private void removeWholeGroup() {
		List<TankBlockEntity> parts = new ArrayList<>();
		for (int pos = 0; pos < height; pos++) {
			WorldHelper.getBlockEntity(level, worldPosition.above(pos), TankBlockEntity.class)
					.ifPresent(part -> {
						part.suppressRemoval = true;
						parts.add(part);
					});
		}
		try {
			for (TankBlockEntity part : parts) {
				if (level.getBlockState(part.worldPosition).getBlock() instanceof TankBlock) {
					level.removeBlock(part.worldPosition, false);
				}
			}
		} finally {
			parts.forEach(part -> part.suppressRemoval = false);
		}
	}

	/**
	 * Packs the group into one item: height, packed flag, local contents or the linked endpoint,
	 * storage uuid, name and display flags; restoreStack reads these back.
	 */
	public ItemStack createPackedStack() {
		ItemStack stack = new ItemStack(getBlockState().getBlock());
		stack.set(ModDataComponents.TANK_HEIGHT, height);
		if (packed) {
			stack.set(ModDataComponents.PACKED, true);
		}
		if (getLinkedStorageEndpointData() == null) {
			TankItemContents.write(stack, getLocalWrapper().saveCanonicalData(new CompoundTag()), level.registryAccess());
		} else {
			copyLinkedStorageEndpointTo(stack);
		}
		getLocalWrapper().getContentsUuid().ifPresent(uuid -> stack.set(ModCoreDataComponents.STORAGE_UUID, uuid));
		if (hasCustomName()) {
			stack.set(DataComponents.CUSTOM_NAME, getDisplayName());
		}
		stack.set(ModDataComponents.LOCKED, isLocked());
		stack.set(ModDataComponents.LOCK_VISIBLE, shouldShowLock());
		stack.set(ModDataComponents.SHOWS_TIER, shouldShowTier());
		stack.set(ModDataComponents.UPGRADES_VISIBLE, shouldShowUpgrades());
		return stack;
	}

	/**
	 * The display flags are restored by toggling only when they differ, so toggleLock also
	 * refreshes the linked carrier. The linked endpoint is restored last and the carrier is
	 * updated after it.
	 */
	public void restoreStack(ItemStack stack) {
		getLocalWrapper().applyPartition(TankItemContents.read(stack, level.registryAccess()));
		if (stack.has(ModCoreDataComponents.STORAGE_UUID)) {
			getLocalWrapper().contentsUuid = stack.get(ModCoreDataComponents.STORAGE_UUID);
		}
		if (stack.has(DataComponents.CUSTOM_NAME)) {
			setCustomName(stack.get(DataComponents.CUSTOM_NAME));
		}
		if (stack.getOrDefault(ModDataComponents.LOCKED, false) != isLocked()) {
			toggleLock();
		}
		if (stack.has(ModDataComponents.LOCK_VISIBLE) && stack.get(ModDataComponents.LOCK_VISIBLE) != shouldShowLock()) {
			toggleLockVisibility();
		}
		if (stack.has(ModDataComponents.SHOWS_TIER) && stack.get(ModDataComponents.SHOWS_TIER) != shouldShowTier()) {
			toggleTierVisiblity();
		}
		if (stack.has(ModDataComponents.UPGRADES_VISIBLE) && stack.get(ModDataComponents.UPGRADES_VISIBLE) != shouldShowUpgrades()) {
			toggleUpgradesVisiblity();
		}
		if (level instanceof ServerLevel serverLevel && hasLinkedStorageEndpoint(stack)) {
			restoreLinkedStorageEndpoint(serverLevel, stack);
			updateLinkedCarrier();
		}
	}

	/**
	 * packed is set before configureGroup so every segment's state gets the PACKED value, and
	 * contents go to the fully built primary; model states are refreshed after the visibility
	 * toggles.
	 */
	public void restoreMovingStack(ItemStack stack) {
		packed = stack.getOrDefault(ModDataComponents.PACKED, false);
		configureGroup(stack.getOrDefault(ModDataComponents.TANK_HEIGHT, 1));
		restoreStack(stack);
		updateGroupModelStates();
	}

	public int getRenderCapacity() {
		return movingRenderCapacity >= 0 ? movingRenderCapacity : getStorageWrapper().getCapacity();
	}

	/**
	 * Builds a render-only tank: the endpoint components are removed from a copy so the caller's
	 * stack is unchanged, and movingTank render info, when present, replaces the contents and
	 * capacity. Fields are set directly instead of through configureGroup; a segment (non-null
	 * primaryPos) gets height 1.
	 */
	public void restoreMovingRenderStack(ItemStack stack, @Nullable BlockPos primaryPos) {
		clearLinkedStorage();
		stack = stack.copy();
		stack.remove(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT);
		stack.remove(ModCoreDataComponents.LINKED_STORAGE_PRIMARY_ENDPOINT);
		CustomData renderInfo = stack.get(ModCoreDataComponents.RENDER_INFO_TAG);
		movingRenderCapacity = -1;
		if (renderInfo != null && renderInfo.copyTag().contains("movingTank")) {
			TankItemContents.write(stack, renderInfo.copyTag().getCompound("movingTank"), level.registryAccess());
			if (renderInfo.copyTag().contains("movingTankCapacity")) {
				movingRenderCapacity = renderInfo.copyTag().getInt("movingTankCapacity");
			}
		}
		this.primaryPos = primaryPos;
		height = primaryPos == null ? stack.getOrDefault(ModDataComponents.TANK_HEIGHT, 1) : 1;
		packed = stack.getOrDefault(ModDataComponents.PACKED, false);
		restoreStack(stack);
	}

	/**
	 * Only an unpacked primary that is not a secondary linked endpoint ticks containers and
	 * upgrades; every segment calls updateFluidLighting, which returns early for non-primaries.
	 */
	public static void tick(Level level, BlockPos pos, TankBlockEntity blockEntity) {
		if (blockEntity.isPrimary() && !blockEntity.packed && !blockEntity.isSecondaryLinkedStorageEndpoint(level)) {
			blockEntity.getStorageWrapper().tickContainers(level.getGameTime());
			for (ITickableUpgrade upgrade : blockEntity.getStorageWrapper().getUpgradeHandler().getWrappersThatImplement(ITickableUpgrade.class)) {
				upgrade.tick(null, level, pos);
			}
		}
		blockEntity.updateFluidLighting();
	}

	@Override
	public boolean shouldDropContents() {
		// Contents never drop as loose items; they leave through packed stacks and split drops.
		return false;
	}

	@Override
	protected String getStorageType() {
		return "tank";
	}

	@Override
	public SophisticatedOpenersCounter getOpenersCounter() {
		return openers;
	}

	@Override
	public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		writeStructure(tag);
		// Non-primaries drop the wrapper tag so only the primary persists contents.
		if (!isPrimary()) {
			tag.remove("storageWrapper");
		}
	}

	private void writeStructure(CompoundTag tag) {
		if (primaryPos != null) {
			tag.putLong(PRIMARY_POS_TAG, primaryPos.asLong());
		}
		tag.putInt(HEIGHT_TAG, height);
		tag.putBoolean(PACKED_TAG, packed);
	}

	@Override
	public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		// Structure is read first so isPrimary and height are correct while the superclass and
		// wrapper load.
		readStructure(tag);
		super.loadAdditional(tag, registries);
		if (tag.contains(CONTENTS_TAG)) {
			getLocalWrapper().loadCanonicalData(tag.getCompound(CONTENTS_TAG));
		}
		readLinkedSnapshot(tag);
	}

	private void readStructure(CompoundTag tag) {
		primaryPos = tag.contains(PRIMARY_POS_TAG) ? BlockPos.of(tag.getLong(PRIMARY_POS_TAG)) : null;
		height = tag.contains(HEIGHT_TAG) ? tag.getInt(HEIGHT_TAG) : 1;
		// A stored height that TankTier.validateHeight does not accept is rejected while loading.
		TankTier.validateHeight(height);
		packed = tag.getBoolean(PACKED_TAG);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		CompoundTag tag = super.getUpdateTag(registries);
		writeStructure(tag);
		if (isPrimary()) {
			LinkedStorageEndpointData endpoint = getLinkedStorageEndpointData();
			if (endpoint != null && level instanceof ServerLevel serverLevel) {
				LinkedStorageGroupManager manager = LinkedStorageGroupsSavedData.get(serverLevel).manager();
				manager.resolveVirtualHost(endpoint, false)
						.filter(TankLinkedStorageHostWrapper.class::isInstance)
						.map(TankLinkedStorageHostWrapper.class::cast)
						.ifPresent(host -> {
							tag.put(SHARED_CONTENTS_TAG, host.saveCanonicalData(new CompoundTag()));
							tag.put(CARRIER_TAG, host.getVirtualCarrierSnapshot().orElseThrow());
							tag.putLong(REVISION_TAG, manager.getRevision(endpoint.groupId()));
							tag.putBoolean(PRIMARY_ENDPOINT_TAG, manager.isPrimaryEndpoint(endpoint.groupId(), endpoint.endpointId()));
						});
			} else {
				tag.put(CONTENTS_TAG, getLocalWrapper().saveCanonicalData(new CompoundTag()));
			}
		}
		return tag;
	}

	@Override
	public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
		super.onDataPacket(net, packet, registries);
		// Parses the same fields as loadAdditional on the client, then recomputes the segment
		// lighting.
		readStructure(packet.getTag());
		if (packet.getTag().contains(CONTENTS_TAG)) {
			getLocalWrapper().loadCanonicalData(packet.getTag().getCompound(CONTENTS_TAG));
		}
		readLinkedSnapshot(packet.getTag());
		updateFluidLighting();
	}

	/**
	 * Client-only, for linked endpoints whose update carried shared contents. The contents are
	 * cached per group with the revision, using the carrier's displayName and the slot count found
	 * in the contents. A descriptor is rebuilt from the factory id and carrier, and this endpoint
	 * is bound as primary or secondary.
	 */
	private void readLinkedSnapshot(CompoundTag tag) {
		LinkedStorageEndpointData endpoint = getLinkedStorageEndpointData();
		if (level == null || !level.isClientSide || endpoint == null || !tag.contains(SHARED_CONTENTS_TAG)) {
			return;
		}
		CompoundTag contents = tag.getCompound(SHARED_CONTENTS_TAG);
		CompoundTag carrier = tag.getCompound(CARRIER_TAG);
		ClientLinkedStorageContents.updateContents(endpoint.groupId(), tag.getLong(REVISION_TAG), contents,
				Component.literal(carrier.getString("displayName")),
				0, contents.getInt("numberOfUpgradeSlots"), 0);
		CompoundTag descriptor = new CompoundTag();
		descriptor.putString("factoryId", TankLinkedStorageHostWrapper.FACTORY_ID.toString());
		descriptor.put("virtualCarrier", carrier);
		ClientLinkedStorageContents.updateHostDescriptor(endpoint.groupId(), descriptor);
		bindClientLinkedStorage(endpoint,
				tag.getBoolean(PRIMARY_ENDPOINT_TAG) ? LinkedStorageEndpointRole.PRIMARY : LinkedStorageEndpointRole.SECONDARY,
				ClientLinkedStorageContents.getContents(endpoint.groupId()).orElseThrow(),
				TankLinkedStorageHostWrapper.FACTORY_ID,
				carrier);
	}
}
