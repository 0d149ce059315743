// Stand-in of the game.
package net.minecraft.util;

import java.util.Objects;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface StringRepresentable {
	String getSerializedName();
	static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) { return new EnumCodec<>(values.get()); }
	class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
		private final E[] values;
		EnumCodec(E[] values) { this.values = values; }
		public E byName(String name) {
			for (E value : values) {
				if (value.getSerializedName().equals(name)) {
					return value;
				}
			}
			return null;
		}
		@Override
		public DataResult<Tag> write(E value) { return DataResult.success(StringTag.valueOf(value.getSerializedName())); }
		@Override
		public DataResult<E> read(Tag tag) { return DataResult.success(Objects.requireNonNull(byName(tag.getAsString()), tag::getAsString)); }
	}
}
