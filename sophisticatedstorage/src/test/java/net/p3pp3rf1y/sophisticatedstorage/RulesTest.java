/*
 * Tests tank rules in isolation, without placing blocks: fluid partition arithmetic, split plans,
 * tier capacity, the tank and controller fluid handlers, the upgrade handler, item component
 * conversion, legacy direction parsing and payload codecs. `tankHandler` builds a
 * `TankFluidHandler` whose suppliers read this test's own fields. Setting `locked` or `voidType`
 * therefore changes later fills, and its last two callbacks count persist and sync requests.
 */
package net.p3pp3rf1y.sophisticatedstorage;

import static net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.*;
import static net.p3pp3rf1y.sophisticatedstorage.init.ModBlocks.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import io.netty.buffer.*;
import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.*;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.stack.StackUpgradeItem;
import net.p3pp3rf1y.sophisticatedcore.upgrades.voiding.VoidType;
import net.p3pp3rf1y.sophisticatedstorage.block.*;
import net.p3pp3rf1y.sophisticatedstorage.init.ModDataComponents;
import net.p3pp3rf1y.sophisticatedstorage.network.*;
import net.p3pp3rf1y.sophisticatedstorage.upgrades.LegacyStorageUpgradeDataMigration;

class RulesTest extends Base {
	/**
	 * `persistCount` and `syncCount` are incremented by the handler's callbacks, while `locked`
	 * and `voidType` feed its lock check and its void predicate.
	 */
	int syncCount, persistCount;
	boolean locked;
	VoidType voidType;

	/**
	 * The handler voids only when the type it asks about equals `voidType`. The constant 300
	 * matches the 300 mB cap seen on limited transfers below.
	 */
	TankFluidHandler tankHandler(int capacity) { return new TankFluidHandler(() -> capacity, () -> 300, () -> ItemStack.EMPTY, () -> locked, (fluid, type) -> type == voidType, () -> persistCount++, () -> syncCount++); }

	/**
	 * Wraps the given tags in a new ListTag, in order.
	 */
	static ListTag list(Tag... tags) {
		ListTag list = new ListTag();
		list.addAll(List.of(tags));
		return list;
	}

	/**
	 * `split` returns lower, dropped and upper amounts. For height 3, index 1 and 1500 of 3000,
	 * the tank below gets 1000 and the broken tank 500. The boolean flips the fill order so the
	 * upper side receives the 1000 instead.
	 */
	@Test
	void fluidPartitionFollowsDensityAndRejectsInvalidArguments() {
		assertEquals(new TankFluidPartition(1000, 500, 0), TankFluidPartition.split(3, 1, 3000, 1500, false));
		assertEquals(new TankFluidPartition(0, 500, 1000), TankFluidPartition.split(3, 1, 3000, 1500, true));
		TankFluidPartition hugePartition = TankFluidPartition.split(5, 2, Integer.MAX_VALUE, Integer.MAX_VALUE, true);
		// The sum is taken as a long, so a total of `Integer.MAX_VALUE` is checked without
		// overflow.
		assertEquals(Integer.MAX_VALUE, (long) hugePartition.lower() + hugePartition.dropped() + hugePartition.upper());
		// In order, the rejected cases are: an index equal to height, a negative index, height 6,
		// zero capacity, an amount above capacity, and a negative amount.
		for (int[] arguments : new int[][] {{3, 3, 3000, 0}, {3, -1, 3000, 0}, {6, 0, 3000, 0}, {3, 0, 0, 0}, {3, 0, 3000, 3001}, {3, 0, 3000, -1}}) {
			assertThrows(IllegalArgumentException.class, () -> TankFluidPartition.split(arguments[0], arguments[1], arguments[2], arguments[3], false));
		}
	}

