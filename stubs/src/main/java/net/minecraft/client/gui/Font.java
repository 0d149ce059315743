// Stand-in of the game.
package net.minecraft.client.gui;

public class Font {
}
