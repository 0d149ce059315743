// Stand-in of the game.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final ResourceLocation defaultKey;
	private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
	private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
	private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();
	public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultKey) { this.key = key; this.defaultKey = defaultKey; }
	public static <V, T extends V> T register(Registry<V> registry, String id, T value) { return register(registry, ResourceLocation.parse(id), value); }
	/**
	 * A repeated id silently replaces the earlier entry here, while the game throws
	 * IllegalStateException for a duplicate key.
	 */
	public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
		registry.byId.put(id, value);
		registry.byValue.put(value, id);
		return value;
	}
	public ResourceKey<? extends Registry<T>> key() { return key; }
	public ResourceLocation getKey(T value) { return byValue.getOrDefault(value, defaultKey); }
	public T get(ResourceLocation id) { return byId.getOrDefault(id, defaultKey == null ? null : byId.get(defaultKey)); }
	public Optional<T> getOptional(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }
	public Set<ResourceLocation> keySet() { return byId.keySet(); }
	@Override
	public Iterator<T> iterator() { return byId.values().iterator(); }
	public void addToTag(TagKey<T> tag, T value) { tags.computeIfAbsent(tag, t -> new LinkedHashSet<>()).add(value); }
	public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) { return tags.getOrDefault(tag, Set.of()).stream().map(this::wrapAsHolder).toList(); }
	public Holder<T> wrapAsHolder(T value) {
		return new Holder<>() {
			@Override
			public T value() { return value; }
			@Override
			public boolean is(TagKey<T> tag) { return tags.getOrDefault(tag, Set.of()).contains(value); }
		};
	}
}
