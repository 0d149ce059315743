// Stand-in of the game.
package net.minecraft.client.renderer.blockentity;

import java.util.*;

import com.mojang.blaze3d.vertex.*;

import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.world.level.block.entity.*;

public class BlockEntityRenderDispatcher {
	private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
	public <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) { renderers.put(type, provider.create(new BlockEntityRendererProvider.Context())); }
	public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
		BlockEntityRenderer<E> renderer = (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
		// Light here is the block's own emission with sky light fixed at 15, unlike the game,
		// which reads the level's light at the block's position.
		if (renderer != null) renderer.render(blockEntity, partialTick, poseStack, bufferSource, LightTexture.pack(blockEntity.getBlockState().getLightEmission(blockEntity.getLevel(), blockEntity.getBlockPos()), 15), OverlayTexture.NO_OVERLAY);
	}
}
