/*
 * Converts old NBT-stored upgrade settings into data components for hopper and compression
 * upgrades. The migrators are registered per upgrade item class with the shared core migrator.
 * Each key is handed to migrateComponent together with a parser that yields an Optional value for
 * the target component. Hopper data covers two filters and two direction sets; compression data
 * covers one int slot.
 */
package net.p3pp3rf1y.sophisticatedstorage.upgrades;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.util.LegacyUpgradeDataMigration;
import net.p3pp3rf1y.sophisticatedstorage.init.ModDataComponents;
import net.p3pp3rf1y.sophisticatedstorage.upgrades.compression.CompressionUpgradeItem;
import net.p3pp3rf1y.sophisticatedstorage.upgrades.hopper.HopperUpgradeItem;

public final class LegacyStorageUpgradeDataMigration {
	private LegacyStorageUpgradeDataMigration() {}

	public static void registerMigrators() {
		LegacyUpgradeDataMigration.registerMigrator(HopperUpgradeItem.class, LegacyStorageUpgradeDataMigration::migrateHopperData);
		// Compression parsing needs no registry lookups, so this lambda discards registryAccess to
		// fit the three-argument migrator shape.
		LegacyUpgradeDataMigration.registerMigrator(CompressionUpgradeItem.class, (upgradeStack, legacyData, registryAccess) -> migrateCompressionData(upgradeStack, legacyData));
	}

	/**
	 * The result is true if any of the four keys reported a migration.
	 */
	public static boolean migrateHopperData(ItemStack upgradeStack, CompoundTag legacyData, RegistryAccess registryAccess) {
		boolean migrated = LegacyUpgradeDataMigration.migrateComponent(
				upgradeStack,
				legacyData,
				"inputFilter",
				ModCoreDataComponents.INPUT_FILTER_ATTRIBUTES.get(),
				tag -> LegacyUpgradeDataMigration.parseFilterAttributes(tag, registryAccess)
		);
		// A compound assignment with a boolean always evaluates the right side, so later keys are
		// still migrated after an earlier one succeeds.
		migrated |= LegacyUpgradeDataMigration.migrateComponent(
				upgradeStack,
				legacyData,
				"outputFilter",
				ModDataComponents.OUTPUT_FILTER_ATTRIBUTES.get(),
				tag -> LegacyUpgradeDataMigration.parseFilterAttributes(tag, registryAccess)
		);
		migrated |= migrateDirections(upgradeStack, legacyData, "pullDirections", ModDataComponents.PULL_DIRECTIONS.get());
		migrated |= migrateDirections(upgradeStack, legacyData, "pushDirections", ModDataComponents.PUSH_DIRECTIONS.get());
		return migrated;
	}

	public static boolean migrateCompressionData(ItemStack upgradeStack, CompoundTag legacyData) {
		// Only an IntTag is accepted. For example, an IntTag of 3 becomes Optional.of(3), while a
		// StringTag "3" gives Optional.empty().
		return LegacyUpgradeDataMigration.migrateComponent(
				upgradeStack,
				legacyData,
				"firstInventorySlot",
				ModDataComponents.FIRST_INVENTORY_SLOT.get(),
				tag -> tag instanceof IntTag intTag ? Optional.of(intTag.getAsInt()) : Optional.empty()
		);
	}

	/**
	 * Shared by the pull and push keys, which differ only in the legacy key and the target
	 * component.
	 */
	private static boolean migrateDirections(ItemStack upgradeStack, CompoundTag legacyData, String legacyKey, DataComponentType<Set<Direction>> component) {
		return LegacyUpgradeDataMigration.migrateComponent(upgradeStack, legacyData, legacyKey, component, LegacyStorageUpgradeDataMigration::parseDirections);
	}

	/**
	 * For example, ["up","north"] gives {UP, NORTH}, ["up","up"] or ["sideways"] gives empty, and
	 * an empty list gives a present empty set.
	 */
	public static Optional<Set<Direction>> parseDirections(Tag tag) {
		if (!(tag instanceof ListTag directions)) {
			return Optional.empty();
		}

		// Any non-string entry, unknown direction name or duplicate invalidates the whole list
		Set<Direction> parsedDirections = new LinkedHashSet<>();
		for (Tag directionTag : directions) {
			if (!(directionTag instanceof StringTag stringTag)) {
				return Optional.empty();
			}

			// Direction.byName returns null for names that match no direction, so the null test
			// catches unknown strings.
			Direction direction = Direction.byName(stringTag.getAsString());
			if (direction == null || !parsedDirections.add(direction)) {
				return Optional.empty();
			}
		}

		// Set.copyOf returns an unmodifiable set whose iteration order is unspecified, so the
		// insertion order kept while parsing is not preserved.
		return Optional.of(Set.copyOf(parsedDirections));
	}
}
