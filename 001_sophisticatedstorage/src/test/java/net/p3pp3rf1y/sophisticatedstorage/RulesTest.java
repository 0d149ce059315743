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
	int syncs, persists;
	boolean locked;
	VoidType voids;

	TankFluidHandler h(int cap) { return new TankFluidHandler(() -> cap, () -> 300, () -> ItemStack.EMPTY, () -> locked, (f, t) -> t == voids, () -> persists++, () -> syncs++); }

	static ListTag list(Tag... tags) {
		ListTag l = new ListTag();
		l.addAll(List.of(tags));
		return l;
	}

	@Test
	void partition() {
		assertEquals(new TankFluidPartition(1000, 500, 0), TankFluidPartition.split(3, 1, 3000, 1500, false));
		assertEquals(new TankFluidPartition(0, 500, 1000), TankFluidPartition.split(3, 1, 3000, 1500, true));
		TankFluidPartition big = TankFluidPartition.split(5, 2, Integer.MAX_VALUE, Integer.MAX_VALUE, true);
		assertEquals(Integer.MAX_VALUE, (long) big.lower() + big.dropped() + big.upper());
		for (int[] a : new int[][] {{3, 3, 3000, 0}, {3, -1, 3000, 0}, {6, 0, 3000, 0}, {3, 0, 0, 0}, {3, 0, 3000, 3001}, {3, 0, 3000, -1}}) {
			assertThrows(IllegalArgumentException.class, () -> TankFluidPartition.split(a[0], a[1], a[2], a[3], false));
		}
	}

	@Test
	void splitPlan() {
		ItemStack s = st(STACK_UPGRADE.get()), v = st(VOID_UPGRADE.get()), x4 = st(new StackUpgradeItem(4)), off = s.copy();
		off.set(ModCoreDataComponents.ENABLED, false);
		TankSplitPlan p = TankSplitPlan.create(TankTier.IRON, 2, 0, 64000, 40000, true, List.of(s, s, v)).orElseThrow();
		assertEquals(new TankFluidPartition(0, 8000, 32000), p.fluid());
		assertEquals(1, p.upperUpgrades().size());
		assertEquals(2, p.ejectedUpgrades().size());
		assertTrue(p.lowerUpgrades().isEmpty() && p.droppedUpgrades().isEmpty());
		p = TankSplitPlan.create(TankTier.IRON, 2, 0, 64000, 40000, true, List.of(x4, s)).orElseThrow();
		assertSame(STACK_UPGRADE.get(), p.upperUpgrades().get(0).getItem());
		assertSame(x4.getItem(), p.ejectedUpgrades().get(0).getItem());
		assertEquals(2, TankSplitPlan.create(TankTier.IRON, 3, 1, 48000, 1000, false, List.of(s, v)).orElseThrow().lowerUpgrades().size());
		assertTrue(TankSplitPlan.create(TankTier.IRON, 3, 0, 96000, 96000, false, List.of(s, s)).isEmpty());
		assertTrue(TankSplitPlan.create(TankTier.IRON, 2, 0, 64000, 40000, true, List.of(off, v)).isEmpty());
	}

	@Test
	void capacity() {
		assertEquals(24000, TankTier.WOOD.capacity(3, 2));
		assertEquals(Integer.MAX_VALUE, TankTier.NETHERITE.capacity(5, 1e9));
		for (double m : new double[] {Double.NaN, 0.5}) {
			assertThrows(IllegalArgumentException.class, () -> TankTier.IRON.capacity(1, m));
		}
		assertThrows(IllegalArgumentException.class, () -> TankTier.IRON.capacity(0, 1));
		assertThrows(IllegalArgumentException.class, () -> TankTier.IRON.capacity(6, 1));
	}

	@Test
	void controller() {
		TankFluidHandler a = h(1000), b = h(1000), c = h(1000);
		c.fill(new FluidStack(Fluids.LAVA, 300), EXECUTE);
		b.fill(water(100), EXECUTE);
		ControllerFluidHandler all = new ControllerFluidHandler(() -> List.of(new ControllerFluidHandler(() -> List.of(a, b)), c));
		assertEquals(3, all.getTanks());
		assertEquals(300, all.getFluidInTank(2).getAmount());
		assertTrue(all.getFluidInTank(3).isEmpty() && all.getFluidInTank(-1).isEmpty());
		assertEquals(0, all.getTankCapacity(3));
		assertEquals(1500, all.fill(water(1500), EXECUTE));
		assertEquals(1000, b.getFluidInTank(0).getAmount());
		assertEquals(600, a.getFluidInTank(0).getAmount());
		FluidStack d = all.drain(5000, EXECUTE);
		assertSame(Fluids.WATER, d.getFluid());
		assertEquals(1600, d.getAmount());
		assertEquals(300, c.getFluidInTank(0).getAmount());
	}

	@Test
	void fluidHandler() {
		TankFluidHandler t = h(256000);
		t.fill(water(1), EXECUTE);
		t.fill(water(1), EXECUTE);
		assertEquals(1, syncs);
		assertEquals(2, persists);
		t.fill(water(998), EXECUTE);
		assertEquals(2, syncs);
		assertEquals(300, t.fill(water(1000), EXECUTE, false));
		assertEquals(300, t.drain(1000, EXECUTE, false).getAmount());
		assertEquals(1000, t.fill(water(1000), EXECUTE));
		t = h(1000);
		voids = VoidType.STORAGE_OVERFLOW;
		assertEquals(1500, t.fill(water(1500), EXECUTE));
		assertEquals(1000, t.getFluidInTank(0).getAmount());
		voids = VoidType.SLOT_OVERFLOW;
		assertEquals(500, t.fill(water(500), EXECUTE));
		voids = VoidType.ALWAYS;
		t = h(1000);
		assertEquals(500, t.fill(water(500), EXECUTE));
		assertTrue(t.getFluidInTank(0).isEmpty());
		locked = true;
		assertEquals(0, h(1000).fill(water(1), EXECUTE));
	}

	@Test
	void upgradeHandler() {
		TankItemStorageWrapper w = new TankItemStorageWrapper(st(NETHERITE_TANK_ITEM.get()));
		UpgradeHandler u = w.getUpgradeHandler();
		assertFalse(u.isItemValid(0, st(Items.STONE)));
		assertThrows(IllegalArgumentException.class, () -> u.setStackInSlot(0, new ItemStack(STACK_UPGRADE.get(), 2)));
		u.setStackInSlot(0, st(VOID_UPGRADE.get()));
		u.setStackInSlot(1, st(VOID_UPGRADE.get()));
		assertFalse(u.isItemValid(2, st(VOID_UPGRADE.get())));
		assertTrue(u.isItemValid(0, st(STACK_UPGRADE.get())));
		u.setStackInSlot(2, st(STACK_UPGRADE.get()));
		w.getTankFluidHandler().fill(water(200000), EXECUTE);
		assertTrue(u.extractItem(2, 1, false).isEmpty());
		assertFalse(u.isItemValid(2, st(VOID_UPGRADE.get())));
		assertThrows(IllegalArgumentException.class, () -> u.setStackInSlot(2, ItemStack.EMPTY));
		assertFalse(u.extractItem(0, 1, false).isEmpty());
	}

	@Test
	void itemContents() {
		RegistryAccess ra = g.level.registryAccess();
		CompoundTag d = TankItemContents.read(tank(), ra), c = d.getCompound("contents");
		assertEquals(2, d.getInt("numberOfUpgradeSlots"));
		assertEquals("name", d.getString("sortBy"));
		assertTrue(c.contains("tankFluid") && c.getCompound("tankFluid").isEmpty());
		assertEquals(2, c.getCompound("upgradeInventory").getInt("Size"));
		assertEquals(4, c.getCompound("fluidContainers").getInt("Size"));
		ItemStack s = tank(), t = tank();
		s.set(ModDataComponents.TANK_UPGRADES, ItemContainerContents.fromItems(List.of(st(STACK_UPGRADE.get()))));
		s.set(ModDataComponents.TANK_CONTAINERS, ItemContainerContents.fromItems(List.of(st(Items.BUCKET))));
		s.set(ModCoreDataComponents.FLUID_CONTENTS, SimpleFluidContent.copyOf(water(5)));
		TankItemContents.write(t, TankItemContents.read(s, ra), ra);
		assertEquals(5, t.get(ModCoreDataComponents.FLUID_CONTENTS).copy().getAmount());
		assertSame(STACK_UPGRADE.get(), t.get(ModDataComponents.TANK_UPGRADES).getStackInSlot(0).getItem());
		assertTrue(t.has(ModDataComponents.TANK_CONTAINERS));
		TankItemContents.write(t, d, ra);
		assertFalse(t.has(ModCoreDataComponents.FLUID_CONTENTS) || t.has(ModDataComponents.TANK_UPGRADES) || t.has(ModDataComponents.TANK_CONTAINERS));
	}

	@Test
	void directions() {
		Tag up = StringTag.valueOf("up");
		assertEquals(Optional.of(Set.of(Direction.UP, Direction.NORTH)), LegacyStorageUpgradeDataMigration.parseDirections(list(up, StringTag.valueOf("north"))));
		assertEquals(Optional.of(Set.of()), LegacyStorageUpgradeDataMigration.parseDirections(list()));
		for (Tag bad : List.of(up, list(up, up), list(StringTag.valueOf("sideways")), list(IntTag.valueOf(1)))) {
			assertTrue(LegacyStorageUpgradeDataMigration.parseDirections(bad).isEmpty());
		}
	}

	@Test
	void payloads() {
		ByteBuf buf = Unpooled.buffer();
		TankMenuUpdatePayload p = new TankMenuUpdatePayload(3, 1000, 300);
		TankMenuUpdatePayload.STREAM_CODEC.encode(buf, p);
		ByteBuf wire = buf.copy();
		assertEquals(p, TankMenuUpdatePayload.STREAM_CODEC.decode(buf));
		assertEquals(List.of(3, 1000, 300), List.of(ByteBufCodecs.VAR_INT.decode(wire), ByteBufCodecs.VAR_INT.decode(wire), ByteBufCodecs.VAR_INT.decode(wire)));
		TankItemModePayload.STREAM_CODEC.encode(buf, new TankItemModePayload(false));
		assertFalse(TankItemModePayload.STREAM_CODEC.decode(buf).next());
	}
}
