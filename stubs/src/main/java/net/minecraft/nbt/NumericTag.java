// Stand-in of the game.
package net.minecraft.nbt;

public class NumericTag implements Tag {
	private final Number data;
	NumericTag(Number data) { this.data = data; }
	public int getAsInt() { return data.intValue(); }
	public long getAsLong() { return data.longValue(); }
	@Override
	public byte getId() { return data instanceof Long ? TAG_LONG : TAG_INT; }
	@Override
	public NumericTag copy() { return this; }
	@Override
	public boolean equals(Object o) { return o instanceof NumericTag other && data.equals(other.data); }
	@Override
	public int hashCode() { return data.hashCode(); }
	/**
	 * Longs print as 5 here, unlike the game's 5L.
	 */
	@Override
	public String toString() { return data.toString(); }
}
