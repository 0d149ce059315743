// Stand-in of the game.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
	private IntTag(int data) { super(data); }
	public static IntTag valueOf(int data) { return new IntTag(data); }
}
