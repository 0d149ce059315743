/*
 * Keeps a placed storage's state across saves and syncs part of it to clients. saveAdditional
 * writes the wrapper, controller position and the synchronized fields. getUpdateTag sends only the
 * synchronized fields, and loadAdditional reads whichever parts are present. Linking goes through
 * bindLinkedStorage: it drops local data, then attaches to the group manager, which supplies the
 * wrapper's linked storage. onLoad and loadLinkedStorageEndpoint attach again on the server, and
 * bindClientLinkedStorage builds a host from sent contents on the client. The loading and
 * beingUpgraded flags block upgrade refreshes while either holds.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.controller.ControllerBlockEntityBase;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.ILinkedStorageBlockEndpoint;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.ILinkedStorageContents;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageEndpointData;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageEndpointRole;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageGroupManager;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageGroupsSavedData;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageHostDescriptor;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageRegistry;
import net.p3pp3rf1y.sophisticatedcore.util.WorldHelper;
import net.p3pp3rf1y.sophisticatedstorage.common.gui.StorageContainerMenu;

/**
 * Block entity of a placed storage: the wrapper (saved under "storageWrapper"), the lock and
 * display toggles, the custom name, the linked storage endpoint and the controller it is
 * registered with.
 */
public abstract class StorageBlockEntity extends BlockEntity implements ILinkedStorageBlockEndpoint {
	/**
	 * NBT keys; UUID_TAG is written inside the wrapper compound, not at the top level.
	 */
	private static final String STORAGE_WRAPPER_TAG = "storageWrapper";
	private static final String RENDER_INFO_TAG = "renderInfo";
	private static final String UUID_TAG = "uuid";
	private static final String LOCKED_TAG = "locked";
	private static final String SHOW_LOCK_TAG = "showLock";
	private static final String SHOW_TIER_TAG = "showTier";
	private static final String SHOW_UPGRADES_TAG = "showUpgrades";
	private static final String CUSTOM_NAME_TAG = "customName";
	private static final String LINKED_GROUP_TAG = "linkedGroup";
	private static final String LINKED_ENDPOINT_TAG = "linkedEndpoint";
	private static final String CONTROLLER_POS_TAG = "controllerPos";

	private final StorageWrapper storageWrapper;
	private boolean locked;
	/**
	 * These defaults hold only for a new entity; a tag without the keys loads false for both.
	 */
	private boolean showLock = true;
	private boolean showTier = true;
	private boolean showUpgrades;
	@Nullable
	private Component customName;
	@Nullable
	private LinkedStorageEndpointData linkedStorageEndpoint;
	/**
	 * Role of a client copy, as sent by the server. The server asks the group manager instead.
	 */
	@Nullable
	private LinkedStorageEndpointRole clientLinkedStorageRole;
	@Nullable
	private BlockPos controllerPos;
	/**
	 * Set from outside while the block is being changed; canRefreshUpgrades returns false while it
	 * is true.
	 */
	private boolean beingUpgraded;
	private boolean loading;

	protected StorageBlockEntity(BlockPos pos, BlockState state, BlockEntityType<?> blockEntityType) {
		super(blockEntityType, pos, state);
		// createStorageWrapper runs inside this constructor, before subclass field initializers,
		// so it must not read subclass fields.
		storageWrapper = createStorageWrapper();
	}

	protected abstract StorageWrapper createStorageWrapper();

	public StorageWrapper getStorageWrapper() {
		return storageWrapper;
	}

	protected abstract String getStorageType();

	public abstract SophisticatedOpenersCounter getOpenersCounter();

	public abstract boolean shouldDropContents();

	/**
	 * Null until the entity is in a level.
	 */
	public Level getStorageBlockLevel() {
		return level;
	}

	/**
	 * The position passed to the controller's addStorage and removeStorage.
	 */
	public BlockPos getControlledStorageBlockPos() {
		return getBlockPos();
	}

	@Nullable
	public IFluidHandler getExternalFluidHandler(@Nullable Direction side) {
		// Offers no external fluid handler on any side unless a subclass overrides it.
		return null;
	}

