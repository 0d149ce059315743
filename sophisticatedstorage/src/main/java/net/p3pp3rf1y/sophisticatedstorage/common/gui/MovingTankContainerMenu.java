/*
 * Tank menu for a storage reached through an entity and an item-stack supplier, with no block
 * position. On the server, broadcastChanges sends fluid amount and capacity to the client whenever
 * either changes; the client stores them through setFluidData, and getFluid and getCapacity read
 * them back. A click with a fluid container on the client sends an action tag; on the server,
 * handlePacket routes it to interactWithFluidContainer, which updates the cursor stack. On the
 * client, detectSettingsChangeAndReload reloads slots when the linked group is updated or the
 * backing stack's components change.
 */
package net.p3pp3rf1y.sophisticatedstorage.common.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.common.gui.ISyncedContainer;
import net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.ClientLinkedStorageContents;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.ILinkedStorageVirtualHost;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageEndpointData;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.tank.TankUpgradeContainer;
import net.p3pp3rf1y.sophisticatedcore.util.NoopStorageWrapper;
import net.p3pp3rf1y.sophisticatedstorage.block.TankItemStorageWrapper;
import net.p3pp3rf1y.sophisticatedstorage.block.TankStorageWrapper;
import net.p3pp3rf1y.sophisticatedstorage.network.TankMenuUpdatePayload;

public class MovingTankContainerMenu extends StorageContainerMenuBase<IStorageWrapper> implements ITankMenu, ISyncedContainer {
	private static final String CONTAINER_ACTION = "tankContainer";
	private final Entity entity;
	private final Supplier<ItemStack> stack;
	private final BooleanSupplier valid;
	private final Supplier<IStorageWrapper> wrapper;
	/**
	 * Copy taken at opening; stillValid compares it against the live stack to close the menu if
	 * the item or its linked endpoint changes.
	 */
	private final ItemStack openedStack;
	/**
	 * Client-side snapshot for detecting stack changes; it is replaced whenever a change is seen.
	 */
	private ItemStack lastStack;
	/**
	 * Client copies of the server's fluid amount and capacity, set only through setFluidData.
	 */
	private int amount;
	private int capacity;

	/**
	 * -1 makes the first server broadcast always send fluid data.
	 */
	private int lastAmount = -1;
	private int lastCapacity = -1;

	public MovingTankContainerMenu(MenuType<?> type, int windowId, Player player, Entity entity, Supplier<IStorageWrapper> wrapper, Supplier<ItemStack> stack, BooleanSupplier valid) {
		this(type, windowId, player, entity, wrapper, stack, valid, List.of());
	}

	public MovingTankContainerMenu(MenuType<?> type, int windowId, Player player, Entity entity, Supplier<IStorageWrapper> wrapper, Supplier<ItemStack> stack, BooleanSupplier valid, List<Slot> extraSlots) {
		super(type, windowId, player, wrapper.get(), NoopStorageWrapper.INSTANCE, -1, false, createSlots(wrapper.get(), extraSlots));
		this.entity = entity;
		this.stack = stack;
		this.valid = valid;
		this.wrapper = wrapper;
		openedStack = stack.get().copy();
		lastStack = stack.get().copy();
	}

	/**
	 * The wrapper must be a TankStorageWrapper. Container slots are laid out in two columns 21
	 * apart and rows 32 apart; for example, slot 3 lands at (53, 90). Extra slots come after them.
	 */
	private static List<Slot> createSlots(IStorageWrapper wrapper, List<Slot> extraSlots) {
		List<Slot> slots = new ArrayList<>(TankUpgradeContainer.createContainerSlots(((TankStorageWrapper) wrapper)::getContainerInventory));
		for (int i = 0; i < slots.size(); i++) {
			slots.get(i).x = 32 + (i % 2) * 21;
			slots.get(i).y = 58 + (i / 2) * 32;
		}
		slots.addAll(extraSlots);
		return slots;
	}

	private TankStorageWrapper tank() {
		return (TankStorageWrapper) storageWrapper;
	}

	public Optional<Entity> getEntity() {
		return Optional.of(entity);
	}

