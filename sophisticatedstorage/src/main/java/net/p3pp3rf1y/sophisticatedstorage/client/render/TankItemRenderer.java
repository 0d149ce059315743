/*
 * Renders tank block items as a column of tank blocks with their fluid drawn inside.
 * onModifyBakingResult swaps the inventory model of each registered TankBlockItem for a
 * BuiltInModel that keeps the original transforms, overrides, particle and lighting flag. That
 * swap sends item rendering to the custom renderer exposed by getItemRenderProperties, which is a
 * single lazily created instance. renderByItem reads the tank height, shrinks the pose so the
 * whole column fits where one block would, draws one block per level with the matching form and
 * flags, and then draws the stored fluid across the column.
 */
package net.p3pp3rf1y.sophisticatedstorage.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BuiltInModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.jarjar.nio.util.Lazy;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.p3pp3rf1y.sophisticatedstorage.block.TankBlock;
import net.p3pp3rf1y.sophisticatedstorage.block.TankForm;
import net.p3pp3rf1y.sophisticatedstorage.block.TankItemStorageWrapper;
import net.p3pp3rf1y.sophisticatedstorage.init.ModBlocks;
import net.p3pp3rf1y.sophisticatedstorage.init.ModDataComponents;
import net.p3pp3rf1y.sophisticatedstorage.item.TankBlockItem;

import org.joml.Matrix4f;

public class TankItemRenderer extends BlockEntityWithoutLevelRenderer {
	/**
	 * Created on the first get rather than at class load, since the constructor reads Minecraft's
	 * block entity dispatcher and entity models.
	 */
	private static final Lazy<TankItemRenderer> INSTANCE = Lazy.of(TankItemRenderer::new);

	private TankItemRenderer() {
		super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
	}

	public static IClientItemExtensions getItemRenderProperties() {
		return new IClientItemExtensions() {
			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				return INSTANCE.get();
			}
		};
	}

	public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
		var modelRegistry = event.getModels();

		for (DeferredHolder<Item, ? extends Item> item : ModBlocks.ITEMS.getEntries()) {
			if (item.get() instanceof TankBlockItem) {
				ResourceLocation id = item.getId();
				// computeIfPresent leaves items without a baked inventory model untouched.
				modelRegistry.computeIfPresent(ModelResourceLocation.inventory(id), (resourceLocation, model) ->
						new BuiltInModel(model.getTransforms(), model.getOverrides(), model.getParticleIcon(ModelData.EMPTY), model.usesBlockLight()));
			}
		}
	}

	@Override
	public void renderByItem(ItemStack stack, ItemDisplayContext transformType, PoseStack matrixStack, MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
		if (stack.getItem() instanceof TankBlockItem tankBlockItem) {
			// A stack without the height component renders as a single block.
			int height = stack.getOrDefault(ModDataComponents.TANK_HEIGHT, 1);

			float scale = getScaleForDisplayContext(stack, transformType, height);

			matrixStack.pushPose();
			// The translate, scale, translate-back sequence scales about the block's horizontal
			// centre. The vertical offset centres the scaled column in one block: height 3 at
			// scale 0.5 gives a 1.5-tall column offset by -0.25, spanning -0.25 to 1.25.
			matrixStack.translate(0.5d, (1 - height * scale) / 2, 0.5d);
			matrixStack.scale(scale, scale, scale);
			matrixStack.translate(-0.5d, 0d, -0.5d);

			boolean showTier = stack.getOrDefault(ModDataComponents.SHOWS_TIER, true);
			boolean packed = stack.getOrDefault(ModDataComponents.PACKED, false);

			// Each level gets its own push/pop, so the y translation does not accumulate;
			// TankForm.at picks the piece shape for position y within the column.
			for (int y = 0; y < height; y++) {
				matrixStack.pushPose();
				matrixStack.translate(0, y, 0);
				BlockState tankBlockState = tankBlockItem.getBlock().defaultBlockState()
						.setValue(TankBlock.FORM, TankForm.at(y, height))
						.setValue(TankBlock.SHOW_TIER, showTier)
						.setValue(TankBlock.PACKED, packed);
				Minecraft.getInstance().getBlockRenderer().renderSingleBlock(tankBlockState, matrixStack, buffer, combinedLight, combinedOverlay);
				matrixStack.popPose();
			}

			TankItemStorageWrapper tankItemStorageWrapper = new TankItemStorageWrapper(stack);

			// The fluid is read from tank 0 of a wrapper around the stack and rendered with the
			// column height, so it fills the full stacked column.
			TankRenderer.renderFluid(tankItemStorageWrapper.getTankFluidHandler().getFluidInTank(0), tankItemStorageWrapper.getCapacity(), height, matrixStack, buffer, combinedLight);

			matrixStack.popPose();
		}
	}

	/**
	 * Applies the context's display transform to a fresh pose stack, marking the left-hand
	 * contexts, and then reads where the model's up axis ends up. With no rotation and scale s,
	 * m11 = s and the other terms are 0, giving s / (s + (h - 1)s) = 1/h, which is 1/3 for height
	 * 3. If the up axis is rotated fully onto x, m11 = 0 and the scale is 1. A projected height of
	 * zero falls back to 1/height.
	 */
	private static float getScaleForDisplayContext(ItemStack stack, ItemDisplayContext displayContext, int height) {
		PoseStack poseStack = new PoseStack();
		Minecraft.getInstance().getItemRenderer()
				.getModel(stack, null, null, 0)
				.getTransforms()
				.getTransform(displayContext)
				.apply(
						displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
								|| displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND,
						poseStack
				);

		Matrix4f matrix = poseStack.last().pose();
		// absolute value of each component's rotation represents how much of the original size appears on each axis.
		float totalProjectedHeight = Math.abs(matrix.m01()) + Math.abs(matrix.m11()) + Math.abs(matrix.m21());

		return totalProjectedHeight > 0 ? totalProjectedHeight / (totalProjectedHeight + (height - 1) * Math.abs(matrix.m11())) : 1 / ((float) height);
	}
}
