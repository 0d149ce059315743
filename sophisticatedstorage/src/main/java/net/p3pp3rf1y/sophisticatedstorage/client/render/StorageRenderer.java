package net.p3pp3rf1y.sophisticatedstorage.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.p3pp3rf1y.sophisticatedcore.upgrades.IUpgradeItem;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.item.TankBlockItem;

/**
 * Displays the player has hidden show up again while the held item is one they matter for: an
 * upgrade for the upgrade display, a tank (which only stacks on its own tier) for the tier, and a
 * fluid container for the lock.
 */
public abstract class StorageRenderer<T extends StorageBlockEntity> implements BlockEntityRenderer<T> {
	protected boolean holdsItemThatShowsUpgrades() {
		return getHeldItem().getItem() instanceof IUpgradeItem<?>;
	}

	protected boolean shouldShowDisabledUpgradesDisplay(T blockEntity) {
		// Switched-off upgrades are shown only to a player who is handling upgrades.
		return holdsItemThatShowsUpgrades();
	}

	protected boolean holdsItemThatShowsHiddenTiers() {
		return getHeldItem().getItem() instanceof TankBlockItem;
	}

	protected boolean holdsToolInToggleLockOrLockDisplay() {
		return getHeldItem().getCapability(Capabilities.FluidHandler.ITEM) != null;
	}

	private static ItemStack getHeldItem() {
		LocalPlayer player = Minecraft.getInstance().player;
		return player == null ? ItemStack.EMPTY : player.getMainHandItem();
	}
}
