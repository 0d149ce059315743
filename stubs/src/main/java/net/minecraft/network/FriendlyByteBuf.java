// Stand-in of the game.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import net.minecraft.core.BlockPos;

public class FriendlyByteBuf extends DuplicatedByteBuf {
	public FriendlyByteBuf(ByteBuf source) { super(source); }
	public static ByteBuf writeVarInt(ByteBuf buf, int value) {
		for (; (value & -128) != 0; value >>>= 7) {
			buf.writeByte(value & 127 | 128);
		}
		return buf.writeByte(value);
	}
	/**
	 * No byte count limit applies here; the game rejects a VarInt longer than five bytes.
	 */
	public static int readVarInt(ByteBuf buf) {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			byte b = buf.readByte();
			value |= (b & 127) << shift;
			if (b >= 0) {
				return value;
			}
		}
	}
	public FriendlyByteBuf writeVarInt(int value) { writeVarInt(this, value); return this; }
	public int readVarInt() { return readVarInt(this); }
	public FriendlyByteBuf writeBlockPos(BlockPos pos) { writeLong(pos.asLong()); return this; }
	public BlockPos readBlockPos() { return BlockPos.of(readLong()); }
	public FriendlyByteBuf writeEnum(Enum<?> value) { return writeVarInt(value.ordinal()); }
	public <T extends Enum<T>> T readEnum(Class<T> enumClass) { return enumClass.getEnumConstants()[readVarInt()]; }
}