	boolean canRefreshUpgrades() {
		// False while loadAdditional runs, during an upgrade, or before the entity is in a level.
		return level != null && !loading && !beingUpgraded;
	}

	void setBeingUpgraded(boolean beingUpgraded) {
		this.beingUpgraded = beingUpgraded;
	}

	public void setControllerPos(BlockPos controllerPos) {
		this.controllerPos = controllerPos;
		// Marks the entity dirty so the position is saved under controllerPos.
		setChanged();
	}

	void removeFromController() {
		// Runs only on the server with a controller set; nothing happens if the block entity at
		// controllerPos is not a controller.
		if (level != null && !level.isClientSide && controllerPos != null) {
			WorldHelper.getBlockEntity(level, controllerPos, ControllerBlockEntityBase.class)
					.ifPresent(controller -> controller.removeStorage(getControlledStorageBlockPos()));
		}
	}

	void reregisterWithController() {
		if (level != null && !level.isClientSide && controllerPos != null) {
			WorldHelper.getBlockEntity(level, controllerPos, ControllerBlockEntityBase.class)
					.ifPresent(controller -> controller.addStorage(getControlledStorageBlockPos()));
		}
	}

	void closeMenusForThisBlock() {
		if (level == null) {
			return;
		}
		// Collected first, since closing a menu changes what the players hold.
		level.players().stream()
				.filter(player -> player.containerMenu instanceof StorageContainerMenu menu && menu.getStorageBlockEntity() == this)
				.toList()
				.forEach(Player::closeContainer);
	}

	public boolean isLocked() {
		return locked;
	}

	public void toggleLock() {
		locked = !locked;
		changedSetting();
	}

	public boolean shouldShowLock() {
		return showLock;
	}

	public void toggleLockVisibility() {
		showLock = !showLock;
		changedSetting();
	}

	public boolean shouldShowTier() {
		return showTier;
	}

	public void toggleTierVisiblity() {
		showTier = !showTier;
		changedSetting();
	}

	public boolean shouldShowUpgrades() {
		return showUpgrades;
	}

	public void toggleUpgradesVisiblity() {
		showUpgrades = !showUpgrades;
		changedSetting();
	}

	/**
	 * Marks the entity dirty and, on the server, sends a block update so clients receive the new
	 * flags through the update tag.
	 */
	private void changedSetting() {
		setChanged();
		if (level != null && !level.isClientSide) {
			WorldHelper.notifyBlockUpdate(this);
		}
	}

	boolean hasCustomName() {
		return customName != null;
	}

	/**
	 * Falls back to the block's own name when no custom name is set.
	 */
	public Component getDisplayName() {
		return customName != null ? customName : getBlockState().getBlock().getName();
	}

	void setCustomName(Component customName) {
		// Only marks the entity dirty; unlike the toggles it sends no block update, so clients see
		// the name with the next update.
		this.customName = customName;
		setChanged();
	}

	public Component getMenuDisplayName() {
		return getDisplayName();
	}

	public void clearContent() {
		// Resets the wrapper's contents, slot count, sort order and contents UUID.
		storageWrapper.clearCanonicalStorageData();
		setChanged();
	}

	protected abstract LinkedStorageHostDescriptor createLinkedStorageHostDescriptor();

	@Override
	@Nullable
	public LinkedStorageEndpointData getLinkedStorageEndpointData() {
		return linkedStorageEndpoint;
	}

	boolean isLinkedStorage() {
		return linkedStorageEndpoint != null;
	}

	/**
	 * With no endpoint, returns false. The server asks the group manager. The client compares the
	 * role the server sent, so a client with no role counts as primary.
	 */
	boolean isSecondaryLinkedStorageEndpoint(Level level) {
		if (linkedStorageEndpoint == null) {
			return false;
		}
		if (level instanceof ServerLevel serverLevel) {
			return !LinkedStorageGroupsSavedData.get(serverLevel).manager().isPrimaryEndpoint(linkedStorageEndpoint.groupId(), linkedStorageEndpoint.endpointId());
		}
		return clientLinkedStorageRole == LinkedStorageEndpointRole.SECONDARY;
	}

