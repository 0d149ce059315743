// Stand-in of the game.
package net.minecraft.server;

import java.util.concurrent.*;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.*;
import net.neoforged.fml.util.thread.SidedThreadGroups;

public class MinecraftServer {
	private static final ExecutorService SERVER_THREAD = Executors.newSingleThreadExecutor(task -> {
		Thread thread = SidedThreadGroups.SERVER.newThread(task);
		thread.setDaemon(true);
		return thread;
	});
	private final ServerLevel overworld = new ServerLevel(this);
	public ServerLevel overworld() { return overworld; }
	public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }
	public void executeBlocking(Runnable task) {
		try {
			if (Thread.currentThread().getThreadGroup() == SidedThreadGroups.SERVER) {
				task.run();
			} else {
				SERVER_THREAD.submit(task).get();
			}
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Error error) throw error;
			throw e.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(e.getCause());
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
	/**
	 * Ticks only the overworld and its players, where the game's tick takes a BooleanSupplier and
	 * runs every level.
	 */
	public void tickServer() {
		executeBlocking(() -> {
			overworld.tick();
			overworld.players().forEach(ServerPlayer::tick);
		});
	}
}
