// Stand-in of the game.
package net.neoforged.neoforge.items;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
	/**
	 * Adds the stack to the inventory and drops any rest, with no sound; NeoForge also plays the
	 * pickup sound.
	 */
	public static void giveItemToPlayer(Player player, ItemStack stack) { ItemStack rest = stack.copy(); player.getInventory().add(rest); player.drop(rest, false); }
}
