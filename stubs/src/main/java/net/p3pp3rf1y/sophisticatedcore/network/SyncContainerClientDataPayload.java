// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.network;

import io.netty.buffer.*;
import net.minecraft.nbt.*;
import net.minecraft.network.codec.*;
import net.minecraft.network.protocol.common.custom.*;
import net.neoforged.neoforge.network.handling.*;
import net.p3pp3rf1y.sophisticatedcore.*;
import net.p3pp3rf1y.sophisticatedcore.common.gui.*;

public record SyncContainerClientDataPayload(CompoundTag data) implements CustomPacketPayload {
	public static final Type<SyncContainerClientDataPayload> TYPE = new Type<>(SophisticatedCore.getRL("sync_container_client_data"));
	public static final StreamCodec<ByteBuf, SyncContainerClientDataPayload> STREAM_CODEC = ByteBufCodecs.COMPOUND_TAG.map(SyncContainerClientDataPayload::new, SyncContainerClientDataPayload::data);
	public Type<? extends CustomPacketPayload> type() { return TYPE; }
	public static void handlePayload(SyncContainerClientDataPayload payload, IPayloadContext context) {
		if (context.player().containerMenu instanceof ISyncedContainer container) container.handlePacket(payload.data());
	}
}
