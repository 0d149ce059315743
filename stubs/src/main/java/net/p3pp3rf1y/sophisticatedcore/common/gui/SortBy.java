// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.common.gui;

import java.util.*;

import com.mojang.serialization.*;
import io.netty.buffer.*;
import net.minecraft.network.codec.*;
import net.minecraft.util.*;

public enum SortBy implements StringRepresentable {
	NAME, COUNT;
	public static final Codec<SortBy> CODEC = Codec.STRING.xmap(SortBy::fromName, SortBy::getSerializedName);
	public static final StreamCodec<ByteBuf, SortBy> STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(SortBy::fromName, SortBy::getSerializedName);
	public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
	public static SortBy fromName(String name) { return Arrays.stream(values()).filter(sortBy -> sortBy.getSerializedName().equals(name)).findFirst().orElse(NAME); }
}
