// Stand-in of the game.
package com.mojang.serialization;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
	Codec<Integer> INT = of(value -> DataResult.success(IntTag.valueOf(value)), tag -> DataResult.success(((NumericTag) tag).getAsInt()));
	Codec<Boolean> BOOL = INT.xmap(value -> value != 0, value -> value ? 1 : 0);
	Codec<String> STRING = of(value -> DataResult.success(StringTag.valueOf(value)), tag -> DataResult.success(((StringTag) tag).getAsString()));
	DataResult<Tag> write(A value);
	DataResult<A> read(Tag tag);
	static <A> Codec<A> of(Function<A, DataResult<Tag>> writer, Function<Tag, DataResult<A>> reader) {
		return new Codec<>() {
			@Override
			public DataResult<Tag> write(A value) { return writer.apply(value); }
			@Override
			public DataResult<A> read(Tag tag) { return reader.apply(tag); }
		};
	}
	/**
	 * Out-of-range values throw here, where the library returns an error result.
	 */
	static Codec<Integer> intRange(int min, int max) {
		Function<Integer, Integer> check = value -> (int) (Objects.checkIndex((long) value - min, (long) max - min + 1) + min);
		return INT.xmap(check, check);
	}
	/**
	 * ops is ignored and input is cast to Tag, unlike the library, which decodes through the given
	 * ops.
	 */
	default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
		try {
			return read((Tag) input);
		} catch (RuntimeException e) {
			return DataResult.error(e::toString);
		}
	}
	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) { return of(value -> write(from.apply(value)), tag -> read(tag).map(to)); }
	default Codec<List<A>> listOf() {
		return of(values -> {
			ListTag list = new ListTag();
			values.forEach(value -> list.add(write(value).getOrThrow()));
			return DataResult.success(list);
		}, tag -> DataResult.success(((ListTag) tag).stream().map(element -> read(element).getOrThrow()).toList()));
	}
	default MapCodec<A> fieldOf(String name) {
		return MapCodec.of((value, map) -> write(value).map(tag -> {
			map.put(name, tag);
			return map;
		}), map -> map.contains(name) ? read(map.get(name)) : DataResult.error(() -> "No key " + name + " in " + map));
	}
}
