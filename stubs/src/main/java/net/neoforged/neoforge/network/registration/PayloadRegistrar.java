// Stand-in of the game.
package net.neoforged.neoforge.network.registration;

import java.util.*;
import java.util.concurrent.CompletableFuture;

import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.*;

public class PayloadRegistrar {
	private static final Map<String, Registration<?>> HANDLERS = new HashMap<>();
	/**
	 * The version is ignored here, while NeoForge uses it to check that both sides match.
	 */
	public PayloadRegistrar(String version) {}
	public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		HANDLERS.put("client " + type.id(), new Registration<>(codec, handler));
		return this;
	}
	public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		HANDLERS.put("server " + type.id(), new Registration<>(codec, handler));
		return this;
	}
	public static void deliver(CustomPacketPayload payload, boolean toClient, Player receiver) { HANDLERS.get((toClient ? "client " : "server ") + payload.type().id()).deliver(payload, receiver); }
	private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
		void deliver(CustomPacketPayload payload, Player receiver) {
			RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILTIN);
			codec.encode(buffer, (T) payload);
			handler.handle(codec.decode(buffer), new IPayloadContext() {
				public Player player() { return receiver; }
				// Runs the task at once on the calling thread, while NeoForge queues it for the
				// receiving side's main thread.
				public CompletableFuture<Void> enqueueWork(Runnable task) { return CompletableFuture.runAsync(task, Runnable::run); }
			});
		}
	}
}
