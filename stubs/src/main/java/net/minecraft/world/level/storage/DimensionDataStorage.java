// Stand-in of the game.
package net.minecraft.world.level.storage;

import java.util.*;

import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
	private final Map<String, SavedData> cache = new HashMap<>();
	/**
	 * Never reads from disk and ignores the deserializer, while the game loads saved data first.
	 */
	public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) { return (T) cache.computeIfAbsent(name, key -> factory.constructor().get()); }
}
