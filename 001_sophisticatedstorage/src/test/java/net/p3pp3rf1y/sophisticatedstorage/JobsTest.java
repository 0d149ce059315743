package net.p3pp3rf1y.sophisticatedstorage;

import static net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.*;
import static net.p3pp3rf1y.sophisticatedstorage.init.ModBlocks.*;
import static net.p3pp3rf1y.sophisticatedstorage.init.ModDataComponents.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.*;
import net.p3pp3rf1y.sophisticatedcore.util.LegacyUpgradeDataMigration;
import net.p3pp3rf1y.sophisticatedstorage.block.*;
import net.p3pp3rf1y.sophisticatedstorage.client.gui.TankScreen;
import net.p3pp3rf1y.sophisticatedstorage.common.gui.*;
import net.p3pp3rf1y.sophisticatedstorage.crafting.NonSophisticatedChestIngredient;
import net.p3pp3rf1y.sophisticatedstorage.entity.MovingTankLinkedStorageEndpointAdapter;
import net.p3pp3rf1y.sophisticatedstorage.item.TankBlockItem;
import net.p3pp3rf1y.sophisticatedstorage.upgrades.compression.CompressionUpgradeItem;
import net.p3pp3rf1y.sophisticatedstorage.upgrades.hopper.HopperUpgradeItem;

class JobsTest extends Base {
	@Test
	void start() {
		assertSame(IRON_TANK.get(), BuiltInRegistries.BLOCK.get(SophisticatedStorage.getRL("iron_tank")));
		assertSame(PUMP_UPGRADE.get(), BuiltInRegistries.ITEM.get(SophisticatedStorage.getRL("pump_upgrade")));
		assertSame(TANK_BLOCK_ENTITY_TYPE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(SophisticatedStorage.getRL("tank")));
		assertSame(TANK_CONTAINER_TYPE.get(), BuiltInRegistries.MENU.get(SophisticatedStorage.getRL("tank")));
		assertNotNull(NON_SOPHISTICATED_CHEST_INGREDIENT_TYPE.get());
		assertTrue(Config.SERVER_SPEC.isLoaded() && Config.COMMON_SPEC.isLoaded());
	}

	@Test
	void placing() {
		place(P, 6);
		assertEquals(5, be(P).getHeight());
		assertEquals(P, be(P.above(4)).getPrimary().orElseThrow().getBlockPos());
		assertEquals(1, be(P.above(5)).getHeight());
		place(E, tank());
		g.setSneaking(true);
		place(E.above(), tank());
		g.setSneaking(false);
		assertTrue(be(E.above()).isPrimary());
		fill(E.above(), Fluids.WATER, 1000);
		g.destroyBlock(E);
		ItemStack d = g.takeDrops().get(0);
		cap(d).fill(water(1), EXECUTE);
		place(E, tank());
		assertEquals(2, be(E).getHeight());
		assertEquals(1000, amt(E));
		assertEquals(32000, capa(E.above()));
		g.setCreative(true);
		place(W, d);
		assertTrue(g.player.getMainHandItem().isEmpty());
	}

	@Test
	void buckets() {
		place(P, 2);
		assertTrue(use(st(Items.WATER_BUCKET), Q).is(Items.BUCKET));
		assertEquals(1000, amt(P));
		run(() -> be(Q).toggleLock());
		assertTrue(use(st(Items.LAVA_BUCKET), P).is(Items.LAVA_BUCKET));
		assertTrue(use(st(Items.BUCKET), P).is(Items.WATER_BUCKET));
		assertEquals(0, amt(Q));
		assertTrue(use(st(Items.WATER_BUCKET), Q).is(Items.WATER_BUCKET));
		place(E, tank());
		use(st(Items.WATER_BUCKET), E);
		use(st(PACKING_TAPE.get()), E);
		assertTrue(use(st(Items.BUCKET), E).is(Items.BUCKET));
		assertEquals(1000, amt(E));
	}

	@Test
	void upgrades() {
		place(P, 1);
		assertEquals(1, use(new ItemStack(STACK_UPGRADE.get(), 2), P).getCount());
		assertEquals(32000, capa(P));
		assertEquals(2000, sv(() -> fh(P).fill(water(5000), EXECUTE, false)));
		fill(P, Fluids.WATER, 20000);
		assertTrue(sv(() -> be(P).getStorageWrapper().getUpgradeHandler().extractItem(0, 1, false)).isEmpty());
		assertEquals(32000, capa(P));
	}