	@Override
	public Optional<BlockPos> getBlockPosition() {
		return Optional.empty();
	}

	public Optional<UUID> getLinkedStorageGroupId() {
		return Optional.ofNullable(stack.get().get(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT)).map(LinkedStorageEndpointData::groupId);
	}

	@Override
	protected StorageUpgradeSlot instantiateUpgradeSlot(UpgradeHandler upgradeHandler, int slot) {
		return new StorageUpgradeSlot(this, upgradeHandler, slot);
	}

	@Override
	public boolean stillValid(Player player) {
		// Only the server checks that the supplier still returns the same wrapper instance this
		// menu was built with.
		return entity.isAlive() && valid.getAsBoolean() && openedStack.getItem() == stack.get().getItem() && Objects.equals(openedStack.get(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT), stack.get().get(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT)) && (isClientSide() || wrapper.get() == storageWrapper);
	}

	@Override
	public FluidStack getFluid() {
		FluidStack fluid = tank().getTankFluidHandler().getFluidInTank(0);
		// On the client, the local handler gives the fluid type and the synced amount replaces its
		// own.
		return isClientSide() ? fluid.copyWithAmount(amount) : fluid;
	}

	@Override
	public int getCapacity() {
		return isClientSide() ? capacity : tank().getCapacity();
	}

	@Override
	public void setFluidData(int amount, int capacity) {
		this.amount = amount;
		this.capacity = capacity;
	}

	@Override
	public void interactWithFluidContainer() {
		if (isClientSide()) {
			sendToServer(tag -> tag.putString("action", CONTAINER_ACTION));
		} else {
			// Only a single held container is filled or drained, which rules out stacked buckets.
			if (!stillValid(player) || getCarried().getCount() > 1) {
				return;
			}
			tank().getContainerHandler().interactWithCursorStack(getCarried(), result -> {
				setCarried(result);
				if (player instanceof ServerPlayer serverPlayer) {
					// Window id -1 and slot -1 update the player's cursor stack on the client,
					// with a new state id.
					serverPlayer.connection.send(new ClientboundContainerSetSlotPacket(-1, incrementStateId(), -1, result));
				}
			});
		}
	}

	@Override
	public void handlePacket(CompoundTag data) {
		if (CONTAINER_ACTION.equals(data.getString("action"))) {
			interactWithFluidContainer();
		} else {
			super.handlePacket(data);
		}
	}

	@Override
	public void broadcastChanges() {
		super.broadcastChanges();
		if (player instanceof ServerPlayer serverPlayer) {
			int amount = getFluid().getAmount();
			int capacity = getCapacity();
			// A payload is sent only when amount or capacity changed since the last send.
			if (amount != lastAmount || capacity != lastCapacity) {
				lastAmount = amount;
				lastCapacity = capacity;
				PacketDistributor.sendToPlayer(serverPlayer, new TankMenuUpdatePayload(containerId, amount, capacity));
			}
		}
	}

	@Override
	public boolean detectSettingsChangeAndReload() {
		if (!isClientSide()) {
			return false;
		}
		// Consumes the client's "group updated" mark for this storage's linked group, if it has
		// one.
		boolean reload = getLinkedStorageGroupId().map(ClientLinkedStorageContents::removeUpdatedGroup).orElse(false);
		if (reload && storageWrapper instanceof ILinkedStorageVirtualHost virtualHost) {
			virtualHost.onLinkedStorageContentsChanged();
		}
		if (!ItemStack.isSameItemSameComponents(lastStack, stack.get())) {
			lastStack = stack.get().copy();
			// Contents are reloaded from the stack only for unlinked item tanks; linked ones take
			// their contents from the group update above.
			if (storageWrapper instanceof TankItemStorageWrapper itemStorageWrapper && getLinkedStorageGroupId().isEmpty()) {
				itemStorageWrapper.refreshContents(lastStack);
			}
			reload = true;
		}
		// Either trigger rebuilds slots and upgrade state once.
		if (reload) {
			refreshAllSlots();
			onUpgradesChanged();
		}
		return reload;
	}

	@Override
	protected boolean storageItemHasChanged() {
		return false;
	}

	@Override
	public void openSettings() {
	}
}
