// Stand-in of the game.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Null elements are accepted here, unlike the game's list, which rejects them.
 */
public class NonNullList<E> extends ArrayList<E> {
	public static <E> NonNullList<E> create() { return new NonNullList<>(); }
	public static <E> NonNullList<E> withSize(int size, E defaultValue) {
		NonNullList<E> list = new NonNullList<>();
		list.addAll(Collections.nCopies(size, defaultValue));
		return list;
	}
}
