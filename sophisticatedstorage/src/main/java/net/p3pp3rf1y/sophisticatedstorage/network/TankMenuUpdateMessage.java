/*
 * Sends a tank's fluid amount and capacity to the client, which applies them to the player's open
 * menu if its container id matches.
 */
package net.p3pp3rf1y.sophisticatedstorage.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;
import net.p3pp3rf1y.sophisticatedstorage.common.gui.ITankMenu;

public record TankMenuUpdateMessage(int containerId, int amount, int capacity) {
	public static void encode(TankMenuUpdateMessage message, FriendlyByteBuf buffer) {
		buffer.writeVarInt(message.containerId);
		buffer.writeVarInt(message.amount);
		buffer.writeVarInt(message.capacity);
	}

	/**
	 * Reads the three varints in the order encode writes them (id, amount, capacity); changing
	 * either side alone misassigns the fields.
	 */
	public static TankMenuUpdateMessage decode(FriendlyByteBuf packetBuffer) {
		return new TankMenuUpdateMessage(
				packetBuffer.readVarInt(),
				packetBuffer.readVarInt(),
				packetBuffer.readVarInt()
		);
	}

	static void onMessage(TankMenuUpdateMessage message, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// The menu update is queued as work rather than run directly in the network handler.
		context.enqueueWork(() -> {
			if (Minecraft.getInstance().player != null) {
				AbstractContainerMenu containerMenu = Minecraft.getInstance().player.containerMenu;
				// The id check drops updates meant for a menu the player has since closed or
				// replaced.
				if (containerMenu instanceof ITankMenu menu && containerMenu.containerId == message.containerId) {
					menu.setFluidData(message.amount, message.capacity);
				}
			}
		});
		context.setPacketHandled(true);
	}
}
