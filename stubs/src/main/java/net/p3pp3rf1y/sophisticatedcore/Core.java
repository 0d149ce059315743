// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore;

import io.netty.buffer.*;
import net.minecraft.nbt.*;
import net.minecraft.network.codec.*;
import net.minecraft.network.protocol.common.custom.*;
import net.minecraft.resources.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.*;
import net.neoforged.fml.common.*;
import net.neoforged.neoforge.network.event.*;
import net.p3pp3rf1y.sophisticatedcore.common.gui.*;
import net.p3pp3rf1y.sophisticatedcore.init.*;

@Mod(Core.MOD_ID)
public class Core {
	public static final String MOD_ID = "sophisticatedcore";
	public Core(IEventBus modBus, ModContainer container) {
		ModCoreDataComponents.DATA_COMPONENT_TYPES.register(modBus);
		ModCoreFluids.register(modBus);
		modBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar(MOD_ID).playToServer(SyncContainerClientDataPayload.TYPE, SyncContainerClientDataPayload.STREAM_CODEC, (payload, context) -> {
			if (context.player().containerMenu instanceof ISyncedContainer menu) menu.handlePacket(payload.data());
		}));
	}
	public static ResourceLocation getRL(String path) { return ResourceLocation.fromNamespaceAndPath(MOD_ID, path); }
	public record SyncContainerClientDataPayload(CompoundTag data) implements CustomPacketPayload {
		public static final Type<SyncContainerClientDataPayload> TYPE = new Type<>(getRL("sync_container_client_data"));
		public static final StreamCodec<ByteBuf, SyncContainerClientDataPayload> STREAM_CODEC = ByteBufCodecs.COMPOUND_TAG.map(SyncContainerClientDataPayload::new, SyncContainerClientDataPayload::data);
		public Type<? extends CustomPacketPayload> type() { return TYPE; }
	}
}
