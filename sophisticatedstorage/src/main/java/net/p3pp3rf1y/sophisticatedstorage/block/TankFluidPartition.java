/*
 * Splits a tank's fluid into the parts below, inside and above one broken segment, treating the
 * tank as equal stacked segments.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

public record TankFluidPartition(int lower, int dropped, int upper) {
	public static TankFluidPartition split(int height, int brokenIndex, int capacity, int amount, boolean lighterThanAir) {
		TankTier.validateHeight(height);
		if (brokenIndex < 0 || brokenIndex >= height || capacity <= 0 || amount < 0 || amount > capacity) {
			throw new IllegalArgumentException("Invalid tank partition");
		}

		// For capacity 3000, height 3 and broken 1, the segment spans 1000–2000; 2500 fluid splits
		// 1000/1000/500, or 500/1000/1000 when lighter than air.
		long bottom = (long) capacity * brokenIndex / height;
		long top = ((long) capacity) * (brokenIndex + 1) / height;
		long fluidBottom = lighterThanAir ? capacity - amount : 0;
		long fluidTop = lighterThanAir ? capacity : amount;
		return new TankFluidPartition(
				overlap(0, bottom, fluidBottom, fluidTop),
				overlap(bottom, top, fluidBottom, fluidTop),
				overlap(top, capacity, fluidBottom, fluidTop));
	}

	private static int overlap(long bottom, long top, long fluidBottom, long fluidTop) {
		return (int) Math.max(0, Math.min(top, fluidTop) - Math.max(bottom, fluidBottom));
	}
}
