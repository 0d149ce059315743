// Stand-in of the game.
package net.minecraft.client.gui.screens;

import net.minecraft.client.*;
import net.minecraft.client.gui.*;
import net.minecraft.network.chat.*;

public abstract class Screen {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width, height;
	protected Screen(Component title) { this.title = title; }
	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		init();
	}
	protected void init() {}
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {}
	/**
	 * Always false here; the game's Screen forwards clicks to its child widgets.
	 */
	public boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
	public boolean mouseReleased(double mouseX, double mouseY, int button) { return false; }
	public void onClose() { minecraft.setScreen(null); }
}