	/**
	 * For two iron tanks holding 40000 with the flag set, the upper tank keeps 32000 and so needs
	 * one stack upgrade; the other two upgrades are ejected. Given a fourfold and a plain stack
	 * upgrade, the plain one goes up and the fourfold is ejected.
	 */
	@Test
	void splitPlanPlacesUpgradesWhereOverflowNeedsThem() {
		ItemStack stackUpgrade = stack(STACK_UPGRADE.get()), voidUpgrade = stack(VOID_UPGRADE.get()), fourfoldStackUpgrade = stack(new StackUpgradeItem(4)), disabledStackUpgrade = stackUpgrade.copy();
		disabledStackUpgrade.set(ModCoreDataComponents.ENABLED, false);
		TankSplitPlan plan = TankSplitPlan.create(TankTier.IRON, 2, 0, 64000, 40000, true, List.of(stackUpgrade, stackUpgrade, voidUpgrade)).orElseThrow();
		assertEquals(new TankFluidPartition(0, 8000, 32000), plan.fluid());
		assertEquals(1, plan.upperUpgrades().size());
		assertEquals(2, plan.ejectedUpgrades().size());
		assertTrue(plan.lowerUpgrades().isEmpty() && plan.droppedUpgrades().isEmpty());
		plan = TankSplitPlan.create(TankTier.IRON, 2, 0, 64000, 40000, true, List.of(fourfoldStackUpgrade, stackUpgrade)).orElseThrow();
		assertSame(STACK_UPGRADE.get(), plan.upperUpgrades().get(0).getItem());
		assertSame(fourfoldStackUpgrade.getItem(), plan.ejectedUpgrades().get(0).getItem());
		assertEquals(2, TankSplitPlan.create(TankTier.IRON, 3, 1, 48000, 1000, false, List.of(stackUpgrade, voidUpgrade)).orElseThrow().lowerUpgrades().size());
		// An empty plan is expected when the given upgrades cannot serve the side that needs them.
		// A disabled stack upgrade does not count.
		assertTrue(TankSplitPlan.create(TankTier.IRON, 3, 0, 96000, 96000, false, List.of(stackUpgrade, stackUpgrade)).isEmpty());
		assertTrue(TankSplitPlan.create(TankTier.IRON, 2, 0, 64000, 40000, true, List.of(disabledStackUpgrade, voidUpgrade)).isEmpty());
	}

	/**
	 * Wood at height 3 with multiplier 2 gives 24000, that is 4000 per tank. A netherite result
	 * too large for an int is clamped to `Integer.MAX_VALUE`.
	 */
	@Test
	void tierCapacityScalesAndRejectsInvalidArguments() {
		assertEquals(24000, TankTier.WOOD.capacity(3, 2));
		assertEquals(Integer.MAX_VALUE, TankTier.NETHERITE.capacity(5, 1e9));
		// NaN and multipliers below 1 are rejected, as are heights 0 and 6.
		for (double multiplier : new double[] {Double.NaN, 0.5}) {
			assertThrows(IllegalArgumentException.class, () -> TankTier.IRON.capacity(1, multiplier));
		}
		assertThrows(IllegalArgumentException.class, () -> TankTier.IRON.capacity(0, 1));
		assertThrows(IllegalArgumentException.class, () -> TankTier.IRON.capacity(6, 1));
	}

	/**
	 * The nested controller flattens into three tanks, and an out-of-range index reads as empty
	 * with capacity 0. 1500 water tops the tank already holding water up to 1000 (900 added), puts
	 * 600 in the empty one and skips the lava tank.
	 */
	@Test
	void controllerHandlerSpreadsOverNestedTanks() {
		TankFluidHandler firstTank = tankHandler(1000), secondTank = tankHandler(1000), lavaTank = tankHandler(1000);
		lavaTank.fill(new FluidStack(Fluids.LAVA, 300), EXECUTE);
		secondTank.fill(water(100), EXECUTE);
		ControllerFluidHandler controller = new ControllerFluidHandler(() -> List.of(new ControllerFluidHandler(() -> List.of(firstTank, secondTank)), lavaTank));
		assertEquals(3, controller.getTanks());
		assertEquals(300, controller.getFluidInTank(2).getAmount());
		assertTrue(controller.getFluidInTank(3).isEmpty() && controller.getFluidInTank(-1).isEmpty());
		assertEquals(0, controller.getTankCapacity(3));
		assertEquals(1500, controller.fill(water(1500), EXECUTE));
		assertEquals(1000, secondTank.getFluidInTank(0).getAmount());
		assertEquals(600, firstTank.getFluidInTank(0).getAmount());
		// The drain takes only water, 1000 + 600 = 1600, and leaves the lava untouched.
		FluidStack drained = controller.drain(5000, EXECUTE);
		assertSame(Fluids.WATER, drained.getFluid());
		assertEquals(1600, drained.getAmount());
		assertEquals(300, lavaTank.getFluidInTank(0).getAmount());
	}

