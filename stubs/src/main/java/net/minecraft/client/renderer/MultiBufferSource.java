// Stand-in of the game.
package net.minecraft.client.renderer;

import java.util.*;

import com.mojang.blaze3d.vertex.*;

public interface MultiBufferSource {
	VertexConsumer getBuffer(RenderType renderType);
	/**
	 * Never flushes, unlike the game's endBatch.
	 */
	class BufferSource implements MultiBufferSource {
		public final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();
		public VertexConsumer getBuffer(RenderType renderType) { return buffers.computeIfAbsent(renderType, type -> new BufferBuilder()); }
	}
}
