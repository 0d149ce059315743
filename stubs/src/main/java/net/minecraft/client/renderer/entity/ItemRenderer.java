// Stand-in of the game.
package net.minecraft.client.renderer.entity;

import java.util.*;

import com.mojang.blaze3d.vertex.*;

import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.block.*;
import net.minecraft.client.resources.model.*;
import net.minecraft.core.registries.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.neoforged.neoforge.client.extensions.common.*;

public class ItemRenderer {
	public final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
	/**
	 * Only the inventory model is looked up here, and level, entity and seed are ignored; the game
	 * also resolves item overrides.
	 */
	public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) { return models.get(ModelResourceLocation.inventory(BuiltInRegistries.ITEM.getKey(stack.getItem()))); }
	public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay, PoseStack poseStack, MultiBufferSource buffer, Level level, int seed) {
		if (stack.isEmpty()) return;
		BakedModel model = getModel(stack, level, null, seed);
		poseStack.pushPose();
		// No display-context transform is applied here, unlike the game.
		poseStack.translate(-0.5F, -0.5F, -0.5F);
		if (model.isCustomRenderer()) IClientItemExtensions.of(stack).getCustomRenderer().renderByItem(stack, displayContext, poseStack, buffer, packedLight, packedOverlay);
		else BlockRenderDispatcher.renderModel(poseStack.last(), buffer.getBuffer(RenderType.cutout()), null, model, packedLight, packedOverlay);
		poseStack.popPose();
	}
}
