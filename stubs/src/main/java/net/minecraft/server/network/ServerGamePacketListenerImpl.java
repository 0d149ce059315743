// Stand-in of the game.
package net.minecraft.server.network;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;

public class ServerGamePacketListenerImpl {
	public final ServerPlayer player;
	public ClientPacketListener client;
	public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }
	/**
	 * Delivers only block entity data and slot packets, by direct call; other packets are dropped,
	 * unlike the game's connection.
	 */
	public void send(Packet<?> packet) {
		if (client != null && packet instanceof ClientboundBlockEntityDataPacket data) client.handleBlockEntityData(data);
		if (client != null && packet instanceof ClientboundContainerSetSlotPacket slot) client.handleContainerSetSlot(slot);
	}
	public void handleContainerClick(int containerId, int slotId, int button, ClickType clickType) {
		player.server.executeBlocking(() -> {
			if (player.containerMenu.containerId == containerId && player.containerMenu.stillValid(player)) {
				player.containerMenu.clicked(slotId, button, clickType, player);
				player.containerMenu.broadcastChanges();
			}
		});
	}
	public void handleContainerClose(int containerId) { player.server.executeBlocking(player::doCloseContainer); }
}
