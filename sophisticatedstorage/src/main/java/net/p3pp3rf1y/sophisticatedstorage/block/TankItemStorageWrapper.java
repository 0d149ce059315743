/*
 * Storage wrapper for a tank held as an item, which reads tier, height and lock state from the
 * stack's components. An unlinked item loads its contents from the stack through TankItemContents
 * and writes edits back in save. A linked item attaches to its group's host instead: the server
 * thread resolves it from saved data, and other threads rebuild it from client-side group contents
 * and descriptor. getCapability exposes the tank fluid as an item fluid handler that rebuilds this
 * wrapper on every query.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.util.thread.SidedThreadGroups;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.ClientLinkedStorageContents;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageEndpointData;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageGroupsSavedData;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler;
import net.p3pp3rf1y.sophisticatedcore.util.RegistryHelper;
import net.p3pp3rf1y.sophisticatedstorage.init.ModDataComponents;
import net.p3pp3rf1y.sophisticatedstorage.item.TankBlockItem;

public class TankItemStorageWrapper extends TankStorageWrapper {
	/**
	 * This is the stack that save writes components back into.
	 */
	private final ItemStack stack;
	/**
	 * Runs after each save that writes to the stack.
	 */
	private Runnable onChanged;

	public TankItemStorageWrapper(ItemStack stack) {
		this(stack, () -> {});
	}

	public TankItemStorageWrapper(ItemStack stack, Runnable onChanged) {
		// Tier, height, registry access and lock state are read lazily from the stack. Registry
		// access must be available, or orElseThrow fails.
		super(() -> {}, () -> {}, () -> ((TankBlock) ((TankBlockItem) stack.getItem()).getBlock()).getTier(),
				() -> stack.getOrDefault(ModDataComponents.TANK_HEIGHT, 1),
				() -> RegistryHelper.getRegistryAccess().orElseThrow(),
				() -> stack.getOrDefault(ModDataComponents.LOCKED, false));
		this.stack = stack;
		LinkedStorageEndpointData endpoint = stack.get(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT);
		if (endpoint == null) {
			loadCanonicalData(TankItemContents.read(stack, RegistryHelper.getRegistryAccess().orElseThrow()));
			this.contentsUuid = stack.get(ModCoreDataComponents.STORAGE_UUID);
		} else if (Thread.currentThread().getThreadGroup() == SidedThreadGroups.SERVER) {
			MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
			// Without a running server the wrapper stays unlinked and loads no contents.
			if (server != null) {
				LinkedStorageGroupsSavedData.get(server.overworld()).manager().resolveVirtualHost(endpoint, false)
						.filter(TankStorageWrapper.class::isInstance)
						.map(TankStorageWrapper.class::cast)
						.ifPresent(this::setLinkedStorage);
			}
		} else {
			// A host is built only if both contents and a descriptor are known for the group and
			// the descriptor's factoryId matches the tank factory.
			ClientLinkedStorageContents.getContents(endpoint.groupId())
					.ifPresent(contents -> ClientLinkedStorageContents.getHostDescriptor(endpoint.groupId())
							.filter(descriptor -> TankLinkedStorageHostWrapper.FACTORY_ID.toString().equals(descriptor.getString("factoryId")))
							.map(descriptor -> descriptor.getCompound("virtualCarrier"))
							.ifPresent(carrier -> setLinkedStorage(TankLinkedStorageHostWrapper.create(contents, carrier))));
		}
		this.onChanged = onChanged;
	}

	@Nullable
	public static IFluidHandlerItem getCapability(ItemStack stack) {
		// Without registry access no capability is offered at all.
		if (RegistryHelper.getRegistryAccess().isEmpty()) {
			return null;
		}
		// The delegate is rebuilt on every call, so each query sees the stack's current
		// components.
		return new ItemFluidHandler(stack, () -> {
			// Stacked tanks yield no delegate and thus report zero tanks.
			if (stack.getCount() != 1) {
				return null;
			}
			TankItemStorageWrapper wrapper = new TankItemStorageWrapper(stack);
			// A linked item whose host could not be resolved also yields no delegate, which keeps
			// it from acting as an empty standalone tank.
			return stack.has(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT) && !wrapper.isLinkedStorage()
					? null
					: new ContentsFilteredFluidHandler(wrapper.getTankFluidHandler(), () -> stack.getOrDefault(ModDataComponents.LOCKED, false));
		});
	}

	/**
	 * Reloads this wrapper's state from another stack's components.
	 */
	public void refreshContents(ItemStack snapshot) {
		loadCanonicalData(TankItemContents.read(snapshot, RegistryHelper.getRegistryAccess().orElseThrow()));
	}

	/**
	 * Each method fetches the delegate anew and answers empty, zero or false when it is null.
	 */
	private record ItemFluidHandler(ItemStack stack, Supplier<IFluidHandler> delegateSupplier) implements IFluidHandlerItem {
		@Override
		public ItemStack getContainer() {
			return stack;
		}

		@Override
		public int getTanks() {
			IFluidHandler delegate = delegateSupplier.get();
			return delegate == null ? 0 : delegate.getTanks();
		}

		@Override
		public FluidStack getFluidInTank(int tank) {
			IFluidHandler delegate = delegateSupplier.get();
			return delegate == null ? FluidStack.EMPTY : delegate.getFluidInTank(tank);
		}

		@Override
		public int getTankCapacity(int tank) {
			IFluidHandler delegate = delegateSupplier.get();
			return delegate == null ? 0 : delegate.getTankCapacity(tank);
		}

		@Override
		public boolean isFluidValid(int tank, FluidStack resource) {
			IFluidHandler delegate = delegateSupplier.get();
			return delegate != null && delegate.isFluidValid(tank, resource);
		}

		@Override
		public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
			IFluidHandler delegate = delegateSupplier.get();
			return delegate == null ? 0 : delegate.fill(resource, action);
		}

		@Override
		public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
			IFluidHandler delegate = delegateSupplier.get();
			return delegate == null ? FluidStack.EMPTY : delegate.drain(resource, action);
		}

		@Override
		public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
			IFluidHandler delegate = delegateSupplier.get();
			return delegate == null ? FluidStack.EMPTY : delegate.drain(maxDrain, action);
		}
	}

	@Override
	protected void save() {
		// stack is null only while the superclass constructor runs, before the field is assigned.
		// Linked wrappers keep their state in the host, so nothing is written to the item.
		if (stack == null || isLinkedStorage()) {
			return;
		}

		TankItemContents.write(stack, saveCanonicalData(new CompoundTag()), RegistryHelper.getRegistryAccess().orElseThrow());
		// A UUID is written only once one exists, so an unset UUID never clears a stored one.
		if (contentsUuid != null) {
			stack.set(ModCoreDataComponents.STORAGE_UUID, contentsUuid);
		}
		onChanged.run();
	}

	@Override
	protected UpgradeHandler createUpgradeHandler(int slots, CompoundTag contents, Runnable saveHandler, Runnable invalidateCaches) {
		// The given save handler is replaced with this::save, so upgrade changes are written back
		// to the item stack.
		return super.createUpgradeHandler(slots, contents, this::save, invalidateCaches);
	}

	@Override
	public ItemStack getWrappedStorageStack() {
		return stack;
	}

	@Override
	protected void onUpgradeRefresh() {
		//noop
	}

	@Override
	public String getStorageType() {
		return "tank";
	}

	public Component getDisplayName() {
		return stack.getHoverName();
	}
}
