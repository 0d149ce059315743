/*
 * Each side builds the menu against the block entity found at the sent position, and the
 * constructor throws if none is there. On the server the constructor raises the block entity's
 * openers count and removed lowers it, so each opened menu is counted once in each direction.
 * stillValid keeps the menu open only while that same block entity is still in the world at its
 * position and the player stays within reach.
 */
package net.p3pp3rf1y.sophisticatedstorage.common.gui;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler;
import net.p3pp3rf1y.sophisticatedcore.util.NoopStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.util.WorldHelper;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity;

/**
 * Menu of a placed storage. The block position is the only menu data sent to the client, which
 * finds its own copy of the block entity there.
 */
public abstract class StorageContainerMenu extends StorageContainerMenuBase<IStorageWrapper> {
	/**
	 * A squared distance, so it allows 8 blocks from the block's centre.
	 */
	private static final double MAX_DISTANCE_SQR = 64;
	private final StorageBlockEntity storageBlockEntity;

	protected StorageContainerMenu(MenuType<?> menuType, int windowId, Player player, BlockPos pos, boolean shouldLockStorageItemSlot, List<Slot> extraSlots) {
		// orElseThrow means a position without a storage block entity fails the whole menu
		// construction instead of giving a menu with no storage.
		this(menuType, windowId, player, WorldHelper.getBlockEntity(player.level(), pos, StorageBlockEntity.class).orElseThrow(), shouldLockStorageItemSlot, extraSlots);
	}

	private StorageContainerMenu(MenuType<?> menuType, int windowId, Player player, StorageBlockEntity storageBlockEntity, boolean shouldLockStorageItemSlot, List<Slot> extraSlots) {
		super(menuType, windowId, player, storageBlockEntity.getStorageWrapper(), NoopStorageWrapper.INSTANCE, -1, shouldLockStorageItemSlot, extraSlots);
		this.storageBlockEntity = storageBlockEntity;
		// The client also builds this menu, so the openers count is changed only on the server,
		// where removed undoes it.
		if (!player.level().isClientSide) {
			storageBlockEntity.getOpenersCounter().incrementOpeners(player, player.level(), storageBlockEntity.getBlockPos(), storageBlockEntity.getBlockState());
		}
	}

	public static void writeMenuData(FriendlyByteBuf buffer, Player player, BlockPos pos) {
		// Must mirror readMenuData: one block position is written and the same one is read back.
		buffer.writeBlockPos(pos);
	}

	public static BlockPos readMenuData(FriendlyByteBuf buffer, Player player) {
		return buffer.readBlockPos();
	}

	public StorageBlockEntity getStorageBlockEntity() {
		return storageBlockEntity;
	}

	@Override
	public Optional<BlockPos> getBlockPosition() {
		return Optional.of(storageBlockEntity.getBlockPos());
	}

	@Override
	protected StorageUpgradeSlot instantiateUpgradeSlot(UpgradeHandler upgradeHandler, int slot) {
		return new StorageUpgradeSlot(this, upgradeHandler, slot);
	}

	@Override
	protected boolean storageItemHasChanged() {
		// A placed storage has no storage item that could be swapped.
		return false;
	}

	@Override
	public boolean stillValid(Player player) {
		BlockPos pos = storageBlockEntity.getBlockPos();
		// The identity check closes the menu if the block was broken and a new block entity now
		// sits at the same position. Example: for pos (0, 64, 0) the centre is (0.5, 64.5, 0.5),
		// so a player at (0.5, 64.5, 8.5) is at squared distance 64 and still valid, and one a
		// step further is not.
		return !storageBlockEntity.isRemoved() && player.level().getBlockEntity(pos) == storageBlockEntity
				&& player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= MAX_DISTANCE_SQR;
	}

	@Override
	public void removed(Player player) {
		super.removed(player);
		// Server-only, matching the increment in the constructor, so every menu that is closed
		// releases its opener.
		if (!player.level().isClientSide) {
			storageBlockEntity.getOpenersCounter().decrementOpeners(player, player.level(), storageBlockEntity.getBlockPos(), storageBlockEntity.getBlockState());
		}
	}
}
