// Stand-in of the game.
package net.minecraft.client.gui;

import java.util.*;

import com.mojang.blaze3d.vertex.*;

import net.minecraft.client.*;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;

import org.joml.Vector3f;

public class GuiGraphics {
	/**
	 * Each draw call appends a line of text here instead of rendering anything, as the game does.
	 */
	public final List<String> records = new ArrayList<>();
	private final PoseStack pose = new PoseStack();
	public PoseStack pose() { return pose; }
	private String at(int x, int y) {
		Vector3f pos = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
		return Math.round(pos.x) + "," + Math.round(pos.y);
	}
	/**
	 * Returns nothing, unlike the game's drawString, which returns the x position after the text.
	 */
	public void drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) { records.add("text '" + text.getString() + "' at " + at(x, y) + String.format(" color %06x", color & 0xFFFFFF) + (dropShadow ? " shadow" : "")); }
	public void fill(int minX, int minY, int maxX, int maxY, int color) { records.add("fill " + at(minX, minY) + " to " + at(maxX, maxY) + String.format(" color %08x", color)); }
	public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) { records.add("blit " + texture + " at " + at(x, y) + " uv " + u + "," + v + " size " + width + "x" + height); }
	public void blit(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite, float red, float green, float blue, float alpha) {
		records.add("sprite " + sprite + " at " + at(x, y) + " size " + width + "x" + height + String.format(Locale.ROOT, " color %.2f,%.2f,%.2f,%.2f", red, green, blue, alpha));
	}
	public void renderItem(ItemStack stack, int x, int y) { if (!stack.isEmpty()) records.add("item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " at " + at(x, y)); }
	public void renderItemDecorations(Font font, ItemStack stack, int x, int y) { if (stack.getCount() > 1) records.add("count " + stack.getCount() + " at " + at(x, y)); }
	public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) { renderComponentTooltip(font, stack.getTooltipLines(Item.TooltipContext.of(Minecraft.getInstance().level), Minecraft.getInstance().player, TooltipFlag.NORMAL), mouseX, mouseY); }
	public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) { records.add("tooltip " + String.join(" | ", lines.stream().map(line -> "'" + line.getString() + "'").toList()) + " at " + at(mouseX, mouseY)); }
}
