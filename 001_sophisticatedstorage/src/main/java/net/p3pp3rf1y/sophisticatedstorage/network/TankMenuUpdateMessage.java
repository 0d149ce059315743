package net.p3pp3rf1y.sophisticatedstorage.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;
import net.p3pp3rf1y.sophisticatedstorage.common.gui.ITankMenu;

public record TankMenuUpdateMessage(int containerId, int amount, int capacity) {
	/**
	 * Decode reads the fields back in this same order, so reordering one side without the other
	 * swaps amount and capacity.
	 */
	public static void encode(TankMenuUpdateMessage message, FriendlyByteBuf buffer) {
		buffer.m_130130_(message.containerId);
		buffer.m_130130_(message.amount);
		buffer.m_130130_(message.capacity);
	}

	public static TankMenuUpdateMessage decode(FriendlyByteBuf packetBuffer) {
		return new TankMenuUpdateMessage(
				packetBuffer.m_130242_(),
				packetBuffer.m_130242_(),
				packetBuffer.m_130242_()
		);
	}

	static void onMessage(TankMenuUpdateMessage message, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// The menu is touched on the game thread, not the network thread.
		context.enqueueWork(() -> {
			if (Minecraft.m_91087_().f_91074_ != null) {
				AbstractContainerMenu containerMenu = Minecraft.m_91087_().f_91074_.f_36096_;
				// A message whose container id no longer matches the open menu is dropped.
				if (containerMenu instanceof ITankMenu menu && Minecraft.m_91087_().f_91074_.f_36096_.f_38840_ == message.containerId) {
					menu.setFluidData(message.amount, message.capacity);
				}
			}
		});
		context.setPacketHandled(true);
	}
}
