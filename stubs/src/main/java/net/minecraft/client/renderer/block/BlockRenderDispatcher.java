// Stand-in of the game.
package net.minecraft.client.renderer.block;

import java.util.*;

import com.mojang.blaze3d.vertex.*;

import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.block.model.*;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.client.resources.model.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.util.*;
import net.minecraft.world.level.block.state.*;
import net.neoforged.neoforge.client.model.data.*;

public class BlockRenderDispatcher {
	private final Map<BlockState, BakedModel> models = new HashMap<>();
	/**
	 * Builds a model from the block id and true properties instead of loading the baked model.
	 */
	public BakedModel getBlockModel(BlockState state) {
		return models.computeIfAbsent(state, s -> {
			ResourceLocation id = BuiltInRegistries.BLOCK.getKey(s.getBlock());
			List<TextureAtlasSprite> layers = new ArrayList<>(List.of(SimpleBakedModel.sprite(id.getNamespace(), "block/" + id.getPath())));
			s.getValues().forEach((property, value) -> { if (Boolean.TRUE.equals(value)) layers.add(SimpleBakedModel.sprite(id.getNamespace(), "block/" + id.getPath() + "_" + property.getName())); });
			return new SimpleBakedModel(layers, true);
		});
	}
	/**
	 * Always writes to cutout; the game uses the model's render types.
	 */
	public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) { renderModel(poseStack.last(), buffer.getBuffer(RenderType.cutout()), state, getBlockModel(state), packedLight, packedOverlay); }
	public static void renderModel(PoseStack.Pose pose, VertexConsumer consumer, BlockState state, BakedModel model, int packedLight, int packedOverlay) {
		for (Direction side : Direction.values()) for (BakedQuad quad : model.getQuads(state, side, RandomSource.create(42), ModelData.EMPTY, null)) consumer.putBulkData(pose, quad, 1, 1, 1, 1, packedLight, packedOverlay, false);
	}
}
