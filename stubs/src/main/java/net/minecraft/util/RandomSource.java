// Stand-in of the game.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
	static RandomSource create(long seed) { return new JavaRandom(seed); }
	int nextInt(int bound);
	double nextDouble();
	final class JavaRandom extends Random implements RandomSource {
		JavaRandom(long seed) { super(seed); }
	}
}
