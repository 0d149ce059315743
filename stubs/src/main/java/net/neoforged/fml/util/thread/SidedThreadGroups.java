// Stand-in of the game.
package net.neoforged.fml.util.thread;

import java.util.concurrent.ThreadFactory;

public final class SidedThreadGroups {
	/**
	 * Only a SERVER group exists in this stub; NeoForge also defines a CLIENT group.
	 */
	public static final SidedThreadGroup SERVER = new SidedThreadGroup("SERVER");
	public static final class SidedThreadGroup extends ThreadGroup implements ThreadFactory {
		SidedThreadGroup(String name) { super(name); }
		@Override
		public Thread newThread(Runnable runnable) { return new Thread(this, runnable); }
	}
}
