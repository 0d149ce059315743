// Stand-in of the game.
package net.minecraft.client.resources.model;

import java.util.*;

import net.minecraft.client.*;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.block.model.*;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.util.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.level.block.state.*;
import net.neoforged.neoforge.client.model.data.*;

public class SimpleBakedModel implements BakedModel {
	private static final String[] FACES = {"001000100101", "010011111110", "110100000010", "011001101111", "010000001011", "111101100110"};
	private final Map<Direction, List<BakedQuad>> quads = new EnumMap<>(Direction.class);
	private final TextureAtlasSprite particle;
	/**
	 * Quads are built here from sprite layers, one per layer per face, with only the south face
	 * unless block is true; the game's constructor takes ready-made quads.
	 */
	public SimpleBakedModel(List<TextureAtlasSprite> layers, boolean block) {
		particle = layers.get(0);
		for (Direction face : block ? Direction.values() : new Direction[] {Direction.SOUTH}) {
			List<BakedQuad> faceQuads = new ArrayList<>();
			for (TextureAtlasSprite sprite : layers) {
				float[] vertices = new float[20];
				for (int i = 0; i < 4; i++) {
					for (int c = 0; c < 3; c++) vertices[i * 5 + c] = FACES[face.ordinal()].charAt(i * 3 + c) - '0';
					vertices[i * 5 + 3] = sprite.getU(i < 2 ? 0 : 1);
					vertices[i * 5 + 4] = sprite.getV(i == 1 || i == 2 ? 1 : 0);
				}
				faceQuads.add(new BakedQuad(vertices, face, sprite));
			}
			quads.put(face, faceQuads);
		}
	}
	public static TextureAtlasSprite sprite(String namespace, String path) { return Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(ResourceLocation.fromNamespaceAndPath(namespace, path)); }
	/**
	 * A null side gives an empty list here, while the game returns its unculled quads.
	 */
	public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType renderType) { return quads.getOrDefault(side, List.of()); }
	public TextureAtlasSprite getParticleIcon(ModelData data) { return particle; }
}
