/*
 * Holds one fluid stack as a single tank, limited by a capacity supplier and, where callers ask,
 * by a per-call transfer limit. Fill checks go through a ContentsFilteredFluidHandler wrapped
 * around this handler and through the current fluid, and void predicates can make a fill report
 * more than it stored. Every executed change runs persist, but synchronize runs only when the
 * fluid or its 0–256 fill level changes. load clears the sync snapshot so that the next change
 * always synchronizes.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.function.BiPredicate;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageFluidHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.voiding.VoidType;

public final class TankFluidHandler implements IStorageFluidHandler {
	static final String FLUID_TAG = "fluid";

	private final IntSupplier capacity;
	private final IntSupplier maxTransfer;
	private final Supplier<ItemStack> container;
	private final ContentsFilteredFluidHandler lockedHandler;
	private final BiPredicate<FluidStack, VoidType> shouldVoid;
	private final Runnable persist;
	private final Runnable synchronize;
	private FluidStack contents = FluidStack.EMPTY;
	private FluidStack synchronizedContents = FluidStack.EMPTY;
	/**
	 * A computed level is never negative, so -1 forces the first change to synchronize.
	 */
	private int synchronizedLevel = -1;

	public TankFluidHandler(IntSupplier capacity, Supplier<ItemStack> container, BooleanSupplier locked, BiPredicate<FluidStack, VoidType> shouldVoid, Runnable persist, Runnable synchronize) {
		// This constructor sets no transfer limit.
		this(capacity, () -> Integer.MAX_VALUE, container, locked, shouldVoid, persist, synchronize);
	}

	public TankFluidHandler(IntSupplier capacity, IntSupplier maxTransfer, Supplier<ItemStack> container, BooleanSupplier locked, BiPredicate<FluidStack, VoidType> shouldVoid, Runnable persist, Runnable synchronize) {
		this.capacity = capacity;
		this.maxTransfer = maxTransfer;
		this.container = container;
		this.shouldVoid = shouldVoid;
		this.persist = persist;
		this.synchronize = synchronize;
		// The lock rule in isFluidValid is delegated to this wrapper's matchesContents.
		this.lockedHandler = new ContentsFilteredFluidHandler(this, locked);
	}

	public ItemStack getContainer() {
		return container.get();
	}

	@Override
	public int getTanks() {
		return 1;
	}

	@Override
	public FluidStack getFluidInTank(int tank) {
		// A copy is returned so that callers cannot change the stored stack.
		return contents.copy();
	}

	@Override
	public int getTankCapacity(int tank) {
		return capacity.getAsInt();
	}

	@Override
	public boolean isFluidValid(int tank, FluidStack stack) {
		return !stack.isEmpty() && lockedHandler.matchesContents(stack) && (contents.isEmpty() || FluidStack.isSameFluidSameComponents(contents, stack));
	}

	@Override
	public int fill(FluidStack resource, IFluidHandler.FluidAction action) {
		// Calls through the standard interface pass true and so bypass maxTransfer.
		return fill(resource, action, true);
	}

	public int fill(FluidStack resource, IFluidHandler.FluidAction action, boolean ignoreInOutLimit) {
		if (!isFluidValid(0, resource)) {
			return 0;
		}
		int requested = ignoreInOutLimit ? resource.getAmount() : Math.min(resource.getAmount(), maxTransfer.getAsInt());
		// ALWAYS voiding reports the whole request as accepted and stores nothing.
		if (shouldVoid.test(resource, VoidType.ALWAYS)) {
			return requested;
		}

		// The fill is limited to free space, with max(0) covering contents above capacity.
		// Capacity 1000 holding 800 with 500 requested stores 200.
		int filled = Math.min(requested, Math.max(0, capacity.getAsInt() - contents.getAmount()));
		if (action.execute() && filled > 0) {
			// The new stack takes the resource's fluid and components, with amount old plus
			// filled.
			contents = resource.copyWithAmount(contents.getAmount() + filled);
			onContentsChanged();
		}
		// With overflow voiding the full request is reported, so the example above reports 500
		// while storing 200.
		return !shouldVoid.test(resource, VoidType.STORAGE_OVERFLOW) && !shouldVoid.test(resource, VoidType.SLOT_OVERFLOW) ? filled : requested;
	}

	@Override
	public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action) {
		return drain(resource, action, true);
	}

	public FluidStack drain(FluidStack resource, IFluidHandler.FluidAction action, boolean ignoreInOutLimit) {
		// Draining by stack requires the same fluid and components as the contents.
		return !resource.isEmpty() && FluidStack.isSameFluidSameComponents(contents, resource) ? drain(resource.getAmount(), action, ignoreInOutLimit) : FluidStack.EMPTY;
	}

	@Override
	public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action) {
		return drain(maxDrain, action, true);
	}

	public FluidStack drain(int maxDrain, IFluidHandler.FluidAction action, boolean ignoreInOutLimit) {
		if (maxDrain <= 0 || contents.isEmpty()) {
			return FluidStack.EMPTY;
		}

		int requested = ignoreInOutLimit ? maxDrain : Math.min(maxDrain, maxTransfer.getAsInt());
		// The drain is limited by contents; with 300 stored, a request for 1000 returns 300.
		FluidStack drained = contents.copyWithAmount(Math.min(requested, contents.getAmount()));
		if (action.execute()) {
			contents.shrink(drained.getAmount());
			onContentsChanged();
		}
		return drained;
	}

	public FluidStack drain(TagKey<Fluid> resourceTag, int maxDrain, IFluidHandler.FluidAction action, boolean ignoreInOutLimit) {
		return contents.is(resourceTag) ? drain(maxDrain, action, ignoreInOutLimit) : FluidStack.EMPTY;
	}

	public int fill(TagKey<Fluid> fluidTag, int maxFill, Fluid fallbackFluid, IFluidHandler.FluidAction action, boolean ignoreInOutLimit) {
		// If the contents match the tag, their fluid is used; otherwise fallbackFluid is used,
		// which isFluidValid still rejects when the tank holds another fluid.
		return fill(contents.is(fluidTag) ? contents.copyWithAmount(maxFill) : new FluidStack(fallbackFluid, maxFill), action, ignoreInOutLimit);
	}

	public CompoundTag save(HolderLookup.Provider registries) {
		CompoundTag tag = new CompoundTag();
		// An empty tank writes an empty tag, and load then reads a missing key as an empty stack.
		if (!contents.isEmpty()) {
			tag.put(FLUID_TAG, contents.save(registries));
		}
		return tag;
	}

	public void load(HolderLookup.Provider registries, CompoundTag tag) {
		contents = FluidStack.parseOptional(registries, tag.getCompound(FLUID_TAG));
		synchronizedContents = FluidStack.EMPTY;
		synchronizedLevel = -1;
	}

	private void onContentsChanged() {
		persist.run();
		// Fill level is scaled to 0–256. Sync runs when this bucket changes; with capacity 16000,
		// one step is 62.5 mB.
		int level = (int) ((long) contents.getAmount() * 256 / Math.max(1, capacity.getAsInt()));
		if (!FluidStack.isSameFluidSameComponents(contents, synchronizedContents) || level != synchronizedLevel) {
			synchronizedContents = contents.copy();
			synchronizedLevel = level;
			synchronize.run();
		}
	}
}
