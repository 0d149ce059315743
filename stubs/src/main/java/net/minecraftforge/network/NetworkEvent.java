// Stand-in of the game.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
	public static class Context {
		/**
		 * Runs the work at once on this thread, while Forge queues it for the main thread.
		 */
		public CompletableFuture<Void> enqueueWork(Runnable work) { work.run(); return CompletableFuture.completedFuture(null); }
		public void setPacketHandled(boolean packetHandled) {
		}
	}
}
