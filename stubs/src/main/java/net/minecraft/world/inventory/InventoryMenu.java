// Stand-in of the game.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
	public static final ResourceLocation BLOCK_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
	/**
	 * Adds none of the game's crafting or armor slots.
	 */
	public InventoryMenu() { super(null, 0); }
	public boolean stillValid(Player player) { return true; }
	public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }
}
