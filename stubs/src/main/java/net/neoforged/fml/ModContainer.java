// Stand-in of the game.
package net.neoforged.fml;

import java.util.*;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
	private final String modId;
	private final IEventBus eventBus;
	final List<ModConfigSpec> configs = new ArrayList<>();
	public ModContainer(String modId, IEventBus eventBus) { this.modId = modId; this.eventBus = eventBus; }
	public String getModId() { return modId; }
	public IEventBus getEventBus() { return eventBus; }
	/**
	 * The type is ignored here, while the game registers a ModConfig of that type for the spec.
	 */
	public void registerConfig(ModConfig.Type type, ModConfigSpec spec) { configs.add(spec); }
}