	void bindLinkedStorage(ServerLevel level, LinkedStorageEndpointData endpoint) {
		linkedStorageEndpoint = endpoint;
		// The group holds the contents from now on; a local copy left behind would duplicate them
		// once the storage is unlinked.
		storageWrapper.clearCanonicalStorageData();
		// Runs after the local data is cleared, so the wrapper reads the group's storage from here
		// on.
		attachLinkedStorage(level);
		setChanged();
	}

	private void attachLinkedStorage(ServerLevel level) {
		LinkedStorageGroupManager manager = LinkedStorageGroupsSavedData.get(level).manager();
		// The group learns where this endpoint stands now, so shared changes reach its clients.
		manager.attachBlockEndpoint(level, this, linkedStorageEndpoint);
		// Stays null when the host cannot be resolved or is not an IStorageWrapper, and the
		// wrapper then uses its own data.
		storageWrapper.setLinkedStorage(manager.resolveVirtualHost(linkedStorageEndpoint, false)
				.filter(IStorageWrapper.class::isInstance)
				.map(IStorageWrapper.class::cast)
				.orElse(null));
	}

	void onLinkedStorageEndpointLinked() {
		// Cached capability lookups are dropped so that callers query again after the link
		// changes.
		invalidateCapabilities();
		WorldHelper.notifyBlockUpdate(this);
	}

	void restoreLinkedStorageEndpoint(ServerLevel level, ItemStack stack) {
		// Does nothing for a stack without an endpoint component.
		LinkedStorageEndpointData endpoint = stack.get(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT);
		if (endpoint != null) {
			bindLinkedStorage(level, endpoint);
			WorldHelper.notifyBlockUpdate(this);
		}
	}

	static boolean hasLinkedStorageEndpoint(ItemStack stack) {
		return stack.has(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT);
	}

	void copyLinkedStorageEndpointTo(ItemStack stack) {
		if (linkedStorageEndpoint != null) {
			stack.set(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT, linkedStorageEndpoint);
			// The stack is marked primary exactly when this endpoint is not secondary.
			stack.set(ModCoreDataComponents.LINKED_STORAGE_PRIMARY_ENDPOINT, !isSecondaryLinkedStorageEndpoint(level));
		}
	}

	/**
	 * Leaves the wrapper's own data as it stands; bindLinkedStorage cleared it when the link was
	 * made.
	 */
	void clearLinkedStorage() {
		linkedStorageEndpoint = null;
		clientLinkedStorageRole = null;
		storageWrapper.setLinkedStorage(null);
	}

	void bindClientLinkedStorage(LinkedStorageEndpointData endpoint, LinkedStorageEndpointRole role, ILinkedStorageContents contents, ResourceLocation factoryId, CompoundTag carrier) {
		linkedStorageEndpoint = endpoint;
		clientLinkedStorageRole = role;
		// A fresh host per snapshot, built by the factory the server named, reads the latest
		// contents.
		storageWrapper.setLinkedStorage(LinkedStorageRegistry.createHost(factoryId, contents, carrier)
				.filter(IStorageWrapper.class::isInstance)
				.map(IStorageWrapper.class::cast)
				.orElse(null));
	}

	@Override
	public void onLoad() {
		super.onLoad();
		// Attaches only on the server and only when an endpoint was loaded.
		if (linkedStorageEndpoint != null && level instanceof ServerLevel serverLevel) {
			attachLinkedStorage(serverLevel);
		}
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		// The contents UUID is stored inside the wrapper compound, and only when it is set.
		CompoundTag wrapperTag = storageWrapper.saveCanonicalData(new CompoundTag());
		if (storageWrapper.contentsUuid != null) {
			wrapperTag.putUUID(UUID_TAG, storageWrapper.contentsUuid);
		}
		tag.put(STORAGE_WRAPPER_TAG, wrapperTag);
		if (controllerPos != null) {
			// The position is packed into a long and read back with BlockPos.of.
			tag.putLong(CONTROLLER_POS_TAG, controllerPos.asLong());
		}
		// These fields are written both to the save and to the update tag sent to clients.
		saveSynchronizedData(tag);
	}