	/**
	 * Two one-millibucket fills persist twice but sync once, and reaching 1000 mB triggers the
	 * second sync. The three-argument calls with `false` are capped at 300 both ways, while a
	 * plain fill moves the full 1000.
	 */
	@Test
	void tankHandlerBatchesSyncsLimitsTransferAndHonoursVoidAndLock() {
		TankFluidHandler handler = tankHandler(256000);
		handler.fill(water(1), EXECUTE);
		handler.fill(water(1), EXECUTE);
		assertEquals(1, syncCount);
		assertEquals(2, persistCount);
		handler.fill(water(998), EXECUTE);
		assertEquals(2, syncCount);
		assertEquals(300, handler.fill(water(1000), EXECUTE, false));
		assertEquals(300, handler.drain(1000, EXECUTE, false).getAmount());
		assertEquals(1000, handler.fill(water(1000), EXECUTE));
		handler = tankHandler(1000);
		// With `STORAGE_OVERFLOW` a 1000 tank reports all 1500 accepted but keeps 1000. Once full,
		// `SLOT_OVERFLOW` also reports 500 accepted.
		voidType = VoidType.STORAGE_OVERFLOW;
		assertEquals(1500, handler.fill(water(1500), EXECUTE));
		assertEquals(1000, handler.getFluidInTank(0).getAmount());
		voidType = VoidType.SLOT_OVERFLOW;
		assertEquals(500, handler.fill(water(500), EXECUTE));
		// `ALWAYS` reports the 500 accepted while keeping nothing, and a locked empty tank accepts
		// 0.
		voidType = VoidType.ALWAYS;
		handler = tankHandler(1000);
		assertEquals(500, handler.fill(water(500), EXECUTE));
		assertTrue(handler.getFluidInTank(0).isEmpty());
		locked = true;
		assertEquals(0, tankHandler(1000).fill(water(1), EXECUTE));
	}

	/**
	 * Stone is not a valid upgrade, and a stack of two upgrades in one slot throws.
	 */
	@Test
	void upgradeHandlerRejectsInvalidUpgradesAndKeepsNeededOnes() {
		TankItemStorageWrapper wrapper = new TankItemStorageWrapper(stack(NETHERITE_TANK_ITEM.get()));
		UpgradeHandler upgradeHandler = wrapper.getUpgradeHandler();
		assertFalse(upgradeHandler.isItemValid(0, stack(Items.STONE)));
		assertThrows(IllegalArgumentException.class, () -> upgradeHandler.setStackInSlot(0, new ItemStack(STACK_UPGRADE.get(), 2)));
		upgradeHandler.setStackInSlot(0, stack(VOID_UPGRADE.get()));
		upgradeHandler.setStackInSlot(1, stack(VOID_UPGRADE.get()));
		// With void upgrades in two slots, a third is refused. A stack upgrade may still replace
		// slot 0.
		assertFalse(upgradeHandler.isItemValid(2, stack(VOID_UPGRADE.get())));
		assertTrue(upgradeHandler.isItemValid(0, stack(STACK_UPGRADE.get())));
		upgradeHandler.setStackInSlot(2, stack(STACK_UPGRADE.get()));
		// Once the 200000 mB fill depends on the stack upgrade in slot 2, that slot cannot be
		// emptied, replaced with a void upgrade or cleared. The void upgrade in slot 0 can still
		// be taken out.
		wrapper.getTankFluidHandler().fill(water(200000), EXECUTE);
		assertTrue(upgradeHandler.extractItem(2, 1, false).isEmpty());
		assertFalse(upgradeHandler.isItemValid(2, stack(VOID_UPGRADE.get())));
		assertThrows(IllegalArgumentException.class, () -> upgradeHandler.setStackInSlot(2, ItemStack.EMPTY));
		assertFalse(upgradeHandler.extractItem(0, 1, false).isEmpty());
	}

