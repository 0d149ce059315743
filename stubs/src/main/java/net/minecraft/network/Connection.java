// Stand-in of the game.
package net.minecraft.network;

public class Connection {
}