/*
 * A tank storage wrapper with no block of its own. Its contents compound is the shared
 * linked-storage contents, and its tier, height, display name and render info are read from its
 * own copy of a carrier tag. The constructor loads canonical data from the shared compound and
 * sends persistence, render dirtiness and handler invalidation to the contents object. Render-info
 * changes are written back into the carrier before it is flagged dirty. save() merges fresh
 * canonical data into the shared compound, and the change callbacks either reload from it or
 * replace the carrier's keys wholesale.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.ILinkedStorageContents;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.ILinkedStorageVirtualHost;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageSnapshotProfile;
import net.p3pp3rf1y.sophisticatedcore.util.RegistryHelper;
import net.p3pp3rf1y.sophisticatedstorage.SophisticatedStorage;

public final class TankLinkedStorageHostWrapper extends TankStorageWrapper implements ILinkedStorageVirtualHost {
	public static final ResourceLocation FACTORY_ID = SophisticatedStorage.getRL("tank");
	static final String DISPLAY_NAME_TAG = "displayName";
	private static final String TIER_TAG = "tier";
	private static final String HEIGHT_TAG = "height";
	private static final String LOCKED_TAG = "locked";
	private final ILinkedStorageContents contents;
	private final CompoundTag carrier;

	public static TankLinkedStorageHostWrapper create(ILinkedStorageContents contents, CompoundTag carrier) {
		// The carrier is copied, so later render-info writes and carrier replacements change only
		// this wrapper's tag and never the caller's.
		return new TankLinkedStorageHostWrapper(contents, carrier.copy());
	}

	private TankLinkedStorageHostWrapper(ILinkedStorageContents contents, CompoundTag carrier) {
		// Tier and height are read from the carrier on every call, so a carrier replaced through
		// onVirtualCarrierChanged takes effect at the next capacity query. TankTier.valueOf throws
		// if the stored tier string is missing or is not a constant name. The registry lookup
		// throws when no registry access is available, and the locked supplier is fixed to false.
		super(contents::markChanged, contents::markRenderDirty,
				() -> TankTier.valueOf(carrier.getString(TIER_TAG)),
				() -> carrier.getInt(HEIGHT_TAG),
				() -> RegistryHelper.getRegistryAccess().orElseThrow(),
				() -> false);
		this.contents = contents;
		this.carrier = carrier;
		loadCanonicalData(contents.contents());
		setUpgradeCachesInvalidatedHandler(contents::onHandlersInvalidated);
		getRenderInfo().deserializeFrom(carrier.getCompound("renderInfo"));
		// The listener stores a copy of the render NBT under "renderInfo", which the deserialize
		// call above reads back the next time a wrapper is built from this carrier.
		getRenderInfo().setRenderDataChangeListener(() -> {
			carrier.put("renderInfo", getRenderInfo().getNbt().copy());
			contents.markVirtualCarrierDirty();
			contents.markRenderDirty();
		});
	}

	@Override
	protected void save() {
		// contents stays null until this class's constructor assigns it, so a save that runs
		// during superclass construction does nothing.
		if (contents != null) {
			// The old contents compound is dropped first, since the merge is recursive and would keep
			// keys the new data no longer has, such as the fluid of a tank that was emptied.
			contents.contents().remove("contents");
			contents.contents().merge(saveCanonicalData(new CompoundTag()));
			contents.markChanged();
		}
	}

	/**
	 * The name is flattened to its plain string, so any styling is lost and getDisplayName
	 * rebuilds it only as a literal component.
	 */
	public static CompoundTag carrier(TankTier tier, int height, Component name, boolean locked) {
		CompoundTag carrier = new CompoundTag();
		carrier.putString(TIER_TAG, tier.name());
		carrier.putInt(HEIGHT_TAG, height);
		carrier.putString(DISPLAY_NAME_TAG, name.getString());
		carrier.putBoolean(LOCKED_TAG, locked);
		return carrier;
	}

	@Override
	protected void onUpgradeRefresh() {
	}

	@Override
	public String getStorageType() {
		return STORAGE_TYPE;
	}

	public Component getDisplayName() {
		return Component.literal(carrier.getString(DISPLAY_NAME_TAG));
	}

	@Override
	public Optional<UUID> getContentsUuid() {
		// Uses the linked group's id rather than the random UUID that the base tank wrapper would
		// generate and save.
		return Optional.of(contents.groupId());
	}

	@Override
	public void onLinkedStorageContentsChanged() {
		// Reloading canonical data also drops the cached fluid, container and container-handler
		// objects, so they are rebuilt from the shared compound on next use.
		loadCanonicalData(contents.contents());
	}

	public void onLinkedStorageLayoutChanged() {
		loadCanonicalData(contents.contents());
	}

	public void onVirtualCarrierChanged(CompoundTag updated) {
		// Keys are copied into a list before removal, because removing them while iterating the
		// live key set would break the iteration. Clearing first matters because merge keeps any
		// key that is absent from updated.
		carrier.getAllKeys().stream().toList().forEach(carrier::remove);
		carrier.merge(updated);
	}

	@Override
	public Optional<CompoundTag> getVirtualCarrierSnapshot() {
		// A copy is returned so callers cannot change the carrier behind this wrapper.
		return Optional.of(carrier.copy());
	}

	@Override
	public Optional<Component> getLinkedStorageDisplayName() {
		return Optional.of(getDisplayName());
	}

	@Override
	public Optional<LinkedStorageSnapshotProfile> getLinkedStorageSnapshotProfile() {
		return Optional.of(new LinkedStorageSnapshotProfile(getDisplayName(), 0, getUpgradeHandler().getSlots(), 0));
	}
}
