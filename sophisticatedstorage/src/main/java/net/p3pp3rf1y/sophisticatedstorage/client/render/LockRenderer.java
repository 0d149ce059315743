package net.p3pp3rf1y.sophisticatedstorage.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.p3pp3rf1y.sophisticatedstorage.SophisticatedStorage;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity;

/**
 * Draws the lock of a locked storage as a 2x2 pixel square centred at lockY on the front, in a pose
 * already turned so that the front faces north.
 */
public class LockRenderer {
	private static final ResourceLocation LOCK_TEXTURE = SophisticatedStorage.getRL("block/lock");
	private static final float HALF_SIZE = 1 / 16F;
	private static final float FRONT_Z = -0.001F;

	private LockRenderer() {}

	public static void renderLock(StorageBlockEntity storageBlockEntity, PoseStack poseStack, MultiBufferSource buffer, int combinedLight, int combinedOverlay, float lockY, BooleanSupplier holdsToolInToggleLockOrLockDisplay) {
		// A hidden lock still shows to a player holding something the lock matters for.
		if (!storageBlockEntity.isLocked() || !storageBlockEntity.shouldShowLock() && !holdsToolInToggleLockOrLockDisplay.getAsBoolean()) {
			return;
		}
		TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(LOCK_TEXTURE);
		VertexConsumer builder = buffer.getBuffer(RenderType.cutout());
		float[][] corners = {{0.5F + HALF_SIZE, lockY - HALF_SIZE}, {0.5F + HALF_SIZE, lockY + HALF_SIZE}, {0.5F - HALF_SIZE, lockY + HALF_SIZE}, {0.5F - HALF_SIZE, lockY - HALF_SIZE}};
		for (int i = 0; i < corners.length; i++) {
			builder.addVertex(poseStack.last(), corners[i][0], corners[i][1], FRONT_Z)
					.setColor(0xFFFFFFFF)
					.setUv(sprite.getU(i < 2 ? 0 : 1), sprite.getV(i == 0 || i == 3 ? 1 : 0))
					.setOverlay(combinedOverlay)
					.setLight(combinedLight)
					.setNormal(poseStack.last(), 0, 0, -1);
		}
	}
}
