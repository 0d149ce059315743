// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.client.gui.utils;

import net.minecraft.client.gui.*;
import net.minecraft.resources.*;
import net.p3pp3rf1y.sophisticatedcore.*;

public final class GuiHelper {
	public static final ResourceLocation GUI_CONTROLS = SophisticatedCore.getRL("textures/gui/gui_controls.png");
	private static final TextureBlitData SLOT_BACKGROUND = new TextureBlitData(GUI_CONTROLS, new UV(29, 0), new Dimension(18, 18));
	public static void renderSlotsBackground(GuiGraphics guiGraphics, int x, int y, int columns, int rows) {
		for (int i = 0; i < columns * rows; i++) blit(guiGraphics, x + i % columns * 18, y + i / columns * 18, SLOT_BACKGROUND);
	}
	public static void blit(GuiGraphics guiGraphics, int x, int y, TextureBlitData data) { guiGraphics.blit(data.texture(), x, y, data.uv().u(), data.uv().v(), data.dimension().width(), data.dimension().height()); }
}
