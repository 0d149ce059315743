// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.client.gui;

import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.inventory.*;
import net.minecraft.network.chat.*;
import net.minecraft.world.entity.player.*;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.*;
import net.p3pp3rf1y.sophisticatedcore.common.gui.*;

public abstract class StorageScreenBase<S extends StorageContainerMenuBase<?>> extends AbstractContainerScreen<S> {
	private int inventoryTop;
	protected StorageScreenBase(S menu, Inventory playerInventory, Component title) { super(menu, playerInventory, title); }
	protected abstract String getStorageSettingsTabTooltip();
	protected abstract int getStorageInventoryHeight(int numberOfStorageSlotRows);
	protected void init() {
		inventoryTop = 31 + getStorageInventoryHeight(0);
		imageHeight = inventoryTop + 83;
		inventoryLabelY = inventoryTop - 11;
		super.init();
		for (int i = 0; i < 36; i++) menu.slots.get(menu.getNumberOfUpgradeSlots() + i).y = inventoryTop + (i < 27 ? i / 9 * 18 : 58);
	}
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		menu.detectSettingsChangeAndReload();
		super.render(guiGraphics, mouseX, mouseY, partialTicks);
	}
	protected void renderBg(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
		guiGraphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
		GuiHelper.renderSlotsBackground(guiGraphics, leftPos + 7, topPos + inventoryTop - 1, 9, 3);
		GuiHelper.renderSlotsBackground(guiGraphics, leftPos + 7, topPos + inventoryTop + 57, 9, 1);
		GuiHelper.renderSlotsBackground(guiGraphics, leftPos - 19, topPos + 7, 1, menu.getNumberOfUpgradeSlots());
	}
}
