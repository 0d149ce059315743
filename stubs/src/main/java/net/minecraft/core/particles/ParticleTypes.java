// Stand-in of the game.
package net.minecraft.core.particles;

public class ParticleTypes {
	public static final ParticleOptions ELECTRIC_SPARK = new ParticleOptions() {
	};
}
