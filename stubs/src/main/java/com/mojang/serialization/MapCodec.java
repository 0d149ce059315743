// Stand-in of the game.
package com.mojang.serialization;

import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.nbt.CompoundTag;

public abstract class MapCodec<A> {
	public abstract DataResult<CompoundTag> write(A value, CompoundTag map);
	public abstract DataResult<A> read(CompoundTag map);
	public static <A> MapCodec<A> of(BiFunction<A, CompoundTag, DataResult<CompoundTag>> writer, Function<CompoundTag, DataResult<A>> reader) {
		return new MapCodec<>() {
			@Override
			public DataResult<CompoundTag> write(A value, CompoundTag map) { return writer.apply(value, map); }
			@Override
			public DataResult<A> read(CompoundTag map) { return reader.apply(map); }
		};
	}
	public static <A> MapCodec<A> unit(A value) { return of((v, map) -> DataResult.success(map), map -> DataResult.success(value)); }
	/**
	 * Returns the same codec, where the library's stable() returns one with a stable lifecycle.
	 */
	public MapCodec<A> stable() { return this; }
	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(getter, this); }
	public Codec<A> codec() {
		return Codec.of(value -> write(value, new CompoundTag()).map(map -> map), tag -> read((CompoundTag) tag));
	}
}
