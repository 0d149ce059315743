/*
 * Converts a tank item's data components to and from one NBT compound: a contents tag holding
 * tankFluid, upgradeInventory and fluidContainers, plus numberOfUpgradeSlots and sortBy. The tank
 * item storage wrapper loads this compound and saves its own state back through it. read fills
 * absent components from defaults such as the tier's upgrade slot count. write applies a compound
 * back and removes a component rather than storing an empty value. hasContents, clearContents and
 * hasPortableData test or strip the same components, and the two private helpers move item lists
 * between ItemContainerContents and ItemStackHandler NBT.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.p3pp3rf1y.sophisticatedcore.common.gui.SortBy;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedstorage.init.ModDataComponents;
import net.p3pp3rf1y.sophisticatedstorage.item.TankBlockItem;

public final class TankItemContents {
	/**
	 * The class only holds static helpers, so it is never instantiated.
	 */
	private TankItemContents() {
	}

	public static CompoundTag read(ItemStack stack, HolderLookup.Provider registries) {
		// A stored slot count is used first, and the tier's default only when none is stored. The
		// cast chain assumes a TankBlockItem whose block is a TankBlock, and any other item throws
		// ClassCastException.
		int upgradeSlots = stack.getOrDefault(
				ModCoreDataComponents.NUMBER_OF_UPGRADE_SLOTS,
				((TankBlock) ((TankBlockItem) stack.getItem()).getBlock()).getTier().upgradeSlots()
		);
		CompoundTag contents = new CompoundTag();
		FluidStack fluid = stack.getOrDefault(
				ModCoreDataComponents.FLUID_CONTENTS,
				SimpleFluidContent.EMPTY
		).copy();
		CompoundTag fluidData = new CompoundTag();
		// An empty fluid leaves tankFluid as an empty compound, and write parses that back to an
		// empty FluidStack.
		if (!fluid.isEmpty()) {
			fluidData.put("fluid", fluid.save(registries));
		}
		contents.put("tankFluid", fluidData);
		contents.put("upgradeInventory", serializeInventory(
				stack.getOrDefault(ModDataComponents.TANK_UPGRADES, ItemContainerContents.EMPTY),
				upgradeSlots,
				registries
		));
		// Fluid containers are always serialized with four slots, whatever the component holds, so
		// any entries past slot 3 are dropped.
		contents.put("fluidContainers", serializeInventory(
				stack.getOrDefault(ModDataComponents.TANK_CONTAINERS, ItemContainerContents.EMPTY),
				4,
				registries
		));

		CompoundTag data = new CompoundTag();
		data.put("contents", contents);
		data.putInt("numberOfUpgradeSlots", upgradeSlots);
		data.putString("sortBy", stack.getOrDefault(ModCoreDataComponents.SORT_BY, SortBy.NAME).getSerializedName());
		return data;
	}

	/**
	 * Missing keys read as empty compounds, 0 or an empty string through the CompoundTag getters.
	 * A partial tag therefore clears the fluid and both inventories and sets the upgrade slot
	 * count to 0.
	 */
	public static void write(ItemStack stack, CompoundTag data, HolderLookup.Provider registries) {
		CompoundTag contents = data.getCompound("contents");
		FluidStack fluid = FluidStack.parseOptional(registries, contents.getCompound("tankFluid").getCompound("fluid"));
		if (fluid.isEmpty()) {
			stack.remove(ModCoreDataComponents.FLUID_CONTENTS);
		} else {
			stack.set(ModCoreDataComponents.FLUID_CONTENTS, SimpleFluidContent.copyOf(fluid));
		}

		// Unlike the fluid and inventories, slot count and sort order are set even when they equal
		// the defaults. A stack passed through write thus always carries NUMBER_OF_UPGRADE_SLOTS,
		// which hasPortableData counts.
		stack.set(ModCoreDataComponents.NUMBER_OF_UPGRADE_SLOTS, data.getInt("numberOfUpgradeSlots"));
		stack.set(ModCoreDataComponents.SORT_BY, SortBy.fromName(data.getString("sortBy")));

		ItemContainerContents upgrades = deserializeInventory(contents.getCompound("upgradeInventory"), registries);
		// The result is stored only when it differs from EMPTY; otherwise the component is
		// removed.
		if (upgrades.equals(ItemContainerContents.EMPTY)) {
			stack.remove(ModDataComponents.TANK_UPGRADES);
		} else {
			stack.set(ModDataComponents.TANK_UPGRADES, upgrades);
		}

		ItemContainerContents containers = deserializeInventory(contents.getCompound("fluidContainers"), registries);
		if (containers.equals(ItemContainerContents.EMPTY)) {
			stack.remove(ModDataComponents.TANK_CONTAINERS);
		} else {
			stack.set(ModDataComponents.TANK_CONTAINERS, containers);
		}
	}

	/**
	 * nonEmptyStream skips empty slots, so a component holding only empty stacks counts as no
	 * contents.
	 */
	public static boolean hasContents(ItemStack stack) {
		return !stack.getOrDefault(ModCoreDataComponents.FLUID_CONTENTS, SimpleFluidContent.EMPTY).isEmpty()
				|| stack.getOrDefault(ModDataComponents.TANK_UPGRADES, ItemContainerContents.EMPTY).nonEmptyStream().findAny().isPresent()
				|| stack.getOrDefault(ModDataComponents.TANK_CONTAINERS, ItemContainerContents.EMPTY).nonEmptyStream().findAny().isPresent();
	}

	/**
	 * Slot count, sort order, UUID and the other configuration components stay on the stack.
	 */
	public static void clearContents(ItemStack stack) {
		stack.remove(ModCoreDataComponents.FLUID_CONTENTS);
		stack.remove(ModDataComponents.TANK_UPGRADES);
		stack.remove(ModDataComponents.TANK_CONTAINERS);
	}

	/**
	 * This check is broader than hasContents: configuration-only components such as height, lock
	 * flags, storage UUID or a linked endpoint also make it true.
	 */
	public static boolean hasPortableData(ItemStack stack) {
		return stack.has(ModDataComponents.TANK_HEIGHT)
				|| stack.has(ModCoreDataComponents.STORAGE_UUID)
				|| stack.has(ModCoreDataComponents.NUMBER_OF_UPGRADE_SLOTS)
				|| hasContents(stack)
				|| stack.has(ModDataComponents.LOCKED)
				|| stack.has(ModDataComponents.LOCK_VISIBLE)
				|| stack.has(ModDataComponents.SHOWS_TIER)
				|| stack.has(ModDataComponents.UPGRADES_VISIBLE)
				|| stack.has(ModDataComponents.PACKED)
				|| stack.has(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT);
	}

	/**
	 * The fresh handler has exactly slots slots and copies at most that many entries. With slots
	 * 4, six stored stacks keep slots 0-3, and two stored stacks leave slots 2-3 empty. The
	 * serialized handler records that size.
	 */
	private static CompoundTag serializeInventory(ItemContainerContents contents, int slots, HolderLookup.Provider registries) {
		ItemStackHandler inventory = new ItemStackHandler(slots);
		for (int slot = 0; slot < Math.min(slots, contents.getSlots()); slot++) {
			inventory.setStackInSlot(slot, contents.getStackInSlot(slot));
		}
		return inventory.serializeNBT(registries);
	}

	/**
	 * The no-argument handler starts with one slot, and deserializeNBT resizes it from the stored
	 * size before every slot is copied into the list.
	 */
	private static ItemContainerContents deserializeInventory(CompoundTag data, HolderLookup.Provider registries) {
		ItemStackHandler inventory = new ItemStackHandler();
		inventory.deserializeNBT(registries, data);
		NonNullList<ItemStack> items = NonNullList.withSize(inventory.getSlots(), ItemStack.EMPTY);
		for (int slot = 0; slot < inventory.getSlots(); slot++) {
			items.set(slot, inventory.getStackInSlot(slot));
		}
		return ItemContainerContents.fromItems(items);
	}
}