	@Test
	void menu() {
		place(P, 2);
		use(st(Items.WATER_BUCKET), P);
		use(ItemStack.EMPTY, Q);
		g.tick();
		TankContainerMenu m = (TankContainerMenu) g.player.containerMenu;
		assertSame(be(P), m.getStorageBlockEntity());
		TankScreen<?> s = (TankScreen<?>) g.screen();
		GuiGraphics gr = new GuiGraphics();
		s.render(gr, 0, 0, 0);
		assertTrue(gr.records.stream().anyMatch(r -> r.startsWith("text 'Water'")));
		assertTrue(gr.records.stream().anyMatch(r -> r.startsWith("text '1,000 / 32,000'")));
		m.setCarried(st(Items.BUCKET));
		s.mouseReleased(s.getGuiLeft() + 8, s.getGuiTop() + 20, 0);
		assertEquals(0, amt(P));
		assertTrue(g.clientPlayer.containerMenu.getCarried().is(Items.WATER_BUCKET));
		Slot slot = g.clientPlayer.containerMenu.slots.get(m.getExtraSlots().get(0).index);
		s.mouseClicked(s.getGuiLeft() + slot.x + 1, s.getGuiTop() + slot.y + 1, 0);
		g.tick();
		assertEquals(1000, amt(P));
		assertTrue(be(P).getStorageWrapper().getContainerInventory().getStackInSlot(2).is(Items.BUCKET));
	}

	@Test
	void packing() {
		place(P, 2);
		use(st(Items.WATER_BUCKET), Q);
		use(st(STACK_UPGRADE.get()), P);
		assertEquals(1, use(st(PACKING_TAPE.get()), Q).getDamageValue());
		g.destroyBlock(Q);
		List<ItemStack> d = g.takeDrops();
		assertEquals(1, d.size());
		assertTrue(g.level.getBlockState(P).isAir());
		assertTrue(d.get(0).get(PACKED));
		place(E, d.get(0));
		assertEquals(2, be(E).getHeight());
		assertEquals(1000, amt(E.above()));
		assertEquals(64000, capa(E));
		assertFalse(be(E).isPacked());
	}

	@Test
	void breaking() {
		place(P, 3);
		fill(P, Fluids.WATER, 24000);
		g.destroyBlock(Q);
		List<ItemStack> d = g.takeDrops();
		assertEquals(1, d.size());
		assertEquals(8000, cap(d.get(0)).getFluidInTank(0).getAmount());
		assertEquals(16000, amt(P));
		assertEquals(1, be(P).getHeight());
		assertTrue(be(R).isPrimary());
		assertEquals(0, amt(R));
		Config.COMMON.dropPacked.set(true);
		try {
			place(E, 2);
			g.destroyBlock(E.above());
			d = g.takeDrops();
			assertEquals(1, d.size());
			assertEquals(2, d.get(0).get(TANK_HEIGHT));
			assertTrue(g.level.getBlockState(E).isAir());
		} finally {
			Config.COMMON.dropPacked.set(false);
		}
		g.setCreative(true);
		g.destroyBlock(R);
		assertTrue(g.takeDrops().isEmpty());
		g.destroyBlock(P);
		assertEquals(16000, cap(g.takeDrops().get(0)).getFluidInTank(0).getAmount());
	}

	@Test
	void comparator() {
		place(P, 2);
		int[] expected = {0, 1, 15}, amounts = {0, 1, 31999};
		for (int i = 0; i < 3; i++) {
			fill(P, Fluids.WATER, amounts[i]);
			assertEquals(expected[i], g.level.getBlockState(Q).getAnalogOutputSignal(g.level, Q));
		}
	}

	@Test
	void light() {
		place(P, 2);
		use(st(Items.LAVA_BUCKET), Q);
		g.tick();
		assertEquals(15, g.level.getBlockState(P).getLightEmission(g.level, P));
		assertEquals(0, g.level.getLightAt(Q));
		fill(P, Fluids.LAVA, 16000);
		g.tick();
		assertEquals(15, g.level.getLightAt(Q));
	}

	@Test
	void capability() {
		place(P, 2);
		IFluidHandler h = g.level.getCapability(Capabilities.FluidHandler.BLOCK, Q, Direction.UP);
		assertEquals(5000, h.fill(water(5000), EXECUTE));
		assertEquals(5000, amt(P));
		assertEquals(32000, h.getTankCapacity(0));
		assertTrue(be(Q).getControllerFluidHandler().isEmpty());
		assertEquals(5000, be(P).getControllerFluidHandler().orElseThrow().getFluidInTank(0).getAmount());
		run(() -> be(Q).pack());
		assertNull(g.level.getCapability(Capabilities.FluidHandler.BLOCK, P, null));
		assertEquals(0, h.fill(water(1000), EXECUTE));
	}

