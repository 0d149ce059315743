package net.p3pp3rf1y.sophisticatedstorage.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import org.joml.Quaternionf;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity;

/**
 * Draws items on the front of a storage, in a pose already turned so that the front faces north.
 * Upgrades sit in a row along the bottom edge, each itemScale / 2 wide, pushed out by the offset so
 * they do not fight with the block's faces.
 */
public class DisplayItemRenderer {
	private static final float BOTTOM_EDGE = 2 / 16F;
	private final double itemScale;
	private final Vec3 offset;

	public DisplayItemRenderer(double itemScale, Vec3 offset) {
		this.itemScale = itemScale;
		this.offset = offset;
	}

	public static Quaternionf getNorthBasedRotation(Direction facing) {
		// Turns the north side to the given side about the vertical axis; up and down keep north.
		float degrees = switch (facing) {
			case SOUTH -> 180;
			case EAST -> -90;
			case WEST -> 90;
			default -> 0;
		};
		return new Quaternionf().rotationY((float) Math.toRadians(degrees));
	}

	public void renderUpgradeItems(StorageBlockEntity storageBlockEntity, PoseStack poseStack, MultiBufferSource buffer, int combinedLight, int combinedOverlay, boolean holdsItemThatShowsUpgrades, boolean showDisabledUpgradesDisplay) {
		List<ItemStack> upgrades = storageBlockEntity.getStorageWrapper().getRenderInfo().getUpgradeItems();
		double size = itemScale / 2;
		// A player holding an upgrade sees the display at full brightness, so it stands out.
		int light = holdsItemThatShowsUpgrades ? LightTexture.FULL_BRIGHT : combinedLight;
		int cell = 0;
		for (ItemStack upgrade : upgrades) {
			if (upgrade.isEmpty() || !showDisabledUpgradesDisplay && !upgrade.getOrDefault(ModCoreDataComponents.ENABLED, true)) {
				continue;
			}
			poseStack.pushPose();
			// Seen from the front, the row starts on the left, which is the east side before turning.
			poseStack.translate(1 - (cell + 0.5) * size + offset.x, BOTTOM_EDGE + size / 2 + offset.y, offset.z);
			poseStack.scale((float) size, (float) size, (float) size);
			poseStack.mulPose(getNorthBasedRotation(Direction.SOUTH));
			Minecraft.getInstance().getItemRenderer().renderStatic(upgrade, ItemDisplayContext.FIXED, light, combinedOverlay, poseStack, buffer, storageBlockEntity.getLevel(), 0);
			poseStack.popPose();
			cell++;
		}
	}
}
