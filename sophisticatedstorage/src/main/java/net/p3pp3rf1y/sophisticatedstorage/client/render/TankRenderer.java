/*
 * Draws a tank block entity: a fluid column scaled to the stored amount, plus tier overlays,
 * upgrade items and the lock for unpacked tanks. Only the primary block of a multi-block tank
 * renders, and it draws the whole column upward from its own position. That is why
 * getRenderBoundingBox stretches over all levels and renderFluid loops over each block level. The
 * fluid fill is found by ceiling division in 1/16-block pixels. The quad helper assigns texture
 * coordinates by vertex order, so every face's vertex list follows the same bottom/top pattern.
 */
package net.p3pp3rf1y.sophisticatedstorage.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.fluids.FluidStack;
import net.p3pp3rf1y.sophisticatedstorage.block.TankBlock;
import net.p3pp3rf1y.sophisticatedstorage.block.TankBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.block.TankForm;

public class TankRenderer extends StorageRenderer<TankBlockEntity> {
	private final DisplayItemRenderer displayItems = new DisplayItemRenderer(0.5, new Vec3(0, 0, -0.002));

	@Override
	@SuppressWarnings("deprecation")
	public void render(TankBlockEntity tileEntityIn, float partialTicks, PoseStack matrixStack, MultiBufferSource buffer, int combinedLightIn, int combinedOverlayIn) {
		// Non-primary blocks of a tall tank draw nothing, because the primary block already covers
		// their space.
		if (!tileEntityIn.isPrimary()) {
			return;
		}

		// Fluid is drawn before the packed check, so packed tanks still show their contents.
		renderFluid(tileEntityIn.getStorageWrapper().getTankFluidHandler().getFluidInTank(0), tileEntityIn.getRenderCapacity(), tileEntityIn.getHeight(), matrixStack, buffer, combinedLightIn);

		if (tileEntityIn.isPacked()) {
			return;
		}

		renderHiddenTier(tileEntityIn, matrixStack, buffer, combinedLightIn, combinedOverlayIn);
		matrixStack.pushPose();
		// Rotating about the block centre turns the upgrade and lock displays to the FACING side
		// without moving the block's position.
		matrixStack.translate(0.5, 0.5, 0.5);
		matrixStack.mulPose(DisplayItemRenderer.getNorthBasedRotation(tileEntityIn.getBlockState().getValue(TankBlock.FACING)));
		matrixStack.translate(-0.5, -0.5, -0.5);
		if (tileEntityIn.shouldShowUpgrades() || holdsItemThatShowsUpgrades()) {
			displayItems.renderUpgradeItems(tileEntityIn, matrixStack, buffer, combinedLightIn, combinedOverlayIn, holdsItemThatShowsUpgrades(), shouldShowDisabledUpgradesDisplay(tileEntityIn));
		}
		// The lock is placed 1/16 below the top of the whole tank, since the pose starts at the
		// bottom block.
		LockRenderer.renderLock(tileEntityIn, matrixStack, buffer, combinedLightIn, combinedOverlayIn, tileEntityIn.getHeight() - 1 / 16F, this::holdsToolInToggleLockOrLockDisplay);
		matrixStack.popPose();
	}

	@Override
	public AABB getRenderBoundingBox(TankBlockEntity blockEntity) {
		// Expands upward by height - 1 blocks; for example, a height-3 tank covers y to y + 3 so
		// no part of it is culled.
		return new AABB(blockEntity.getBlockPos()).expandTowards(0, blockEntity.getHeight() - 1, 0);
	}