	@Test
	void tankItem() {
		place(P, 1);
		g.hold(tank());
		g.setSneaking(true);
		g.scrollMouse(1);
		g.setSneaking(false);
		assertEquals("Mode: Collect Fluid", g.player.messages.get(0).getString());
		g.level.setBlock(E, Blocks.WATER.defaultBlockState(), 3);
		g.level.setBlock(E.below(), Blocks.STONE.defaultBlockState(), 3);
		g.useItemOn(E, Direction.UP);
		assertTrue(g.level.getBlockState(E).isAir());
		assertEquals(1000, cap(g.player.getMainHandItem()).getFluidInTank(0).getAmount());
		g.setSneaking(true);
		g.scrollMouse(-1);
		g.scrollMouse(-1);
		g.setSneaking(false);
		assertEquals(TankBlockItem.Mode.DISPENSE_FLUID, TankBlockItem.getMode(g.player.getMainHandItem()));
		g.useItemOn(P, Direction.NORTH);
		assertEquals(1000, amt(P));
		ItemStack h = g.player.getMainHandItem();
		assertEquals(1000, cap(h).fill(water(1000), EXECUTE));
		g.useItemOn(E.below(), Direction.UP);
		assertTrue(g.level.getBlockState(E).is(Blocks.WATER));
		assertTrue(cap(g.player.getMainHandItem()).getFluidInTank(0).isEmpty());
		assertEquals(0, cap(new ItemStack(IRON_TANK_ITEM.get(), 2)).getTanks());
	}

