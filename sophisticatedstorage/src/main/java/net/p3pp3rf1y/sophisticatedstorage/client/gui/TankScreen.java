/*
 * Draws a fluid tank menu screen in which a 90-pixel gauge takes the place of the storage slot
 * area. Beside the gauge it shows the fluid name and an amount/capacity line, both read from the
 * menu each frame, and it draws backgrounds for the menu's extra slots plus an arrow under the
 * first two. Mouse release and tooltip handling use the same gauge rectangle through isOverGauge.
 * A release over the gauge asks the menu to interact with the carried container instead of running
 * default click handling.
 */
package net.p3pp3rf1y.sophisticatedstorage.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.fluids.FluidStack;
import net.p3pp3rf1y.sophisticatedcore.client.gui.StorageScreenBase;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.Dimension;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.GuiHelper;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.TextureBlitData;
import net.p3pp3rf1y.sophisticatedcore.client.gui.utils.UV;
import net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase;
import net.p3pp3rf1y.sophisticatedcore.upgrades.tank.TankInventoryControl;
import net.p3pp3rf1y.sophisticatedcore.util.FluidTooltipHelper;
import net.p3pp3rf1y.sophisticatedstorage.common.gui.ITankMenu;

public class TankScreen<T extends StorageContainerMenuBase<?> & ITankMenu> extends StorageScreenBase<T> {
	/**
	 * Used both as the reported storage inventory height and as the gauge's vertical extent in
	 * isOverGauge, so the layout and the clickable area stay the same size.
	 */
	private static final int GAUGE_HEIGHT = 90;
	/**
	 * A 15x8 arrow sprite taken from the shared controls texture at (97, 216).
	 */
	private static final TextureBlitData ARROW = new TextureBlitData(GuiHelper.GUI_CONTROLS, new UV(97, 216), new Dimension(15, 8));

	public TankScreen(T menu, Inventory playerInventory, Component title) {
		super(menu, playerInventory, title);
	}

	@Override
	protected String getStorageSettingsTabTooltip() {
		return "";
	}

	@Override
	protected int getStorageInventoryHeight(int numberOfStorageSlotRows) {
		// The row count is ignored, so the screen always reserves exactly the gauge height for the
		// storage area.
		return GAUGE_HEIGHT;
	}

	@Override
	protected void renderBg(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
		super.renderBg(guiGraphics, partialTicks, mouseX, mouseY);

		FluidStack fluid = menu.getFluid();
		int capacity = menu.getCapacity();

		// The offsets (7, 17) must match the constants in isOverGauge, or clicks and tooltips
		// would not line up with the drawn gauge.
		int left = leftPos + 7;
		int top = topPos + 17;

		TankInventoryControl.renderTank(guiGraphics, left, top, GAUGE_HEIGHT, fluid, capacity);
		guiGraphics.drawString(font, fluid.isEmpty() ? Component.translatable(StorageTranslationHelper.INSTANCE.translGui("tank.empty")) : fluid.getHoverName(), left + 24, top + 2, 0x404040, false);

		// Experience fluids use their own translation key; both keys receive the formatted current
		// amount and the capacity as arguments.
		String translPath = FluidTooltipHelper.isExperience(fluid) ? "tank.xp_amount" : "tank.amount";
		guiGraphics.drawString(font, Component.translatable(StorageTranslationHelper.INSTANCE.translGui(translPath), FluidTooltipHelper.formatAmount(fluid, fluid.getAmount()), FluidTooltipHelper.formatAmount(fluid, capacity)), left + 24, top + 13, 0x404040, false);
		for (Slot slot : this.menu.getExtraSlots()) {
			GuiHelper.renderSlotsBackground(guiGraphics, leftPos + slot.x - 1, topPos + slot.y - 1, 1, 1);
		}
		// Only the first two extra slots get an arrow, drawn 20 pixels below the slot's top; the
		// menu must have at least two extra slots, or get throws.
		for (int slot = 0; slot < 2; slot++) {
			Slot extraSlot = this.menu.getExtraSlots().get(slot);
			GuiHelper.blit(guiGraphics, leftPos + extraSlot.x, topPos + extraSlot.y + 20, ARROW);
		}
	}

	@Override
	public boolean mouseReleased(double mouseX, double mouseY, int button) {
		// This runs only when the carried stack holds zero or one item. It consumes the event, so
		// super's release handling is skipped; otherwise the event falls through to the default
		// behaviour.
		if (isOverGauge(mouseX, mouseY) && menu.getCarried().getCount() <= 1) {
			menu.interactWithFluidContainer();
			return true;
		}
		return super.mouseReleased(mouseX, mouseY, button);
	}

	private boolean isOverGauge(double mouseX, double mouseY) {
		// Half-open bounds: with leftPos 100 and topPos 50, x must lie in [107, 125) and y in [67,
		// 157).
		return mouseX >= leftPos + 7 && mouseX < leftPos + 7 + 18 && mouseY >= topPos + 17 && mouseY < topPos + 17 + GAUGE_HEIGHT;
	}

	@Override
	protected void renderTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		// The superclass tooltip is drawn first, so the gauge tooltip is drawn after it.
		super.renderTooltip(guiGraphics, mouseX, mouseY);
		if (isOverGauge(mouseX, mouseY)) {
			FluidStack fluid = menu.getFluid();
			List<Component> lines = new ArrayList<>();
			// The name line is added only for a non-empty fluid, but the contents line is always
			// added, so an empty tank still shows a tooltip.
			if (!fluid.isEmpty()) {
				lines.add(fluid.getHoverName());
			}
			lines.add(FluidTooltipHelper.getContentsTooltip(fluid, menu.getCapacity()));
			guiGraphics.renderComponentTooltip(font, lines, mouseX, mouseY);
		}
	}
}
