// Stand-in of the game.
package net.minecraft.client.renderer;

import net.minecraft.resources.*;

/**
 * Equal by name; the game reuses single instances.
 */
public record RenderType(String name) {
	public static RenderType cutout() { return new RenderType("cutout"); }
	public static RenderType translucent() { return new RenderType("translucent"); }
	public static RenderType entityTranslucent(ResourceLocation texture) { return new RenderType("entity_translucent[" + texture + "]"); }
	public String toString() { return name; }
}
