// Stand-in of the game.
package com.mojang.blaze3d.vertex;

import java.util.*;

/**
 * Keeps each vertex as an object in a public list, where the game's BufferBuilder writes packed
 * bytes in a vertex format.
 */
public class BufferBuilder implements VertexConsumer {
	public final List<Vertex> vertices = new ArrayList<>();
	private Vertex last() { return vertices.get(vertices.size() - 1); }
	public VertexConsumer addVertex(float x, float y, float z) {
		Vertex vertex = new Vertex();
		vertex.x = x;
		vertex.y = y;
		vertex.z = z;
		vertices.add(vertex);
		return this;
	}
	public VertexConsumer setColor(int red, int green, int blue, int alpha) { last().color = alpha << 24 | red << 16 | green << 8 | blue; return this; }
	public VertexConsumer setUv(float u, float v) { last().u = u; last().v = v; return this; }
	public VertexConsumer setUv1(int u, int v) { last().overlay = u | v << 16; return this; }
	public VertexConsumer setUv2(int u, int v) { last().light = u | v << 16; return this; }
	public VertexConsumer setNormal(float x, float y, float z) {
		Vertex vertex = last();
		vertex.nx = x;
		vertex.ny = y;
		vertex.nz = z;
		return this;
	}
	public static class Vertex {
		public float x, y, z, u, v, nx, ny, nz;
		public int color = -1, overlay, light;
		private static String f(float value) { return String.format(Locale.ROOT, "%.4f", value + 0F).replaceAll("\\.?0+$", ""); }
		public String toString() { return "pos " + f(x) + "," + f(y) + "," + f(z) + String.format(" color %08x", color) + " uv " + f(u) + "," + f(v) + " light " + light + " normal " + f(nx) + "," + f(ny) + "," + f(nz); }
	}
}
