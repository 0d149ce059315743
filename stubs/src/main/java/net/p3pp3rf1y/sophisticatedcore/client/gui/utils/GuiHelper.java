// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.client.gui.utils;

import net.minecraft.client.gui.*;
import net.minecraft.resources.*;
import net.p3pp3rf1y.sophisticatedcore.*;

public final class GuiHelper {
	public static final ResourceLocation GUI_CONTROLS = Core.getRL("textures/gui/gui_controls.png");
	public static void renderSlotsBackground(GuiGraphics guiGraphics, int x, int y, int columns, int rows) {
		for (int i = 0; i < columns * rows; i++) guiGraphics.blit(GUI_CONTROLS, x + i % columns * 18, y + i / columns * 18, 29, 0, 18, 18);
	}
	public static void blit(GuiGraphics guiGraphics, int x, int y, TextureBlitData data) { guiGraphics.blit(data.texture(), x, y, data.uv().u(), data.uv().v(), data.dimension().width(), data.dimension().height()); }
}