	/**
	 * Draws only the tier overlay quads, by subtracting the sprites of the tier-less model from
	 * the tier-shown model, for each level with that level's FORM.
	 */
	private void renderHiddenTier(TankBlockEntity tank, PoseStack matrixStack, MultiBufferSource buffer, int combinedLightIn, int combinedOverlayIn) {
		// Skipped when the tier already shows in the normal model, or when the player holds
		// nothing that reveals hidden tiers.
		if (tank.shouldShowTier() || !holdsItemThatShowsHiddenTiers()) {
			return;
		}
		VertexConsumer vertexBuilder = TranslucentVertexConsumer.getVertexConsumer(buffer, 128);
		for (int y = 0; y < tank.getHeight(); y++) {
			BlockState state = tank.getBlockState().setValue(TankBlock.FORM, TankForm.at(y, tank.getHeight()));
			// Quads are compared by sprite, so any quad whose texture the no-tier model also uses
			// is treated as base geometry and filtered out below.
			Set<TextureAtlasSprite> usedSprites = getModelQuads(state.setValue(TankBlock.SHOW_TIER, false)).stream().map(BakedQuad::getSprite).collect(Collectors.toSet());
			matrixStack.pushPose();
			matrixStack.translate(0, y, 0);
			getModelQuads(state.setValue(TankBlock.SHOW_TIER, true)).stream().filter(quad -> !usedSprites.contains(quad.getSprite())).forEach(quad ->
					vertexBuilder.putBulkData(matrixStack.last(), quad, 1, 1, 1, 1, combinedLightIn, combinedOverlayIn, false)
			);
			matrixStack.popPose();
		}
	}

	private static List<BakedQuad> getModelQuads(BlockState blockState) {
		BakedModel bakedModel = Minecraft.getInstance().getBlockRenderer().getBlockModel(blockState);
		// The fixed seed 42 gives both model states the same random choice, so their sprite sets
		// can be compared; quads with no side and those for each of the six sides are all
		// gathered.
		List<BakedQuad> quads = new ArrayList<>(bakedModel.getQuads(blockState, null, RandomSource.create(42), ModelData.EMPTY, null));
		for (Direction direction : Direction.values()) {
			quads.addAll(bakedModel.getQuads(blockState, direction, RandomSource.create(42), ModelData.EMPTY, null));
		}
		return quads;
	}


