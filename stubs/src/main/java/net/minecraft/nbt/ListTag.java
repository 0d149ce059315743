// Stand-in of the game.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Mixed tag types are accepted here; the game's list refuses a tag of another type.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
	@Override
	public byte getId() { return TAG_LIST; }
	public CompoundTag getCompound(int index) { return index >= 0 && index < size() && get(index) instanceof CompoundTag tag ? tag : new CompoundTag(); }
	@Override
	public ListTag copy() { ListTag copy = new ListTag(); forEach(tag -> copy.add(tag.copy())); return copy; }
}
