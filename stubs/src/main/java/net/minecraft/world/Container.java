// Stand-in of the game.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
	ItemStack getItem(int slot);
	ItemStack removeItem(int slot, int amount);
	void setItem(int slot, ItemStack stack);
	default int getMaxStackSize() { return 99; }
	/**
	 * A no-op default here, while the game's Container leaves setChanged abstract.
	 */
	default void setChanged() {}
}
