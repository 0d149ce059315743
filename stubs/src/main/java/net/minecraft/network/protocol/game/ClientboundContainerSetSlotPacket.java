// Stand-in of the game.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public record ClientboundContainerSetSlotPacket(int getContainerId, int getStateId, int getSlot, ItemStack getItem) implements Packet<ClientGamePacketListener> {
	public ClientboundContainerSetSlotPacket { getItem = getItem.copy(); }
}
