// Stand-in of the game.
package net.minecraft.client.multiplayer;

import net.minecraft.client.*;
import net.minecraft.client.gui.screens.*;
import net.minecraft.core.*;
import net.minecraft.network.*;
import net.minecraft.network.chat.*;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.network.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;

public class ClientPacketListener {
	public final ServerGamePacketListenerImpl server;
	private final Minecraft minecraft = Minecraft.getInstance();
	public ClientPacketListener(ServerGamePacketListenerImpl server) {
		this.server = server;
		minecraft.gameMode = new MultiPlayerGameMode(this);
	}
	public void handleBlockUpdate(BlockPos pos, BlockState state) { minecraft.level.setBlock(pos, state, 19); }
	public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
		BlockEntity blockEntity = minecraft.level.getBlockEntity(packet.getPos());
		if (blockEntity != null && blockEntity.getType() == packet.getType()) blockEntity.onDataPacket(null, packet, minecraft.level.registryAccess());
	}
	/**
	 * Only id -1 and the open menu's id are handled; the game also writes id -2 into the player's
	 * inventory.
	 */
	public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
		AbstractContainerMenu menu = minecraft.player.containerMenu;
		if (packet.getContainerId() == -1) menu.setCarried(packet.getItem());
		else if (packet.getContainerId() == menu.containerId) menu.setItem(packet.getSlot(), packet.getStateId(), packet.getItem());
	}
	public void handleOpenScreen(int containerId, MenuType<?> type, Component title, RegistryFriendlyByteBuf extraData) {
		AbstractContainerMenu menu = minecraft.player.containerMenu = type.create(containerId, minecraft.player.getInventory(), extraData);
		minecraft.setScreen(MenuScreens.create(type, menu, minecraft.player.getInventory(), title));
	}
	public void handleContainerClose(int containerId) { minecraft.player.clientSideCloseContainer(); }
}
