/*
 * Carries a menu's container id and a tank's fluid amount and capacity, encoded as three
 * variable-length ints. On handling, the values go to the player's open menu only when that menu
 * is an ITankMenu with the same container id. A packet that reaches a different or replaced menu
 * is dropped.
 */
package net.p3pp3rf1y.sophisticatedstorage.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.p3pp3rf1y.sophisticatedstorage.SophisticatedStorage;
import net.p3pp3rf1y.sophisticatedstorage.common.gui.ITankMenu;

public record TankMenuUpdatePayload(int containerId, int amount, int capacity) implements CustomPacketPayload {
	public static final Type<TankMenuUpdatePayload> TYPE = new Type<>(SophisticatedStorage.getRL("tank_menu_update"));

	/**
	 * The field order here must match the record's constructor order, because composite decodes
	 * positionally. VAR_INT keeps small amounts short, but negative values take five bytes.
	 */
	public static final StreamCodec<ByteBuf, TankMenuUpdatePayload> STREAM_CODEC = StreamCodec.composite(
			ByteBufCodecs.VAR_INT, TankMenuUpdatePayload::containerId,
			ByteBufCodecs.VAR_INT, TankMenuUpdatePayload::amount,
			ByteBufCodecs.VAR_INT, TankMenuUpdatePayload::capacity,
			TankMenuUpdatePayload::new
	);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handlePayload(TankMenuUpdatePayload msg, IPayloadContext context) {
		// The id check ensures fluid data for one menu instance is never applied to another tank
		// menu opened later.
		if (context.player().containerMenu instanceof ITankMenu tankMenu && context.player().containerMenu.containerId == msg.containerId) {
			tankMenu.setFluidData(msg.amount, msg.capacity);
		}
	}
}
