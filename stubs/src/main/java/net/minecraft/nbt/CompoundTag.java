// Stand-in of the game.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public class CompoundTag extends HashMap<String, Tag> implements Tag {
	public static final Codec<CompoundTag> CODEC = Codec.of(DataResult::success, tag -> DataResult.success((CompoundTag) tag));
	@Override
	public byte getId() { return TAG_COMPOUND; }
	public void putInt(String key, int value) { put(key, IntTag.valueOf(value)); }
	public void putLong(String key, long value) { put(key, new NumericTag(value)); }
	/**
	 * Booleans are stored as int tags here; the game uses byte tags.
	 */
	public void putBoolean(String key, boolean value) { putInt(key, value ? 1 : 0); }
	public void putString(String key, String value) { put(key, StringTag.valueOf(value)); }
	/**
	 * UUIDs are stored as strings here, so hasUUID looks for a string tag; the game writes and
	 * expects an array of four ints.
	 */
	public void putUUID(String key, UUID value) { putString(key, value.toString()); }
	public boolean contains(String key) { return containsKey(key); }
	private NumericTag number(String key) { return get(key) instanceof NumericTag tag ? tag : IntTag.valueOf(0); }
	public int getInt(String key) { return number(key).getAsInt(); }
	public long getLong(String key) { return number(key).getAsLong(); }
	public boolean getBoolean(String key) { return getInt(key) != 0; }
	public String getString(String key) { return get(key) instanceof StringTag tag ? tag.getAsString() : ""; }
	public boolean hasUUID(String key) { return get(key) instanceof StringTag; }
	public UUID getUUID(String key) { return UUID.fromString(getString(key)); }
	public CompoundTag getCompound(String key) { return get(key) instanceof CompoundTag tag ? tag : new CompoundTag(); }
	public ListTag getList(String key, int type) { return get(key) instanceof ListTag tag && (tag.isEmpty() || tag.get(0).getId() == type) ? tag : new ListTag(); }
	public Set<String> getAllKeys() { return keySet(); }
	@Override
	public CompoundTag copy() { CompoundTag copy = new CompoundTag(); forEach((key, tag) -> copy.put(key, tag.copy())); return copy; }
	public CompoundTag merge(CompoundTag other) {
		other.forEach((key, tag) -> put(key, tag instanceof CompoundTag compound && get(key) instanceof CompoundTag existing ? existing.merge(compound) : tag.copy()));
		return this;
	}
}
