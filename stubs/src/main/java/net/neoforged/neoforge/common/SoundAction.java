// Stand-in of the game.
package net.neoforged.neoforge.common;

public final class SoundAction {
	private final String name;
	private SoundAction(String name) { this.name = name; }
	/**
	 * Makes a new instance on every call; NeoForge caches one per name, so the same name gives the
	 * same object.
	 */
	public static SoundAction get(String name) { return new SoundAction(name); }
	public String name() { return name; }
	public String toString() { return "SoundAction[" + name + "]"; }
}
