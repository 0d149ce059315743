// Stand-in of the game.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
	private final ResourceKey<R> key;
	DeferredHolder(ResourceKey<R> key) { this.key = key; }
	@Override
	public T value() {
		// The registry is looked up on every call, while NeoForge binds the holder to its value
		// once.
		return (T) ((Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry())).getOptional(key.location()).orElseThrow();
	}
	@Override
	public T get() { return value(); }
	public ResourceLocation getId() { return key.location(); }
}
