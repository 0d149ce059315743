// Stand-in of the game.
package net.minecraft.client.player;

import net.minecraft.client.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.world.entity.player.*;

public class LocalPlayer extends Player {
	public final ClientPacketListener connection;
	public LocalPlayer(ClientLevel level, ClientPacketListener connection) {
		super(level);
		this.connection = connection;
	}
	public void closeContainer() {
		// Calls the server directly instead of sending a close packet.
		connection.server.handleContainerClose(containerMenu.containerId);
		clientSideCloseContainer();
	}
	public void clientSideCloseContainer() {
		super.closeContainer();
		Minecraft.getInstance().setScreen(null);
	}
}
