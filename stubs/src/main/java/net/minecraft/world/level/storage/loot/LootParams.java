// Stand-in of the game.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

public class LootParams {
	public record Builder(ServerLevel level) {}
}
