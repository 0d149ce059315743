/*
 * The static factory wraps the buffer's translucent consumer, and every setter forwards its values
 * to that delegate unchanged except the alpha in setColor.
 */
package net.p3pp3rf1y.sophisticatedstorage.client.render;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * Passes every vertex on to the translucent buffer with the alpha replaced by a fixed value.
 */
public class TranslucentVertexConsumer implements VertexConsumer {
	/**
	 * Shared by every vertex written through this wrapper.
	 */
	private final VertexConsumer delegate;
	/**
	 * The alpha that every colour written through this wrapper receives, whatever the caller
	 * passes.
	 */
	private final int alpha;

	private TranslucentVertexConsumer(VertexConsumer delegate, int alpha) {
		this.delegate = delegate;
		this.alpha = alpha;
	}

	public static VertexConsumer getVertexConsumer(MultiBufferSource buffer, int alpha) {
		return new TranslucentVertexConsumer(buffer.getBuffer(RenderType.translucent()), alpha);
	}

	@Override
	public VertexConsumer addVertex(float x, float y, float z) {
		delegate.addVertex(x, y, z);
		// Returning this wrapper rather than the delegate's result keeps chained calls going
		// through it, so a later setColor in the chain still gets the fixed alpha.
		return this;
	}

	@Override
	public VertexConsumer setColor(int red, int green, int blue, int alpha) {
		// The caller's alpha is dropped: with a fixed alpha of 128, setColor(255, 255, 255, 255)
		// reaches the delegate as (255, 255, 255, 128).
		delegate.setColor(red, green, blue, this.alpha);
		return this;
	}

	@Override
	public VertexConsumer setUv(float u, float v) {
		delegate.setUv(u, v);
		return this;
	}

	@Override
	public VertexConsumer setUv1(int u, int v) {
		delegate.setUv1(u, v);
		return this;
	}

	@Override
	public VertexConsumer setUv2(int u, int v) {
		delegate.setUv2(u, v);
		return this;
	}

	@Override
	public VertexConsumer setNormal(float normalX, float normalY, float normalZ) {
		delegate.setNormal(normalX, normalY, normalZ);
		return this;
	}
}