	/**
	 * Also used outside this class; light is the packed block and sky light of the render
	 * position.
	 */
	static void renderFluid(FluidStack contents, int capacity, int height, PoseStack matrices, MultiBufferSource buffer, int light) {
		// A non-positive capacity returns early and so never reaches the division below.
		if (contents.isEmpty() || capacity <= 0) {
			return;
		}

		IClientFluidTypeExtensions attributes = IClientFluidTypeExtensions.of(contents.getFluid());
		TextureAtlasSprite sprite = Minecraft.getInstance()
				.getTextureAtlas(InventoryMenu.BLOCK_ATLAS)
				.apply(attributes.getStillTexture(contents));
		int color = attributes.getTintColor(contents);
		// The block light channel is raised to the fluid's own light level and sky light is kept,
		// so glowing fluids stay lit in dark tanks.
		int fluidLight = LightTexture.pack(Math.max(LightTexture.block(light), contents.getFluidType().getLightLevel(contents)), LightTexture.sky(light));
		// The walls sit inset by uMin on each horizontal side, from 0.156875 to 0.843125, and yMin
		// keeps 1/8 block clear at the bottom and top; uMin and uMax are used both as positions
		// and as texture fractions.
		float uMin = 0.156875F;
		float uMax = 1 - uMin;
		float yMin = 1 / 8F;
		float yMax = height - yMin;

		// Usable height in pixels, minus the two 2-pixel insets; for example, a height-1 tank
		// gives 12.
		int height16 = height * 16 - 4;
		// Rounds up in long arithmetic to avoid overflow, so any nonzero amount shows at least one
		// pixel; for example, 1 of 1000 in a 12-pixel tank gives (12 + 999) / 1000 = 1, and 500
		// gives 6.
		int fluidHeight16 = (int) Math.min(height16, ((long) contents.getAmount() * height16 + capacity - 1) / capacity);
		float fluidHeightPixel = fluidHeight16 / 16F;
		// Fluids lighter than air fill down from the top inset instead of up from the bottom.
		boolean gaseous = contents.getFluidType().isLighterThanAir();
		// Both ends are kept 0.01 pixel inside the inset bounds.
		float fluidBottom = Math.max(yMin + .01F / 16, gaseous ? yMax - fluidHeightPixel : yMin);
		float fluidTop = Math.min(yMax - .01F / 16, gaseous ? yMax : yMin + fluidHeightPixel);
		float left = sprite.getU(uMin);
		float right = sprite.getU(uMax);
		VertexConsumer builder = buffer.getBuffer(RenderType.entityTranslucent(InventoryMenu.BLOCK_ATLAS));

		for (int y = 0; y < height; y++) {
			// Each block level gets its own side quads, clipped to [y, y + 1]; levels the fluid
			// does not reach are skipped.
			float bottomLocal = Math.max(fluidBottom, y);
			float topLocal = Math.min(fluidTop, y + 1);
			if (topLocal <= bottomLocal) continue;
			float minTextureY = Math.max(yMin, y);
			float maxTextureY = Math.min(yMax, y + 1);
			// Texture rows are measured from the level's inset edge: from its top for gases and
			// from its bottom for liquids, so the pattern stays fixed as the level changes.
			float vBottom = sprite.getV(gaseous ? maxTextureY - topLocal : 1 - (topLocal - minTextureY));
			float vTop = sprite.getV(gaseous ? maxTextureY - bottomLocal : 1 - (bottomLocal - minTextureY));
			quad(
					builder, matrices, color, fluidLight, left, right, vBottom, vTop, Direction.NORTH,
					new float[][]{
							{uMin, bottomLocal, uMin},
							{uMin, topLocal, uMin},
							{uMax, topLocal, uMin},
							{uMax, bottomLocal, uMin}
					});
			quad(
					builder, matrices, color, fluidLight, left, right, vBottom, vTop, Direction.SOUTH,
					new float[][]{
							{uMax, bottomLocal, uMax},
							{uMax, topLocal, uMax},
							{uMin, topLocal, uMax},
							{uMin, bottomLocal, uMax}
					});
			quad(
					builder, matrices, color, fluidLight, left, right, vBottom, vTop, Direction.WEST,
					new float[][]{
							{uMin, bottomLocal, uMax},
							{uMin, topLocal, uMax},
							{uMin, topLocal, uMin},
							{uMin, bottomLocal, uMin}
					});
			quad(
					builder, matrices, color, fluidLight, left, right, vBottom, vTop, Direction.EAST,
					new float[][]{
							{uMax, bottomLocal, uMin},
							{uMax, topLocal, uMin},
							{uMax, topLocal, uMax},
							{uMax, bottomLocal, uMax}
					});
		}
		// The upper surface is drawn at fluidTop and the lower surface at fluidBottom.
		quad(
				builder, matrices, color, fluidLight, left, right, sprite.getV(uMin), sprite.getV(uMax), Direction.UP,
				new float[][]{
						{uMin, fluidTop, uMin},
						{uMin, fluidTop, uMax},
						{uMax, fluidTop, uMax},
						{uMax, fluidTop, uMin}
				});
		quad(
				builder, matrices, color, fluidLight, left, right, sprite.getV(uMin), sprite.getV(uMax), Direction.DOWN,
				new float[][]{
						{uMin, fluidBottom, uMax},
						{uMin, fluidBottom, uMin},
						{uMax, fluidBottom, uMin},
						{uMax, fluidBottom, uMax}
				});
	}

	/**
	 * Vertices 0 and 1 take left U and vertices 2 and 3 take right U; vertices 0 and 3 take vB and
	 * vertices 1 and 2 take vA. Each vertices array must list its corners in that order.
	 */
	private static void quad(VertexConsumer builder, PoseStack matrices, int color, int light, float left, float right, float vA, float vB, Direction facing, float[][] verts) {
		for (int i = 0; i < 4; i++) {
			float[] vert = verts[i];
			builder.addVertex(matrices.last(), vert[0], vert[1], vert[2])
					.setColor(color)
					.setUv(i < 2 ? left : right, i == 0 || i == 3 ? vB : vA)
					.setOverlay(OverlayTexture.NO_OVERLAY)
					.setLight(light)
					.setNormal(matrices.last(), facing.getStepX(), facing.getStepY(), facing.getStepZ());
		}
	}
}
