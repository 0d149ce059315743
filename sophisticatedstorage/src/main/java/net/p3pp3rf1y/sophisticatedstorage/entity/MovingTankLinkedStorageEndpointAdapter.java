/*
 * Lets a block endpoint that carries a tank item take part in linked storage by reading its
 * ItemStack through a supplied getter and handing that stack to the item-based tank adapter. Every
 * method forwards to that delegate, so the factory id, compatibility, host descriptor and contents
 * all come from the stack alone. Binding is the only write path: it works on a copy of the stack
 * and stores the result back through the supplied setter.
 */
package net.p3pp3rf1y.sophisticatedstorage.entity;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.ILinkedStorageBlockEndpoint;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.ILinkedStorageEndpointAdapter;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageEndpointData;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageHostDescriptor;
import net.p3pp3rf1y.sophisticatedstorage.block.TankItemLinkedStorageEndpointAdapter;

public final class MovingTankLinkedStorageEndpointAdapter implements ILinkedStorageEndpointAdapter<ILinkedStorageBlockEndpoint> {

	/**
	 * Holds the item-based tank logic; this class only maps endpoints to stacks around it.
	 */
	private final TankItemLinkedStorageEndpointAdapter delegate = new TankItemLinkedStorageEndpointAdapter();
	/**
	 * Supplied by the caller and applied on every forwarded call, so the stack is read fresh each
	 * time rather than cached.
	 */
	private final Function<ILinkedStorageBlockEndpoint, ItemStack> getStack;
	private final BiConsumer<ILinkedStorageBlockEndpoint, ItemStack> setStack;

	public MovingTankLinkedStorageEndpointAdapter(Function<ILinkedStorageBlockEndpoint, ItemStack> getStack, BiConsumer<ILinkedStorageBlockEndpoint, ItemStack> setStack) {
		this.getStack = getStack;
		this.setStack = setStack;
	}

	@Override
	public ResourceLocation factoryId() {
		return delegate.factoryId();
	}

	@Override
	public Compatibility getCompatibility(ServerLevel level, ILinkedStorageBlockEndpoint endpoint, LinkedStorageHostDescriptor descriptor) {
		// An endpoint that is not a linked-storage candidate is rejected without reading its
		// stack; otherwise compatibility is judged from the stack.
		return endpoint.isLinkedStorageCandidate() ? delegate.getCompatibility(level, getStack.apply(endpoint), descriptor) : Compatibility.INCOMPATIBLE;
	}

	@Override
	public LinkedStorageHostDescriptor createHostDescriptor(ServerLevel level, ILinkedStorageBlockEndpoint endpoint) {
		return delegate.createHostDescriptor(level, getStack.apply(endpoint));
	}

	@Override
	public CompoundTag copyCanonicalContents(ServerLevel level, ILinkedStorageBlockEndpoint endpoint) {
		return delegate.copyCanonicalContents(level, getStack.apply(endpoint));
	}

	@Override
	public void bindEndpoint(ServerLevel level, ILinkedStorageBlockEndpoint endpoint, LinkedStorageEndpointData data) {
		// Copying keeps the delegate from mutating the endpoint's own stack, so the change becomes
		// visible only when the setter stores the bound copy.
		ItemStack stack = getStack.apply(endpoint).copy();
		delegate.bindEndpoint(level, stack, data);
		setStack.accept(endpoint, stack);
	}
}