	private void saveSynchronizedData(CompoundTag tag) {
		// Copied so the saved tag does not share the render info's own compound.
		tag.put(RENDER_INFO_TAG, storageWrapper.renderInfo.getNbt().copy());
		tag.putBoolean(LOCKED_TAG, locked);
		tag.putBoolean(SHOW_LOCK_TAG, showLock);
		tag.putBoolean(SHOW_TIER_TAG, showTier);
		tag.putBoolean(SHOW_UPGRADES_TAG, showUpgrades);
		if (customName != null) {
			// Saved as plain text and loaded back as a literal, so any formatting or translation
			// key is reduced to its text.
			tag.putString(CUSTOM_NAME_TAG, customName.getString());
		}
		if (linkedStorageEndpoint != null) {
			tag.putUUID(LINKED_GROUP_TAG, linkedStorageEndpoint.groupId());
			tag.putUUID(LINKED_ENDPOINT_TAG, linkedStorageEndpoint.endpointId());
		}
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		// The finally block clears the flag even if reading throws, so upgrade refreshes are not
		// blocked afterwards.
		loading = true;
		try {
			// Update tags carry no wrapper, and secondary parts of a group save none.
			if (tag.contains(STORAGE_WRAPPER_TAG)) {
				CompoundTag wrapperTag = tag.getCompound(STORAGE_WRAPPER_TAG);
				storageWrapper.loadCanonicalData(wrapperTag);
				// A wrapper compound without a UUID clears any previous contents UUID.
				storageWrapper.contentsUuid = wrapperTag.hasUUID(UUID_TAG) ? wrapperTag.getUUID(UUID_TAG) : null;
			}
			if (tag.contains(CONTROLLER_POS_TAG)) {
				controllerPos = BlockPos.of(tag.getLong(CONTROLLER_POS_TAG));
			}
			// A missing render info tag yields an empty compound.
			storageWrapper.renderInfo.deserializeFrom(tag.getCompound(RENDER_INFO_TAG));
			locked = tag.getBoolean(LOCKED_TAG);
			// Missing keys read as false, so a tag without showLock or showTier hides the lock and
			// tier.
			showLock = tag.getBoolean(SHOW_LOCK_TAG);
			showTier = tag.getBoolean(SHOW_TIER_TAG);
			showUpgrades = tag.getBoolean(SHOW_UPGRADES_TAG);
			// A tag without a name clears any name already set.
			customName = tag.contains(CUSTOM_NAME_TAG) ? Component.literal(tag.getString(CUSTOM_NAME_TAG)) : null;
			loadLinkedStorageEndpoint(tag);
		} finally {
			loading = false;
		}
	}

	private void loadLinkedStorageEndpoint(CompoundTag tag) {
		// A tag without a group drops both the server and the client link.
		if (!tag.hasUUID(LINKED_GROUP_TAG)) {
			if (linkedStorageEndpoint != null) {
				clearLinkedStorage();
			}
			return;
		}
		linkedStorageEndpoint = new LinkedStorageEndpointData(tag.getUUID(LINKED_GROUP_TAG), tag.getUUID(LINKED_ENDPOINT_TAG));
		// Loaded into a placed block entity (a tier change): link now, as onLoad has already run.
		if (level instanceof ServerLevel serverLevel) {
			attachLinkedStorage(serverLevel);
		}
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		// The update tag carries neither the wrapper nor controllerPos, so those keep their client
		// values.
		CompoundTag tag = super.getUpdateTag(registries);
		saveSynchronizedData(tag);
		return tag;
	}

	@Override
	public Packet<ClientGamePacketListener> getUpdatePacket() {
		// The packet carries the tag from getUpdateTag, so clients receive only the synchronized
		// fields.
		return ClientboundBlockEntityDataPacket.create(this);
	}
}
