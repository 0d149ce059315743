// Stand-in of the game.
package net.minecraft.world.inventory;

public enum ClickType { PICKUP, QUICK_MOVE }
