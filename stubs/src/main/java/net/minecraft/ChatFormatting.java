// Stand-in of the game.
package net.minecraft;

public enum ChatFormatting {
	BLUE, AQUA, GOLD, GRAY, WHITE
}
