// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore;

import net.minecraft.resources.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.*;
import net.neoforged.fml.common.*;
import net.neoforged.neoforge.network.event.*;
import net.p3pp3rf1y.sophisticatedcore.init.*;
import net.p3pp3rf1y.sophisticatedcore.network.*;

@Mod(SophisticatedCore.MOD_ID)
public class SophisticatedCore {
	public static final String MOD_ID = "sophisticatedcore";
	public SophisticatedCore(IEventBus modBus, ModContainer container) {
		ModCoreDataComponents.DATA_COMPONENT_TYPES.register(modBus);
		ModCoreFluids.register(modBus);
		modBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar(MOD_ID).playToServer(SyncContainerClientDataPayload.TYPE, SyncContainerClientDataPayload.STREAM_CODEC, SyncContainerClientDataPayload::handlePayload));
	}
	public static ResourceLocation getRL(String path) { return ResourceLocation.fromNamespaceAndPath(MOD_ID, path); }
}
