/*
 * Tank menu for a placed tank block, found by position. Fluid amount and capacity sync the same
 * way as in the moving variant: the server sends a payload on change, and the client answers
 * getFluid and getCapacity from the stored values. Fluid-container clicks go from client to server
 * through an action tag. The client also watches for the storage wrapper's upgrade handler being
 * replaced, and reloads slots when that happens.
 */
package net.p3pp3rf1y.sophisticatedstorage.common.gui;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.tank.TankUpgradeContainer;
import net.p3pp3rf1y.sophisticatedcore.util.WorldHelper;
import net.p3pp3rf1y.sophisticatedstorage.block.TankBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.block.TankFluidHandler;
import net.p3pp3rf1y.sophisticatedstorage.init.ModBlocks;
import net.p3pp3rf1y.sophisticatedstorage.network.TankMenuUpdatePayload;

public class TankContainerMenu extends StorageContainerMenu implements ITankMenu {
	private static final String CONTAINER_INTERACTION_ACTION = "tankContainer";

	private int amount;
	private int capacity;

	private int lastSentAmount = -1;
	private int lastSentCapacity = -1;

	/**
	 * Upgrade handler seen at the last check; a different instance means the wrapper was rebuilt.
	 */
	private UpgradeHandler boundUpgradeHandler;

	public TankContainerMenu(int windowId, Player player, BlockPos pos) {
		super(ModBlocks.TANK_CONTAINER_TYPE.get(), windowId, player, pos, false, createContainerSlots(player, pos));
		boundUpgradeHandler = getStorageWrapper().getUpgradeHandler();
	}

	/**
	 * The supplier looks up the block entity on each call and throws if no tank is at pos. The
	 * slot layout matches the moving tank menu.
	 */
	private static List<Slot> createContainerSlots(Player player, BlockPos pos) {
		List<Slot> slots = TankUpgradeContainer.createContainerSlots(
				() -> WorldHelper.getBlockEntity(player.level(), pos, TankBlockEntity.class).orElseThrow().getStorageWrapper().getContainerInventory());
		for (int i = 0; i < slots.size(); i++) {
			slots.get(i).x = 32 + (i % 2) * 21;
			slots.get(i).y = 58 + (i / 2) * 32;
		}
		return slots;
	}

	@Override
	public void interactWithFluidContainer() {
		if (isClientSide()) {
			sendToServer(tag -> tag.putString("action", CONTAINER_INTERACTION_ACTION));
		} else {
			// Held stacks larger than one are refused, as in the moving tank menu.
			if (!stillValid(player) || getCarried().getCount() > 1) {
				return;
			}
			((TankBlockEntity) getStorageBlockEntity()).getStorageWrapper().getContainerHandler().interactWithCursorStack(getCarried(), stack -> {
				setCarried(stack);
				if (player instanceof ServerPlayer serverPlayer) {
					serverPlayer.connection.send(new ClientboundContainerSetSlotPacket(-1, incrementStateId(), -1, stack));
				}
			});
		}
	}

	@Override
	public void handlePacket(CompoundTag data) {
		if (CONTAINER_INTERACTION_ACTION.equals(data.getString("action"))) {
			interactWithFluidContainer();
		} else {
			super.handlePacket(data);
		}
	}

	@Override
	public FluidStack getFluid() {
		FluidStack fluid = ((TankBlockEntity) getStorageBlockEntity()).getStorageWrapper().getTankFluidHandler().getFluidInTank(0);
		// The client takes the fluid type from its local block entity and the amount from the last
		// synced payload.
		return player.level().isClientSide() ? fluid.copyWithAmount(amount) : fluid;
	}

	@Override
	public int getCapacity() {
		return player.level().isClientSide() ? capacity : ((TankBlockEntity) getStorageBlockEntity()).getStorageWrapper().getCapacity();
	}

	@Override
	public void setFluidData(int amount, int capacity) {
		this.amount = amount;
		this.capacity = capacity;
	}

	@Override
	public void broadcastChanges() {
		super.broadcastChanges();
		if (player instanceof ServerPlayer serverPlayer) {
			TankFluidHandler tankFluidHandler = ((TankBlockEntity) getStorageBlockEntity()).getStorageWrapper().getTankFluidHandler();
			// Reads straight from the fluid handler's tank 0 and sends only on change; the -1
			// initial values force the first send.
			int amount = tankFluidHandler.getFluidInTank(0).getAmount();
			int capacity = tankFluidHandler.getTankCapacity(0);
			if (lastSentAmount != amount || lastSentCapacity != capacity) {
				lastSentAmount = amount;
				lastSentCapacity = capacity;
				PacketDistributor.sendToPlayer(serverPlayer, new TankMenuUpdatePayload(containerId, amount, capacity));
			}
		}
	}

	public static TankContainerMenu fromBuffer(int windowId, Inventory inv, FriendlyByteBuf buffer) {
		// Client-side factory: rebuilds the menu from the position written into the open-menu
		// buffer.
		BlockPos pos = readMenuData(buffer, inv.player);
		return new TankContainerMenu(windowId, inv.player, pos);
	}

	@Override
	public boolean detectSettingsChangeAndReload() {
		boolean settingsChanged = super.detectSettingsChangeAndReload();
		UpgradeHandler upgradeHandler = getStorageWrapper().getUpgradeHandler();
		if (isClientSide() && upgradeHandler != boundUpgradeHandler) {
			boundUpgradeHandler = upgradeHandler;
			// Slots are refreshed here only when the parent call has not already reloaded them, so
			// no refresh runs twice.
			if (!settingsChanged) {
				refreshAllSlots();
				onUpgradesChanged();
			}
			return true;
		}
		return settingsChanged;
	}

	@Override
	public void openSettings() {
	}

	@Override
	public boolean stillValid(Player player) {
		// Also closes if this block stopped being the tank's primary block or was packed.
		return super.stillValid(player) && getStorageBlockEntity() instanceof TankBlockEntity tank && tank.isPrimary() && !tank.isPacked();
	}
}