	@Test
	void tooltip() {
		ItemStack s = tank();
		List<String> lines = s.getTooltipLines(Item.TooltipContext.of(g.level), g.player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
		assertEquals(List.of("Iron Tank", "Mode: Place Tank", "Capacity: 16,000", "Switch the mode with Sneak + Mouse Wheel"), lines);
		cap(s).fill(water(2000), EXECUTE);
		assertEquals("Water: 2,000 / 16,000 mB", s.getTooltipLines(Item.TooltipContext.of(g.level), g.player, TooltipFlag.NORMAL).get(2).getString());
		assertEquals("Iron Tank - Mode: Place Tank", s.getItem().getHighlightTip(s, s.getHoverName()).getString());
	}

	@Test
	void tier() {
		place(P, 2);
		fill(P, Fluids.WATER, 20000);
		assertFalse(sv(() -> be(P).changeTier(WOOD_TANK.get())));
		assertTrue(sv(() -> be(P).changeTier(GOLD_TANK.get())));
		assertTrue(g.level.getBlockState(Q).is(GOLD_TANK.get()));
		assertEquals(20000, amt(Q));
		assertEquals(64000, capa(P));
		assertEquals(3, be(P).getStorageWrapper().getUpgradeHandler().getSlots());
		run(() -> {
			be(Q).toggleLock();
			be(Q).toggleTierVisiblity();
			be(Q).toggleUpgradesVisiblity();
			be(Q).toggleLockVisibility();
		});
		assertTrue(be(P).isLocked() && be(P).shouldShowUpgrades() && !be(P).shouldShowLock());
		assertFalse(g.clientLevel.getBlockState(Q).getValue(TankBlock.SHOW_TIER));
	}

	@Test
	void linked() {
		place(P, 1);
		LinkedStorageGroupManager m = LinkedStorageGroupsSavedData.get(g.level).manager();
		UUID id = sv(() -> m.link(g.level, be(P), null)).orElseThrow().groupId();
		ItemStack it = tank(), full = tank();
		cap(full).fill(water(1), EXECUTE);
		assertTrue(sv(() -> m.link(g.level, full, id)).isEmpty());
		assertTrue(sv(() -> m.link(g.level, it, id)).isPresent());
		sv(() -> cap(it).fill(water(1000), EXECUTE));
		assertEquals(1000, amt(P));
		assertEquals(1000, clientAmt(P));
		g.destroyBlock(P);
		ItemStack d = g.takeDrops().get(0);
		assertFalse(d.has(ModCoreDataComponents.FLUID_CONTENTS));
		place(E, d);
		assertEquals(1000, amt(E));
		sv(() -> cap(it).drain(1000, EXECUTE));
		TankLinkedStorageHostWrapper host = (TankLinkedStorageHostWrapper) m.resolveVirtualHost(id).orElseThrow();
		host.onLinkedStorageContentsChanged();
		assertEquals(0, host.getTankFluidHandler().getFluidInTank(0).getAmount());
		assertEquals(0, amt(E));
		assertEquals(0, clientAmt(E));
	}

	int clientAmt(BlockPos p) { return ((TankBlockEntity) g.clientLevel.getBlockEntity(p)).getStorageWrapper().getTankFluidHandler().getFluidInTank(0).getAmount(); }

	@Test
	void moving() {
		place(P, 2);
		fill(P, Fluids.WATER, 20000);
		ItemStack s = MovingTankContents.snapshot(be(P), g.level.registryAccess());
		ItemStack top = MovingTankContents.slice(s, 1, 1);
		assertEquals(4000, cap(top).getFluidInTank(0).getAmount());
		assertNotEquals(s.get(ModCoreDataComponents.STORAGE_UUID), top.get(ModCoreDataComponents.STORAGE_UUID));
		g.level.setBlock(E, IRON_TANK.get().defaultBlockState(), 3);
		g.level.setBlock(E.above(), IRON_TANK.get().defaultBlockState(), 3);
		run(() -> be(E).restoreMovingStack(s));
		assertEquals(2, be(E.above()).getHeight());
		assertEquals(20000, amt(E.above()));

		CompoundTag t = new CompoundTag();
		t.put(MovingTankContents.RENDER_TAG, TankItemContents.read(top, g.level.registryAccess()));
		t.putInt(MovingTankContents.RENDER_CAPACITY_TAG, 5000);
		ItemStack r = tank();
		r.set(ModCoreDataComponents.RENDER_INFO_TAG, new CustomData(t));
		r.set(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT, new LinkedStorageEndpointData(UUID.randomUUID(), UUID.randomUUID()));
		TankBlockEntity x = new TankBlockEntity(W, IRON_TANK.get().defaultBlockState());
		x.setLevel(g.level);
		x.restoreMovingRenderStack(r, null);
		assertEquals(5000, x.getRenderCapacity());
		assertEquals(4000, x.getStorageWrapper().getTankFluidHandler().getFluidInTank(0).getAmount());
		assertNull(x.getLinkedStorageEndpointData());

		ItemStack[] held = {top};
		TankItemStorageWrapper w = new TankItemStorageWrapper(top);
		MovingTankContainerMenu mm = sv(() -> new MovingTankContainerMenu(TANK_CONTAINER_TYPE.get(), 9, g.player, g.player, () -> w, () -> held[0], () -> true));
		assertEquals(16000, mm.getCapacity());
		mm.setCarried(st(Items.BUCKET));
		run(mm::interactWithFluidContainer);
		assertTrue(mm.getCarried().is(Items.WATER_BUCKET));
		assertEquals(3000, cap(top).getFluidInTank(0).getAmount());
		held[0] = st(Items.STONE);
		assertFalse(mm.stillValid(g.player));

		ItemStack[] e = {tank()};
		ItemStack before = e[0];
		MovingTankLinkedStorageEndpointAdapter ad = new MovingTankLinkedStorageEndpointAdapter(p -> e[0], (p, v) -> e[0] = v);
		ILinkedStorageBlockEndpoint ep = new ILinkedStorageBlockEndpoint() {
			public boolean isLinkedStorageCandidate() { return true; }
			public ILinkedStorageEndpointAdapter<ILinkedStorageBlockEndpoint> getLinkedStorageBlockEndpointAdapter() { return ad; }
			public LinkedStorageEndpointData getLinkedStorageEndpointData() { return null; }
		};
		assertTrue(sv(() -> LinkedStorageGroupsSavedData.get(g.level).manager().link(g.level, ep, null)).isPresent());
		assertTrue(e[0].has(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT));
		assertFalse(before.has(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT));
	}

	@Test
	void rendering() {
		place(P, 1);
		use(st(STACK_UPGRADE.get()), P);
		fill(P, Fluids.WATER, 16000);
		run(() -> {
			be(P).toggleLock();
			be(P).toggleTierVisiblity();
			be(P).toggleUpgradesVisiblity();
		});
		g.hold(tank());
		MultiBufferSource.BufferSource b = new MultiBufferSource.BufferSource();
		Minecraft.getInstance().getBlockEntityRenderDispatcher().render(g.clientLevel.getBlockEntity(P), 0, new PoseStack(), b);
		List<BufferBuilder.Vertex> fluid = b.buffers.get(RenderType.entityTranslucent(InventoryMenu.BLOCK_ATLAS)).vertices;
		assertEquals(24, fluid.size());
		assertEquals(0.5f, fluid.stream().map(v -> v.y).max(Float::compare).orElseThrow(), 1e-4);
		assertEquals(0xff3f76e4, fluid.get(0).color);
		assertEquals(24, b.buffers.get(RenderType.translucent()).vertices.size());
		assertEquals(8, b.buffers.get(RenderType.cutout()).vertices.size());

		ItemStack s = tank();
		s.set(TANK_HEIGHT, 2);
		cap(s).fill(water(16000), EXECUTE);
		b = new MultiBufferSource.BufferSource();
		Minecraft.getInstance().getItemRenderer().renderStatic(s, ItemDisplayContext.GUI, 0, OverlayTexture.NO_OVERLAY, new PoseStack(), b, g.clientLevel, 0);
		assertEquals(96, b.buffers.get(RenderType.cutout()).vertices.size());
		assertEquals(24, b.buffers.get(RenderType.entityTranslucent(InventoryMenu.BLOCK_ATLAS)).vertices.size());
	}

	@Test
	void ingredient() {
		Block chest = new ChestBlock(BlockBehaviour.Properties.of(), () -> 0, () -> 0) {
			public Direction getFacing(BlockState state) { return Direction.NORTH; }
			protected net.minecraft.world.level.block.entity.BlockEntityType<? extends StorageBlockEntity> getBlockEntityType() { return null; }
			public net.minecraft.world.level.block.entity.BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }
		};
		Item own = new BlockItem(chest, new Item.Properties());
		BuiltInRegistries.ITEM.addToTag(Tags.Items.CHESTS, own);
		NonSophisticatedChestIngredient i = NonSophisticatedChestIngredient.INSTANCE;
		assertTrue(i.test(st(Items.CHEST)));
		assertFalse(i.test(st(own)));
		assertFalse(i.test(tank()) || i.test(null));
		assertEquals(List.of(Items.CHEST), i.getItems().map(ItemStack::getItem).toList());
		assertSame(NON_SOPHISTICATED_CHEST_INGREDIENT_TYPE.get(), i.getType());
	}

