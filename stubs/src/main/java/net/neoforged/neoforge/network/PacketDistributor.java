// Stand-in of the game.
package net.neoforged.neoforge.network;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
	/**
	 * The payload goes straight to the local client player's handlers, unlike NeoForge, which
	 * sends it over that player's connection.
	 */
	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
		if (player.connection.client == null) return;
		PayloadRegistrar.deliver(payload, true, Minecraft.getInstance().player);
		List.of(payloads).forEach(other -> PayloadRegistrar.deliver(other, true, Minecraft.getInstance().player));
	}
	public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
		ServerPlayer player = Minecraft.getInstance().player.connection.server.player;
		player.server.executeBlocking(() -> {
			PayloadRegistrar.deliver(payload, false, player);
			List.of(payloads).forEach(other -> PayloadRegistrar.deliver(other, false, player));
		});
	}
}
