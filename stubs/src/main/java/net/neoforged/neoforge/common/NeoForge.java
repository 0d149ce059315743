// Stand-in of the game.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.*;

/**
 * Loading this class selects Log4j's simple logger factory unless one is already set, which
 * NeoForge does not do.
 */
public class NeoForge {
	static { System.getProperties().putIfAbsent("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory"); }
	public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
