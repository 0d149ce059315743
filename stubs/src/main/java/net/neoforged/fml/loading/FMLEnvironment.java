// Stand-in of the game.
package net.neoforged.fml.loading;

public class FMLEnvironment {
	/**
	 * Always CLIENT in this stub; NeoForge sets the side at launch, and its Dist also has
	 * DEDICATED_SERVER.
	 */
	public static final Dist dist = Dist.CLIENT;
	public enum Dist {
		CLIENT;
		public boolean isClient() { return this == CLIENT; }
	}
}