	@Test
	void migration() {
		ItemStack hopper = st(new HopperUpgradeItem(new Item.Properties())), compression = st(new CompressionUpgradeItem(new Item.Properties()));
		CompoundTag legacy = new CompoundTag();
		ListTag dirs = new ListTag();
		dirs.add(StringTag.valueOf("up"));
		legacy.put("pullDirections", dirs);
		legacy.putString("pushDirections", "down");
		legacy.putInt("firstInventorySlot", 3);
		assertTrue(LegacyUpgradeDataMigration.migrate(hopper, legacy, RegistryAccess.BUILTIN));
		assertEquals(Set.of(Direction.UP), hopper.get(PULL_DIRECTIONS));
		assertFalse(hopper.has(PUSH_DIRECTIONS));
		assertTrue(LegacyUpgradeDataMigration.migrate(compression, legacy, RegistryAccess.BUILTIN));
		assertEquals(3, compression.get(FIRST_INVENTORY_SLOT));
		legacy.putString("firstInventorySlot", "3");
		assertFalse(LegacyUpgradeDataMigration.migrate(st(new CompressionUpgradeItem(new Item.Properties())), legacy, RegistryAccess.BUILTIN));
	}

	@Test
	void pumps() {
		place(P, 1);
		place(E, 1);
		g.level.setBlock(Q, IRON_TANK.get().defaultBlockState(), 3);
		fill(Q, Fluids.WATER, 5000);
		use(st(PUMP_UPGRADE.get()), P);
		g.tick();
		assertEquals(1000, amt(P));
		assertEquals(4000, amt(Q));
		use(st(XP_PUMP_UPGRADE.get()), E);
		g.player.setPos(E.getX() + 0.5, E.getY() + 1, E.getZ() + 0.5);
		g.player.giveExperiencePoints(100);
		g.tick();
		assertTrue(fh(E).getFluidInTank(0).is(Tags.Fluids.EXPERIENCE));
		assertEquals(400, amt(E));
		assertEquals(80, g.player.totalExperience);
	}
}
