/*
 * The client sends one boolean, and handlePayload runs on receipt with the sender as the context
 * player. The handler changes the stack in the main hand and tells the player the result.
 */
package net.p3pp3rf1y.sophisticatedstorage.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.p3pp3rf1y.sophisticatedstorage.SophisticatedStorage;
import net.p3pp3rf1y.sophisticatedstorage.item.TankBlockItem;

/**
 * Asks the server to switch the tank item in the main hand to its next or previous mode.
 */
public record TankItemModePayload(boolean next) implements CustomPacketPayload {
	public static final Type<TankItemModePayload> TYPE = new Type<>(SophisticatedStorage.getRL("tank_item_mode"));
	/**
	 * Only the direction flag is encoded, so the target stack is whatever is in the main hand when
	 * the payload is handled.
	 */
	public static final StreamCodec<ByteBuf, TankItemModePayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.BOOL, TankItemModePayload::next,
			TankItemModePayload::new
	);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handlePayload(TankItemModePayload msg, IPayloadContext context) {
		ItemStack stack = context.player().getMainHandItem();
		// If the hand no longer holds a tank item by the time the payload arrives, nothing
		// happens.
		if (stack.getItem() instanceof TankBlockItem) {
			TankBlockItem.cycleMode(stack, msg.next);
			// Passing true shows the message in the action bar rather than the chat.
			context.player().displayClientMessage(TankBlockItem.getModeMessage(stack), true);
		}
	}
}
