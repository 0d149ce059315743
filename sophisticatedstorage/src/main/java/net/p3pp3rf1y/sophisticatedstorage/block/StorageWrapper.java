package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageFluidHandler;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.common.gui.SortBy;
import net.p3pp3rf1y.sophisticatedcore.renderdata.RenderInfo;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler;

/**
 * Canonical storage data: the contents compound (which holds "upgradeInventory"), the number of
 * upgrade slots and the sort order. When the wrapper is linked, upgrades, fluid and render info
 * come from the linked storage instead.
 */
public abstract class StorageWrapper implements IStorageWrapper {
	static final String CONTENTS_TAG = "contents";
	static final String NUMBER_OF_UPGRADE_SLOTS_TAG = "numberOfUpgradeSlots";
	static final String SORT_BY_TAG = "sortBy";

	private final Supplier<Runnable> getSaveHandler;
	final RenderInfo renderInfo = new RenderInfo();
	private CompoundTag contentsNbt = new CompoundTag();
	/**
	 * -1 until data with a slot count is loaded; the default number of upgrade slots applies then.
	 */
	private int numberOfUpgradeSlots = -1;
	private SortBy sortBy = SortBy.NAME;
	@Nullable
	UUID contentsUuid;
	@Nullable
	private UpgradeHandler upgradeHandler;
	@Nullable
	private IStorageWrapper linkedStorage;
	private Runnable upgradeCachesInvalidatedHandler = () -> {};

	protected StorageWrapper(Supplier<Runnable> getSaveHandler, Runnable onSerializeRenderInfo, Runnable markContentsDirty) {
		this.getSaveHandler = getSaveHandler;
		// Render info is stored with the storage and shown on clients, so a change marks it dirty and
		// syncs it.
		renderInfo.setRenderDataChangeListener(() -> {
			markContentsDirty.run();
			onSerializeRenderInfo.run();
		});
	}

	protected void save() {
		getSaveHandler.get().run();
	}

	CompoundTag getContentsNbt() {
		return contentsNbt;
	}

	public CompoundTag saveCanonicalData(CompoundTag tag) {
		// A copy, so callers merging the result into the tag this wrapper loaded from never alias it.
		tag.put(CONTENTS_TAG, contentsNbt.copy());
		tag.putInt(NUMBER_OF_UPGRADE_SLOTS_TAG, getNumberOfUpgradeSlots());
		tag.putString(SORT_BY_TAG, sortBy.getSerializedName());
		return tag;
	}

	void loadCanonicalData(CompoundTag tag) {
		contentsNbt = tag.getCompound(CONTENTS_TAG).copy();
		numberOfUpgradeSlots = tag.contains(NUMBER_OF_UPGRADE_SLOTS_TAG) ? tag.getInt(NUMBER_OF_UPGRADE_SLOTS_TAG) : -1;
		sortBy = SortBy.fromName(tag.getString(SORT_BY_TAG));
		// The next getUpgradeHandler builds a handler over the new contents.
		upgradeHandler = null;
	}

	void clearCanonicalStorageData() {
		contentsNbt = new CompoundTag();
		numberOfUpgradeSlots = -1;
		sortBy = SortBy.NAME;
		contentsUuid = null;
		upgradeHandler = null;
	}

	public void onContentsNbtUpdated() {
		upgradeHandler = null;
	}

	private int getNumberOfUpgradeSlots() {
		return numberOfUpgradeSlots < 0 ? getDefaultNumberOfUpgradeSlots() : numberOfUpgradeSlots;
	}

	public void changeSize(int inventorySlotsDiff, int upgradeSlotsDiff) {
		// Storages here have no item inventory, so only the upgrade slots are resized. Stacks in
		// slots past the new count are not kept.
		if (upgradeSlotsDiff == 0) {
			return;
		}
		numberOfUpgradeSlots = getNumberOfUpgradeSlots() + upgradeSlotsDiff;
		upgradeHandler = null;
		save();
	}

	@Override
	public UpgradeHandler getUpgradeHandler() {
		if (linkedStorage != null) {
			return linkedStorage.getUpgradeHandler();
		}
		if (upgradeHandler == null) {
			upgradeHandler = createUpgradeHandler(getNumberOfUpgradeSlots(), contentsNbt, this::save, () -> upgradeCachesInvalidatedHandler.run());
		}
		return upgradeHandler;
	}

	protected abstract UpgradeHandler createUpgradeHandler(int numberOfUpgradeSlots, CompoundTag contents, Runnable saveHandler, Runnable invalidateCaches);

	public void setUpgradeCachesInvalidatedHandler(Runnable upgradeCachesInvalidatedHandler) {
		this.upgradeCachesInvalidatedHandler = upgradeCachesInvalidatedHandler;
	}

	protected abstract void onUpgradeRefresh();

	@Override
	public Optional<IStorageFluidHandler> getFluidHandler() {
		return linkedStorage != null ? linkedStorage.getFluidHandler() : Optional.empty();
	}

	@Override
	public RenderInfo getRenderInfo() {
		return linkedStorage != null ? linkedStorage.getRenderInfo() : renderInfo;
	}

	@Override
	public double getBaseStackSizeMultiplier() {
		return 1;
	}

	public Optional<IStorageWrapper> getLinkedStorage() {
		return Optional.ofNullable(linkedStorage);
	}

	public boolean isLinkedStorage() {
		return linkedStorage != null;
	}

	public void setLinkedStorage(@Nullable IStorageWrapper linkedStorage) {
		this.linkedStorage = linkedStorage;
	}

	public ItemStack getWrappedStorageStack() {
		return ItemStack.EMPTY;
	}

	public abstract String getStorageType();

	public abstract int getDefaultNumberOfInventorySlots();

	public abstract int getNumberOfInventorySlots();

	public abstract int getDefaultNumberOfUpgradeSlots();

	protected abstract boolean isAllowedInStorage(ItemStack stack);
}
