// Stand-in of the game.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;

public class MultiPlayerGameMode {
	private final ClientPacketListener connection;
	public MultiPlayerGameMode(ClientPacketListener connection) { this.connection = connection; }
	public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
		player.containerMenu.clicked(slotId, mouseButton, clickType, player);
		// Calls the server directly instead of sending a packet.
		connection.server.handleContainerClick(containerId, slotId, mouseButton, clickType);
	}
}
