// Stand-in of the game.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.*;
import net.minecraft.core.*;

/**
 * getVertices holds floats here; the game packs ints.
 */
public record BakedQuad(float[] getVertices, Direction getDirection, TextureAtlasSprite getSprite) {}
