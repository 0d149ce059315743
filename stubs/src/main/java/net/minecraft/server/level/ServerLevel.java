// Stand-in of the game.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	private final DimensionDataStorage dataStorage = new DimensionDataStorage();
	public ServerLevel(MinecraftServer server) { super(false); this.server = server; }
	public MinecraftServer getServer() { return server; }
	public DimensionDataStorage getDataStorage() { return dataStorage; }
	public List<ServerPlayer> players() { return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList(); }
	/**
	 * Ignores flags and both states and sends at once to each connected player; the game batches
	 * changes for players tracking the chunk.
	 */
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
		for (ServerPlayer player : players()) {
			if (player.connection.client == null) continue;
			player.connection.client.handleBlockUpdate(pos, getBlockState(pos));
			BlockEntity blockEntity = getBlockEntity(pos);
			Packet<?> packet = blockEntity == null ? null : blockEntity.getUpdatePacket();
			if (packet != null) player.connection.send(packet);
		}
	}
	public void tick() { gameTime++; tickBlockEntities(); }
}
