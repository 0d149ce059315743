// Stand-in of the game.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
	T value();
	/**
	 * Always false in this stub, unlike the game's registry holders, which check the tags bound to
	 * them.
	 */
	default boolean is(TagKey<T> tag) { return false; }
	static <T> Holder<T> direct(T value) { return () -> value; }
}