	/**
	 * Reading a plain tank item yields default contents: 2 upgrade slots, sort by name, an empty
	 * `tankFluid` compound and 4 fluid container slots.
	 */
	@Test
	void itemContentsReadDefaultsAndWriteBackComponents() {
		RegistryAccess registries = game.level.registryAccess();
		CompoundTag defaults = TankItemContents.read(tank(), registries), contents = defaults.getCompound("contents");
		assertEquals(2, defaults.getInt("numberOfUpgradeSlots"));
		assertEquals("name", defaults.getString("sortBy"));
		assertTrue(contents.contains("tankFluid") && contents.getCompound("tankFluid").isEmpty());
		assertEquals(2, contents.getCompound("upgradeInventory").getInt("Size"));
		assertEquals(4, contents.getCompound("fluidContainers").getInt("Size"));
		ItemStack source = tank(), target = tank();
		source.set(ModDataComponents.TANK_UPGRADES, ItemContainerContents.fromItems(List.of(stack(STACK_UPGRADE.get()))));
		source.set(ModDataComponents.TANK_CONTAINERS, ItemContainerContents.fromItems(List.of(stack(Items.BUCKET))));
		source.set(ModCoreDataComponents.FLUID_CONTENTS, SimpleFluidContent.copyOf(water(5)));
		// Writing what was read from `source` copies its fluid, upgrades and containers onto
		// `target`. Writing the defaults back then removes all three components.
		TankItemContents.write(target, TankItemContents.read(source, registries), registries);
		assertEquals(5, target.get(ModCoreDataComponents.FLUID_CONTENTS).copy().getAmount());
		assertSame(STACK_UPGRADE.get(), target.get(ModDataComponents.TANK_UPGRADES).getStackInSlot(0).getItem());
		assertTrue(target.has(ModDataComponents.TANK_CONTAINERS));
		TankItemContents.write(target, defaults, registries);
		assertFalse(target.has(ModCoreDataComponents.FLUID_CONTENTS) || target.has(ModDataComponents.TANK_UPGRADES) || target.has(ModDataComponents.TANK_CONTAINERS));
	}

	/**
	 * Only a list of distinct, known direction names parses. An empty list gives a present empty
	 * set. A bare tag, a duplicate, an unknown name or a non-string entry gives an empty Optional.
	 */
	@Test
	void legacyDirectionsParseOnlyWellFormedLists() {
		Tag up = StringTag.valueOf("up");
		assertEquals(Optional.of(Set.of(Direction.UP, Direction.NORTH)), LegacyStorageUpgradeDataMigration.parseDirections(list(up, StringTag.valueOf("north"))));
		assertEquals(Optional.of(Set.of()), LegacyStorageUpgradeDataMigration.parseDirections(list()));
		for (Tag malformed : List.of(up, list(up, up), list(StringTag.valueOf("sideways")), list(IntTag.valueOf(1)))) {
			assertTrue(LegacyStorageUpgradeDataMigration.parseDirections(malformed).isEmpty());
		}
	}

	@Test
	void payloadsRoundTripAsVarInts() {
		ByteBuf buffer = Unpooled.buffer();
		TankMenuUpdatePayload payload = new TankMenuUpdatePayload(3, 1000, 300);
		TankMenuUpdatePayload.STREAM_CODEC.encode(buffer, payload);
		// The copy keeps its own reader index, so it can be read again after the codec has
		// consumed `buffer`. It shows the three fields as three consecutive VarInts.
		ByteBuf wire = buffer.copy();
		assertEquals(payload, TankMenuUpdatePayload.STREAM_CODEC.decode(buffer));
		assertEquals(List.of(3, 1000, 300), List.of(ByteBufCodecs.VAR_INT.decode(wire), ByteBufCodecs.VAR_INT.decode(wire), ByteBufCodecs.VAR_INT.decode(wire)));
		// The mode payload's single boolean survives the round trip.
		TankItemModePayload.STREAM_CODEC.encode(buffer, new TankItemModePayload(false));
		assertFalse(TankItemModePayload.STREAM_CODEC.decode(buffer).next());
	}
}
