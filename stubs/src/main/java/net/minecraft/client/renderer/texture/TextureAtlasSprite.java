// Stand-in of the game.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.*;

public record TextureAtlasSprite(ResourceLocation name, float u0, float v0) {
	/**
	 * Each sprite is taken to span 1/64 of the atlas here, where the game interpolates towards the
	 * sprite's own u1 and v1.
	 */
	public float getU(float fraction) { return u0 + fraction / 64; }
	public float getV(float fraction) { return v0 + fraction / 64; }
	public String toString() { return name.toString(); }
}
