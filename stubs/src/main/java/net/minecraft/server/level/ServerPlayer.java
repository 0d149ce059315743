// Stand-in of the game.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
	public final MinecraftServer server;
	public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
	private int containerCounter;
	public ServerPlayer(MinecraftServer server, ServerLevel level) { super(level); this.server = server; }
	public OptionalInt openMenu(MenuProvider menuProvider) { return openMenu(menuProvider, buffer -> {}); }
	public OptionalInt openMenu(MenuProvider menuProvider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
		if (containerMenu != inventoryMenu) closeContainer();
		containerCounter = containerCounter % 100 + 1;
		AbstractContainerMenu menu = menuProvider.createMenu(containerCounter, getInventory(), this);
		if (menu == null) return OptionalInt.empty();
		RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), server.registryAccess());
		extraDataWriter.accept(buffer);
		containerMenu = menu;
		// The client gets the screen by direct call here, where the game sends an open-screen
		// packet.
		if (connection.client != null) connection.client.handleOpenScreen(menu.containerId, menu.getType(), menuProvider.getDisplayName(), buffer);
		menu.synchronizer = (slot, stack) -> connection.send(new ClientboundContainerSetSlotPacket(slot < 0 ? -1 : menu.containerId, menu.incrementStateId(), slot, stack));
		menu.broadcastChanges();
		return OptionalInt.of(containerCounter);
	}
	public void closeContainer() {
		if (connection.client != null) connection.client.handleContainerClose(containerMenu.containerId);
		doCloseContainer();
	}
	public void doCloseContainer() { containerMenu.removed(this); containerMenu = inventoryMenu; }
	/**
	 * Only syncs and checks the open menu and ticks inventory items; the game's player tick does
	 * much more.
	 */
	public void tick() {
		containerMenu.broadcastChanges();
		if (!containerMenu.stillValid(this)) closeContainer();
		for (int slot = 0; slot < getInventory().items.size(); slot++) getInventory().items.get(slot).inventoryTick(level(), this, slot, getInventory().selected == slot);
	}
}
