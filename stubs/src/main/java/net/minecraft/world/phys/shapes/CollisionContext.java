// Stand-in of the game.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
	static CollisionContext empty() { return new CollisionContext() {}; }
	/**
	 * Ignores the entity, while the game builds a context from it.
	 */
	static CollisionContext of(Entity entity) { return empty(); }
}
