// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.upgrades.tank;

import net.minecraft.client.*;
import net.minecraft.client.gui.*;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.world.inventory.*;
import net.neoforged.neoforge.client.extensions.common.*;
import net.neoforged.neoforge.fluids.*;

public final class TankInventoryControl {
	public static void renderTank(GuiGraphics guiGraphics, int x, int y, int height, FluidStack fluid, int capacity) {
		guiGraphics.fill(x, y, x + 18, y + height, 0xFF8B8B8B);
		if (fluid.isEmpty() || capacity <= 0) return;
		int inner = height - 2, fluidHeight = (int) Math.min(inner, Math.max(1, (long) fluid.getAmount() * inner / capacity));
		IClientFluidTypeExtensions extensions = IClientFluidTypeExtensions.of(fluid.getFluid());
		TextureAtlasSprite sprite = Minecraft.getInstance().getTextureAtlas(InventoryMenu.BLOCK_ATLAS).apply(extensions.getStillTexture(fluid));
		int color = extensions.getTintColor(fluid);
		for (int drawn = 0; drawn < fluidHeight; drawn += 16) {
			int tile = Math.min(16, fluidHeight - drawn);
			guiGraphics.blit(x + 1, y + 1 + inner - drawn - tile, 0, 16, tile, sprite, (color >> 16 & 255) / 255F, (color >> 8 & 255) / 255F, (color & 255) / 255F, (color >>> 24) / 255F);
		}
	}
}
