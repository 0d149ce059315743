// Stand-in of the game.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
	protected int imageWidth = 176, imageHeight = 166, titleLabelY = 6, inventoryLabelY = imageHeight - 94, leftPos, topPos;
	protected final T menu;
	protected Slot hoveredSlot;
	public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
		super(title);
		this.menu = menu;
	}
	protected void init() {
		leftPos = (width - imageWidth) / 2;
		topPos = (height - imageHeight) / 2;
	}
	/**
	 * Draws slots and labels directly, with no renderLabels or slot highlight step as in the game.
	 */
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		renderBg(guiGraphics, partialTick, mouseX, mouseY);
		guiGraphics.pose().pushPose();
		guiGraphics.pose().translate(leftPos, topPos, 0);
		hoveredSlot = null;
		for (Slot slot : menu.slots) {
			if (!slot.isActive()) continue;
			renderItem(guiGraphics, slot.getItem(), slot.x, slot.y);
			if (isHovering(slot, mouseX, mouseY)) hoveredSlot = slot;
		}
		guiGraphics.drawString(font, title, 8, titleLabelY, 0x404040, false);
		guiGraphics.drawString(font, Component.translatable("container.inventory"), 8, inventoryLabelY, 0x404040, false);
		guiGraphics.pose().popPose();
		renderItem(guiGraphics, menu.getCarried(), mouseX - 8, mouseY - 8);
		renderTooltip(guiGraphics, mouseX, mouseY);
	}
	private void renderItem(GuiGraphics guiGraphics, ItemStack stack, int x, int y) {
		guiGraphics.renderItem(stack, x, y);
		guiGraphics.renderItemDecorations(font, stack, x, y);
	}
	protected abstract void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);
	protected void renderTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		if (menu.getCarried().isEmpty() && hoveredSlot != null && hoveredSlot.hasItem()) guiGraphics.renderTooltip(font, hoveredSlot.getItem(), mouseX, mouseY);
	}
	private boolean isHovering(Slot slot, double mouseX, double mouseY) {
		double x = mouseX - leftPos, y = mouseY - topPos;
		return x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17;
	}
	/**
	 * Every click on an active slot is sent as PICKUP; the game also handles shift-clicks, drags
	 * and clicks outside the window.
	 */
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		for (Slot slot : menu.slots) {
			if (slot.isActive() && isHovering(slot, mouseX, mouseY)) {
				minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slot.index, button, ClickType.PICKUP, minecraft.player);
				return true;
			}
		}
		return false;
	}
	public void onClose() {
		minecraft.player.closeContainer();
		super.onClose();
	}
	public int getGuiLeft() { return leftPos; }
	public int getGuiTop() { return topPos; }
}
