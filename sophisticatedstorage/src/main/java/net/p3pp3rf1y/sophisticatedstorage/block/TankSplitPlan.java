/*
 * Plans how a tank of a given height comes apart when one block is broken. The fluid is split into
 * lower, dropped and upper parts, and each part that has blocks is checked against its new height
 * at multiplier 1. If exactly one part overflows, the smallest set of enabled stack upgrades that
 * covers the overflow is sent there. Other non-empty upgrades follow the lower part, or are
 * ejected when the bottom block breaks. The result is empty when two parts overflow or when no
 * upgrade set is enough.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.upgrades.stack.StackUpgradeItem;

public record TankSplitPlan(
		TankFluidPartition fluid,
		List<ItemStack> lowerUpgrades,
		List<ItemStack> droppedUpgrades,
		List<ItemStack> upperUpgrades,
		List<ItemStack> ejectedUpgrades
) {
	public static Optional<TankSplitPlan> create(
			TankTier tier,
			int height,
			int brokenIndex,
			int capacity,
			int amount,
			boolean gas,
			List<ItemStack> upgrades
	) {
		TankFluidPartition fluid = TankFluidPartition.split(height, brokenIndex, capacity, amount, gas);
		int[] amounts = {fluid.lower(), fluid.dropped(), fluid.upper()};
		// Block counts for each part. For example, height 5 broken at index 1 gives {1, 1, 3}.
		int[] heights = {brokenIndex, 1, height - brokenIndex - 1};
		int requiredTarget = -1;
		double requiredMultiplier = 1;
		for (int target = 0; target < heights.length; target++) {
			// Parts with zero blocks, such as the lower part when index 0 breaks, are skipped,
			// because capacity would reject a height of 0.
			if (heights[target] <= 0 || amounts[target] <= tier.capacity(heights[target], 1)) {
				continue;
			}
			// Only one part can receive the retained stack upgrades, so a second overflowing part
			// makes the split impossible.
			if (requiredTarget != -1) {
				return Optional.empty();
			}
			requiredTarget = target;
			// For example, 24000 in a part whose capacity at multiplier 1 is 8000 gives a required
			// multiplier of 3.
			requiredMultiplier = (double) amounts[target] / tier.capacity(heights[target], 1);
		}

		// When nothing overflows, the required multiplier stays 1 and the empty mask wins with no
		// upgrades. So -1 can come back only for an overflow.
		int retainedMask = minimumStackConfiguration(upgrades, requiredMultiplier);
		if (retainedMask == -1) {
			return Optional.empty();
		}

		List<ItemStack> lower = new ArrayList<>();
		List<ItemStack> dropped = new ArrayList<>();
		List<ItemStack> upper = new ArrayList<>();
		List<ItemStack> ejected = new ArrayList<>();
		List<List<ItemStack>> destinations = List.of(lower, dropped, upper);
		for (int slot = 0; slot < upgrades.size(); slot++) {
			ItemStack upgrade = upgrades.get(slot);
			if (upgrade.isEmpty()) {
				continue;
			}
			if (requiredTarget >= 0 && (retainedMask & (1 << slot)) != 0) {
				destinations.get(requiredTarget).add(upgrade.copy());
			} else if (brokenIndex > 0) {
				lower.add(upgrade.copy());
			} else {
				ejected.add(upgrade.copy());
			}
		}
		return Optional.of(new TankSplitPlan(
				fluid,
				List.copyOf(lower),
				List.copyOf(dropped),
				List.copyOf(upper),
				List.copyOf(ejected)
		));
	}

	/**
	 * Tries every subset of slots as a bitmask. Any chosen slot that is not an enabled stack
	 * upgrade, including an empty one, invalidates the mask. The fewest upgrades win, and ties go
	 * to the smaller product. For example, with multipliers 2, 4 and 8 and a required 3, the
	 * single 4 is chosen.
	 */
	private static int minimumStackConfiguration(List<ItemStack> upgrades, double requiredMultiplier) {
		int bestMask = -1;
		double bestMultiplier = Double.MAX_VALUE;
		for (int mask = 0; mask < (1 << upgrades.size()); mask++) {
			double multiplier = 1;
			boolean valid = true;
			for (int slot = 0; slot < upgrades.size(); slot++) {
				if ((mask & (1 << slot)) == 0) {
					continue;
				}
				ItemStack upgrade = upgrades.get(slot);
				if (!(upgrade.getItem() instanceof StackUpgradeItem stack)
						|| !upgrade.getOrDefault(ModCoreDataComponents.ENABLED, true)) {
					valid = false;
					break;
				}
				multiplier *= stack.getStackSizeMultiplier();
			}
			if (valid
					&& multiplier >= requiredMultiplier
					&& (bestMask == -1
					|| Integer.bitCount(mask) < Integer.bitCount(bestMask)
					|| Integer.bitCount(mask) == Integer.bitCount(bestMask)
					&& multiplier < bestMultiplier)) {
				bestMask = mask;
				bestMultiplier = multiplier;
			}
		}
		return bestMask;
	}
}
