/*
 * Base for storages holding one fluid tank, four container slots and upgrades, with no item slots.
 * Capacity is the tier capacity for the height times the product of the stack upgrade multipliers,
 * or the linked storage's capacity when linked. The fluid handler, container inventory and
 * container handler are built lazily from the contents NBT. They write back into that NBT and then
 * save. Each reload or clear of canonical data, and each contents-NBT update, drops them so they
 * are rebuilt from the new data. Linked storages pass handler requests on to their target.
 * partitionContents and applyPartition build and load per-piece data for a split.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageFluidHandler;
import net.p3pp3rf1y.sophisticatedcore.api.StorageContentsType;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.stack.StackUpgradeItem;
import net.p3pp3rf1y.sophisticatedcore.upgrades.tank.TankContainerHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.voiding.VoidType;
import net.p3pp3rf1y.sophisticatedcore.upgrades.voiding.VoidUpgradeItem;
import net.p3pp3rf1y.sophisticatedstorage.Config;

public abstract class TankStorageWrapper extends StorageWrapper {
	static final String STORAGE_TYPE = "tank";
	static final String FLUID_TAG = "tankFluid";
	static final String CONTAINERS_TAG = "fluidContainers";
	private final Supplier<TankTier> tier;
	private final IntSupplier height;
	private final Supplier<HolderLookup.Provider> registries;
	private final BooleanSupplier locked;
	private final Runnable synchronize;
	@Nullable
	private TankFluidHandler tankFluidHandler;
	@Nullable
	private ItemStackHandler containerInventory;
	@Nullable
	private TankContainerHandler containerHandler;
	private long containerCooldown;

	protected TankStorageWrapper(Runnable persist, Runnable synchronize, Supplier<TankTier> tier, IntSupplier height,
								 Supplier<HolderLookup.Provider> registries, BooleanSupplier locked) {
		super(() -> persist, synchronize, persist);
		this.tier = tier;
		this.height = height;
		this.registries = registries;
		this.locked = locked;
		this.synchronize = synchronize;
	}

	public int getCapacity() {
		// A linked storage must be a TankStorageWrapper, or the cast throws.
		return getLinkedStorage().map(storage -> ((TankStorageWrapper) storage).getCapacity())
				.orElseGet(() -> tier.get().capacity(height.getAsInt(), getStackMultiplier()));
	}

	public double getStackMultiplier() {
		// Each stack upgrade wrapper multiplies the base. For example, base 1 with two ×2 upgrades
		// gives 4.
		double multiplier = getBaseStackSizeMultiplier();
		for (StackUpgradeItem.Wrapper wrapper : getUpgradeHandler().getTypeWrappers(StackUpgradeItem.TYPE)) {
			multiplier *= wrapper.getStackSizeMultiplier();
		}
		return multiplier;
	}

	public TankFluidHandler getTankFluidHandler() {
		if (isLinkedStorage()) {
			return ((TankStorageWrapper) getLinkedStorage().orElseThrow()).getTankFluidHandler();
		}
		if (tankFluidHandler == null) {
			TankFluidHandler handler = new TankFluidHandler(this::getCapacity,
					this::getMaxTransfer,
					this::getWrappedStorageStack,
					locked,
					this::shouldVoidFluid,
					this::persistFluid,
					synchronize);
			// A missing fluid tag reads as an empty compound, so a new tank starts empty.
			handler.load(registries.get(), getContentsNbt().getCompound(FLUID_TAG));
			tankFluidHandler = handler;
		}
		return tankFluidHandler;
	}

	private int getMaxTransfer() {
		// Only a configured fraction of the extra stack multiplier raises the pump rate. For
		// example, with ratio 0.5 and multiplier 4, the result is 1 + 0.5 × 3 = 2.5. A maximum of
		// 1000 at height 2 then gives 5000. The rate is never below 1000 and is clamped to int
		// range.
		double adjustedMultiplier = 1 + Config.SERVER.pumpUpgrade.stackMultiplierRatio.get() * (getStackMultiplier() - 1);
		return (int) Math.min(Integer.MAX_VALUE, Math.max(1000, (double) Config.SERVER.pumpUpgrade.maxInputOutput.get() * getFluidTransferScale() * adjustedMultiplier));
	}

	public ItemStackHandler getContainerInventory() {
		if (isLinkedStorage()) {
			return ((TankStorageWrapper) getLinkedStorage().orElseThrow()).getContainerInventory();
		}
		if (containerInventory == null) {
			ItemStackHandler inventory = new ItemStackHandler(4) {
				@Override
				protected void onContentsChanged(int slot) {
					// Every slot change serializes the whole inventory into the contents NBT
					// before saving.
					getContentsNbt().put(CONTAINERS_TAG, serializeNBT(registries.get()));
					save();
				}

				@Override
				public boolean isItemValid(int slot, ItemStack stack) {
					return getContainerHandler().isItemValid(slot, stack);
				}
			};
			inventory.deserializeNBT(registries.get(), getContentsNbt().getCompound(CONTAINERS_TAG));
			containerInventory = inventory;
		}
		return containerInventory;
	}

	public TankContainerHandler getContainerHandler() {
		if (isLinkedStorage()) {
			return ((TankStorageWrapper) getLinkedStorage().orElseThrow()).getContainerHandler();
		}
		if (containerHandler == null) {
			// Each call goes through getTankFluidHandler instead of holding a handler, so a
			// rebuilt fluid handler is picked up.
			containerHandler = new TankContainerHandler(getContainerInventory()) {
				public FluidStack getContents() {
					return getTankFluidHandler().getFluidInTank(0);
				}

				public int getTankCapacity() {
					return TankStorageWrapper.this.getCapacity();
				}

				public int fill(FluidStack resource, IFluidHandler.FluidAction action, boolean ignoreInOutLimit) {
					return getTankFluidHandler().fill(resource, action, ignoreInOutLimit);
				}

				public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action, boolean ignoreInOutLimit) {
					return getTankFluidHandler().drain(maxDrain, action, ignoreInOutLimit);
				}
			};
		}
		return containerHandler;
	}

	public void tickContainers(long gameTime) {
		// The cooldown is set only when processContainers reports work. Idle slots are checked
		// every tick, and after work the next pass waits 20 ticks.
		if (gameTime >= containerCooldown && getContainerHandler().processContainers()) {
			containerCooldown = gameTime + 20;
		}
	}

	public boolean hasContainerItems() {
		for (int slot = 0; slot < getContainerInventory().getSlots(); slot++) {
			if (!getContainerInventory().getStackInSlot(slot).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns one entry per slot, empty ones included, and clears each slot. Each clear goes
	 * through onContentsChanged and so saves.
	 */
	public List<ItemStack> removeContainerItems() {
		List<ItemStack> removed = new ArrayList<>();
		for (int slot = 0; slot < getContainerInventory().getSlots(); slot++) {
			removed.add(getContainerInventory().getStackInSlot(slot).copy());
			getContainerInventory().setStackInSlot(slot, ItemStack.EMPTY);
		}
		return removed;
	}

	private void persistFluid() {
		getContentsNbt().put(FLUID_TAG, getTankFluidHandler().save(registries.get()));
		save();
	}

	/**
	 * With retainSettings, the piece keeps the current canonical settings and container slots.
	 * Otherwise it starts blank. An empty fluid leaves an empty fluid compound. Upgrades fill
	 * slots from 0, so they must not outnumber the tier's upgrade slots.
	 */
	CompoundTag partitionContents(FluidStack fluid, List<ItemStack> upgrades, boolean retainSettings) {
		CompoundTag data = retainSettings ? saveCanonicalData(new CompoundTag()) : new CompoundTag();
		CompoundTag contents = new CompoundTag();
		if (retainSettings && getContentsNbt().contains(CONTAINERS_TAG)) {
			contents.put(CONTAINERS_TAG, getContentsNbt().getCompound(CONTAINERS_TAG).copy());
		}
		CompoundTag fluidData = new CompoundTag();
		if (!fluid.isEmpty()) {
			fluidData.put("fluid", fluid.save(registries.get()));
		}
		contents.put(FLUID_TAG, fluidData);
		ItemStackHandler upgradeInventory = new ItemStackHandler(tier.get().upgradeSlots());
		for (int slot = 0; slot < upgrades.size(); slot++) {
			upgradeInventory.setStackInSlot(slot, upgrades.get(slot).copy());
		}
		contents.put("upgradeInventory", upgradeInventory.serializeNBT(registries.get()));
		data.put("contents", contents);
		data.putInt("numberOfUpgradeSlots", tier.get().upgradeSlots());
		return data;
	}

	/**
	 * Loading comes first so the render items, save, refresh hook and client sync all see the new
	 * data.
	 */
	void applyPartition(CompoundTag data) {
		loadCanonicalData(data);
		getUpgradeHandler().setRenderUpgradeItems();
		save();
		onUpgradeRefresh();
		synchronize.run();
	}

	private boolean shouldVoidFluid(FluidStack fluid, VoidType type) {
		return getUpgradeHandler().getTypeWrappers(VoidUpgradeItem.TYPE).stream()
				.anyMatch(wrapper -> wrapper.shouldVoidFluid(fluid, type));
	}

	@Override
	public Optional<IStorageFluidHandler> getFluidHandler() {
		return isLinkedStorage() ? super.getFluidHandler() : Optional.of(getTankFluidHandler());
	}

	@Override
	public double getMinimumStackMultiplierRequired() {
		// The current amount over the capacity at multiplier 1. For example, 12000 in an 8000 base
		// gives 1.5. TankUpgradeHandler rejects changes that would fall below this value.
		return (double) getTankFluidHandler().getFluidInTank(0).getAmount() / tier.get().capacity(height.getAsInt(), 1);
	}

	public int getFluidTransferScale() {
		return height.getAsInt();
	}

	@Override
	public Set<StorageContentsType> getSupportedContents() {
		return Set.of(StorageContentsType.FLUID);
	}

	@Override
	public Optional<UUID> getContentsUuid() {
		if (isLinkedStorage()) {
			return getLinkedStorage().orElseThrow().getContentsUuid();
		}
		// Generated once and saved at once, so it stays stable across reloads.
		if (contentsUuid == null) {
			contentsUuid = UUID.randomUUID();
			save();
		}
		return Optional.of(contentsUuid);
	}

	@Override
	public int getDefaultNumberOfInventorySlots() {
		return 0;
	}

	@Override
	public int getNumberOfInventorySlots() {
		return 0;
	}

	@Override
	public int getDefaultNumberOfUpgradeSlots() {
		return tier.get().upgradeSlots();
	}

	@Override
	protected boolean isAllowedInStorage(ItemStack stack) {
		return false;
	}

	@Override
	protected UpgradeHandler createUpgradeHandler(int slots, CompoundTag contents, Runnable saveHandler, Runnable invalidateCaches) {
		return new TankUpgradeHandler(slots, this, contents, saveHandler, invalidateCaches) {
			@Override
			public void refreshUpgradeWrappers() {
				super.refreshUpgradeWrappers();
				TankStorageWrapper.this.onUpgradeRefresh();
			}
		};
	}

	@Override
	public void onContentsNbtUpdated() {
		tankFluidHandler = null;
		containerInventory = null;
		containerHandler = null;
		super.onContentsNbtUpdated();
	}

	@Override
	void loadCanonicalData(CompoundTag tag) {
		tankFluidHandler = null;
		containerInventory = null;
		containerHandler = null;
		// Fills in "contents" and the tier's slot count when absent, so the superclass load always
		// finds both.
		if (!tag.contains("contents")) {
			tag.put("contents", new CompoundTag());
		}
		if (!tag.contains("numberOfUpgradeSlots")) {
			tag.putInt("numberOfUpgradeSlots", tier.get().upgradeSlots());
		}
		super.loadCanonicalData(tag);
	}

	@Override
	void clearCanonicalStorageData() {
		tankFluidHandler = null;
		containerInventory = null;
		containerHandler = null;
		super.clearCanonicalStorageData();
	}
}
