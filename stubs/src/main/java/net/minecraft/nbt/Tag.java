// Stand-in of the game.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
	byte TAG_INT = 3;
	byte TAG_LONG = 4;
	byte TAG_STRING = 8;
	byte TAG_LIST = 9;
	byte TAG_COMPOUND = 10;
	byte getId();
	Tag copy();
	default String getAsString() { return toString(); }
}
