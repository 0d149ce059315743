/*
 * Drives tank blocks, tank items, menus, renderers and upgrades through the simulated game that
 * Base provides, then asserts on world state, drops and client-side copies after each action. Each
 * test places tanks at the shared positions from Base. It acts through `game` or on the server
 * thread via `runOnServer` and `onServer`, and reads results back through helpers such as
 * `tankAt`, `amount` and `capacity`. Some tests change shared state: sneaking, creative mode and
 * the `dropPacked` config flag. The flag is reset in a `finally` block so that a failing assertion
 * cannot leak it into other tests.
 */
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
import net.p3pp3rf1y.sophisticatedstorage.block.*;
import net.p3pp3rf1y.sophisticatedstorage.client.gui.TankScreen;
import net.p3pp3rf1y.sophisticatedstorage.common.gui.*;
import net.p3pp3rf1y.sophisticatedstorage.crafting.NonSophisticatedChestIngredient;
import net.p3pp3rf1y.sophisticatedstorage.entity.MovingTankLinkedStorageEndpointAdapter;
import net.p3pp3rf1y.sophisticatedstorage.item.TankBlockItem;

/**
 * Every test begins from the positions and helpers of Base, and most build a column with
 * `placeTanks` before acting on it.
 */
class GameplayTest extends Base {
	/**
	 * Each registry lookup by name must return the very object held by the static holder, and both
	 * config specs must report loaded.
	 */
	@Test
	void registersContentAndLoadsConfigs() {
		assertSame(IRON_TANK.get(), BuiltInRegistries.BLOCK.get(SophisticatedStorage.getRL("iron_tank")));
		assertSame(PUMP_UPGRADE.get(), BuiltInRegistries.ITEM.get(SophisticatedStorage.getRL("pump_upgrade")));
		assertSame(TANK_BLOCK_ENTITY_TYPE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(SophisticatedStorage.getRL("tank")));
		assertSame(TANK_CONTAINER_TYPE.get(), BuiltInRegistries.MENU.get(SophisticatedStorage.getRL("tank")));
		assertNotNull(NON_SOPHISTICATED_CHEST_INGREDIENT_TYPE.get());
		assertTrue(Config.SERVER_SPEC.isLoaded() && Config.COMMON_SPEC.isLoaded());
	}

	/**
	 * Six tanks placed in a row give a five-high column plus a separate sixth tank. So five is the
	 * join limit, and the fifth tank names BOTTOM as its primary.
	 */
	@Test
	void placedTanksJoinUpToFiveHighAndKeepDroppedContents() {
		placeTanks(BOTTOM, 6);
		assertEquals(5, tankAt(BOTTOM).getHeight());
		assertEquals(BOTTOM, tankAt(BOTTOM.above(4)).getPrimary().orElseThrow().getBlockPos());
		assertEquals(1, tankAt(BOTTOM.above(5)).getHeight());
		place(EAST, tank());
		// Placing while sneaking keeps the new tank out of the column below, so it stays its own
		// primary.
		game.setSneaking(true);
		place(EAST.above(), tank());
		game.setSneaking(false);
		assertTrue(tankAt(EAST.above()).isPrimary());
		fill(EAST.above(), Fluids.WATER, 1000);
		game.destroyBlock(EAST);
		ItemStack drop = game.takeDrops().get(0);
		// The dropped empty tank item is given one millibucket before it is placed again. The
		// merged column still reads 1000, so that millibucket does not end up in the column's
		// total.
		itemFluidHandler(drop).fill(water(1), EXECUTE);
		place(EAST, tank());
		assertEquals(2, tankAt(EAST).getHeight());
		assertEquals(1000, amount(EAST));
		// 32000 for a two-high iron column matches the 16000 per iron tank shown in the tooltip
		// test.
		assertEquals(32000, capacity(EAST.above()));
		// In creative mode, placing the dropped item is still expected to leave the main hand
		// empty.
		game.setCreative(true);
		place(WEST, drop);
		assertTrue(game.player.getMainHandItem().isEmpty());
	}

	/**
	 * A bucket used on MIDDLE fills the whole column, and the amount is read back at BOTTOM.
	 */
	@Test
	void bucketsFillAndDrainTanksUnlessLockedOrPacked() {
		placeTanks(BOTTOM, 2);
		assertTrue(use(stack(Items.WATER_BUCKET), MIDDLE).is(Items.BUCKET));
		assertEquals(1000, amount(BOTTOM));
		// After locking, a lava bucket comes back unchanged, but an empty bucket can still drain
		// the water. The now-empty locked column then refuses a water bucket.
		runOnServer(() -> tankAt(MIDDLE).toggleLock());
		assertTrue(use(stack(Items.LAVA_BUCKET), BOTTOM).is(Items.LAVA_BUCKET));
		assertTrue(use(stack(Items.BUCKET), BOTTOM).is(Items.WATER_BUCKET));
		assertEquals(0, amount(MIDDLE));
		assertTrue(use(stack(Items.WATER_BUCKET), MIDDLE).is(Items.WATER_BUCKET));
		place(EAST, tank());
		use(stack(Items.WATER_BUCKET), EAST);
		// Packing tape on the filled EAST tank packs it, so a bucket can no longer draw from it
		// and the 1000 stays.
		use(stack(PACKING_TAPE.get()), EAST);
		assertTrue(use(stack(Items.BUCKET), EAST).is(Items.BUCKET));
		assertEquals(1000, amount(EAST));
	}

	/**
	 * One upgrade is taken from a stack of two and capacity doubles from 16000 to 32000. The
	 * three-argument fill with `false` caps a single transfer, so 5000 offered gives 2000.
	 */
	@Test
	void stackUpgradeRaisesCapacityAndStaysWhileNeeded() {
		placeTanks(BOTTOM, 1);
		assertEquals(1, use(new ItemStack(STACK_UPGRADE.get(), 2), BOTTOM).getCount());
		assertEquals(32000, capacity(BOTTOM));
		assertEquals(2000, onServer(() -> fluidHandler(BOTTOM).fill(water(5000), EXECUTE, false)));
		// At 20000 mB the contents exceed the 16000 base capacity, so extracting the stack upgrade
		// yields nothing and capacity stays at 32000.
		fill(BOTTOM, Fluids.WATER, 20000);
		assertTrue(onServer(() -> tankAt(BOTTOM).getStorageWrapper().getUpgradeHandler().extractItem(0, 1, false)).isEmpty());
		assertEquals(32000, capacity(BOTTOM));
	}

	/**
	 * An empty hand on MIDDLE opens the menu for the column's primary at BOTTOM. The screen must
	 * render the fluid name and "amount / capacity" text.
	 */
	@Test
	void tankMenuShowsFluidAndExchangesItWithContainers() {
		placeTanks(BOTTOM, 2);
		use(stack(Items.WATER_BUCKET), BOTTOM);
		use(ItemStack.EMPTY, MIDDLE);
		game.tick();
		TankContainerMenu menu = (TankContainerMenu) game.player.containerMenu;
		assertSame(tankAt(BOTTOM), menu.getStorageBlockEntity());
		TankScreen<?> screen = (TankScreen<?>) game.screen();
		GuiGraphics graphics = new GuiGraphics();
		screen.render(graphics, 0, 0, 0);
		assertTrue(graphics.records.stream().anyMatch(r -> r.startsWith("text 'Water'")));
		assertTrue(graphics.records.stream().anyMatch(r -> r.startsWith("text '1,000 / 32,000'")));
		menu.setCarried(stack(Items.BUCKET));
		// Releasing the mouse over the gauge area with an empty bucket carried drains the column
		// and turns the carried item into a water bucket.
		screen.mouseReleased(screen.getGuiLeft() + 8, screen.getGuiTop() + 20, 0);
		assertEquals(0, amount(BOTTOM));
		assertTrue(game.clientPlayer.containerMenu.getCarried().is(Items.WATER_BUCKET));
		// The slot index comes from the server menu, but the slot itself is looked up in the
		// client menu, because the screen clicks against client coordinates.
		Slot slot = game.clientPlayer.containerMenu.slots.get(menu.getExtraSlots().get(0).index);
		screen.mouseClicked(screen.getGuiLeft() + slot.x + 1, screen.getGuiTop() + slot.y + 1, 0);
		game.tick();
		// After a tick the water bucket placed in the first extra slot has been emptied into the
		// tank, and the empty bucket sits in container slot 2.
		assertEquals(1000, amount(BOTTOM));
		assertTrue(tankAt(BOTTOM).getStorageWrapper().getContainerInventory().getStackInSlot(2).is(Items.BUCKET));
	}

	/**
	 * Packing tape loses one point of durability. Breaking any tank of a packed column then drops
	 * a single item for the whole column and removes BOTTOM too.
	 */
	@Test
	void packedTankDropsWholeAndUnpacksWhenPlaced() {
		placeTanks(BOTTOM, 2);
		use(stack(Items.WATER_BUCKET), MIDDLE);
		use(stack(STACK_UPGRADE.get()), BOTTOM);
		assertEquals(1, use(stack(PACKING_TAPE.get()), MIDDLE).getDamageValue());
		game.destroyBlock(MIDDLE);
		List<ItemStack> drops = game.takeDrops();
		assertEquals(1, drops.size());
		assertTrue(game.level.getBlockState(BOTTOM).isAir());
		assertTrue(drops.get(0).get(PACKED));
		place(EAST, drops.get(0));
		// Placing the packed drop rebuilds the two-high column with its water and its stack
		// upgrade. 2 × 16000 × 2 gives 64000, and the column is no longer packed.
		assertEquals(2, tankAt(EAST).getHeight());
		assertEquals(1000, amount(EAST.above()));
		assertEquals(64000, capacity(EAST));
		assertFalse(tankAt(EAST).isPacked());
	}

	/**
	 * Breaking the middle of a three-high column holding 24000 fills the lower part first. BOTTOM
	 * keeps its full 16000, the broken tank drops 8000, and TOP becomes its own empty primary.
	 */
	@Test
	void breakingTankSplitsColumnAndFluid() {
		placeTanks(BOTTOM, 3);
		fill(BOTTOM, Fluids.WATER, 24000);
		game.destroyBlock(MIDDLE);
		List<ItemStack> drops = game.takeDrops();
		assertEquals(1, drops.size());
		assertEquals(8000, itemFluidHandler(drops.get(0)).getFluidInTank(0).getAmount());
		assertEquals(16000, amount(BOTTOM));
		assertEquals(1, tankAt(BOTTOM).getHeight());
		assertTrue(tankAt(TOP).isPrimary());
		assertEquals(0, amount(TOP));
		// With `dropPacked` on, breaking the top of a two-high column drops one item with
		// `TANK_HEIGHT` 2 and removes the lower tank too.
		Config.COMMON.dropPacked.set(true);
		try {
			placeTanks(EAST, 2);
			game.destroyBlock(EAST.above());
			drops = game.takeDrops();
			assertEquals(1, drops.size());
			assertEquals(2, drops.get(0).get(TANK_HEIGHT));
			assertTrue(game.level.getBlockState(EAST).isAir());
		} finally {
			Config.COMMON.dropPacked.set(false);
		}
		// In creative mode an empty tank drops nothing, while one holding fluid still drops an
		// item carrying the 16000.
		game.setCreative(true);
		game.destroyBlock(TOP);
		assertTrue(game.takeDrops().isEmpty());
		game.destroyBlock(BOTTOM);
		assertEquals(16000, itemFluidHandler(game.takeDrops().get(0)).getFluidInTank(0).getAmount());
	}

	@Test
	void comparatorSignalFollowsFillLevel() {
		placeTanks(BOTTOM, 2);
		// Each expected signal pairs with the amount passed to `fill` at the same index, across a
		// two-high column of 32000 capacity.
		int[] expected = {0, 1, 15}, amounts = {0, 1, 31999};
		assertTrue(game.level.getBlockState(MIDDLE).hasAnalogOutputSignal());
		for (int i = 0; i < 3; i++) {
			fill(BOTTOM, Fluids.WATER, amounts[i]);
			assertEquals(expected[i], game.level.getBlockState(MIDDLE).getAnalogOutputSignal(game.level, MIDDLE));
		}
	}

	/**
	 * A lava-filled block state emits light 15. With only one bucket in the column, MIDDLE is
	 * still dark. After filling with 16000 lava and a tick, MIDDLE is lit to 15.
	 */
	@Test
	void lavaMakesTankEmitLight() {
		placeTanks(BOTTOM, 2);
		use(stack(Items.LAVA_BUCKET), MIDDLE);
		game.tick();
		assertEquals(15, game.level.getBlockState(BOTTOM).getLightEmission(game.level, BOTTOM));
		assertEquals(0, game.level.getLightAt(MIDDLE));
		fill(BOTTOM, Fluids.LAVA, 16000);
		game.tick();
		assertEquals(15, game.level.getLightAt(MIDDLE));
	}

	@Test
	void fluidCapabilityReachesWholeColumnUntilPacked() {
		placeTanks(BOTTOM, 2);
		// The capability taken at MIDDLE fills the column's shared tank, so the fluid shows at
		// BOTTOM and capacity spans both tanks.
		IFluidHandler handler = game.level.getCapability(Capabilities.FluidHandler.BLOCK, MIDDLE, Direction.UP);
		assertEquals(5000, handler.fill(water(5000), EXECUTE));
		assertEquals(5000, amount(BOTTOM));
		assertEquals(32000, handler.getTankCapacity(0));
		// Only the primary exposes a controller fluid handler; a non-primary member returns an
		// empty Optional.
		assertTrue(tankAt(MIDDLE).getControllerFluidHandler().isEmpty());
		assertEquals(5000, tankAt(BOTTOM).getControllerFluidHandler().orElseThrow().getFluidInTank(0).getAmount());
		// After packing, no capability is found at BOTTOM, and the handler obtained earlier
		// accepts nothing.
		runOnServer(() -> tankAt(MIDDLE).pack());
		assertNull(game.level.getCapability(Capabilities.FluidHandler.BLOCK, BOTTOM, null));
		assertEquals(0, handler.fill(water(1000), EXECUTE));
	}

	@Test
	void tankItemCollectsAndDispensesFluidByMode() {
		placeTanks(BOTTOM, 1);
		// Sneak plus scrolling up once moves the held tank item into collect mode and reports it
		// in a chat message.
		game.hold(tank());
		game.setSneaking(true);
		game.scrollMouse(1);
		game.setSneaking(false);
		assertEquals("Mode: Collect Fluid", game.player.messages.get(0).getString());
		game.level.setBlock(EAST, Blocks.WATER.defaultBlockState(), 3);
		game.level.setBlock(EAST.below(), Blocks.STONE.defaultBlockState(), 3);
		// Collect mode picks up the water source placed at EAST, leaving air and 1000 mB in the
		// item.
		game.useItemOn(EAST, Direction.UP);
		assertTrue(game.level.getBlockState(EAST).isAir());
		assertEquals(1000, itemFluidHandler(game.player.getMainHandItem()).getFluidInTank(0).getAmount());
		game.setSneaking(true);
		// Two scrolls down from collect mode reach dispense mode.
		game.scrollMouse(-1);
		game.scrollMouse(-1);
		game.setSneaking(false);
		assertEquals(TankBlockItem.Mode.DISPENSE_FLUID, TankBlockItem.getMode(game.player.getMainHandItem()));
		game.useItemOn(BOTTOM, Direction.NORTH);
		assertEquals(1000, amount(BOTTOM));
		ItemStack held = game.player.getMainHandItem();
		assertEquals(1000, itemFluidHandler(held).fill(water(1000), EXECUTE));
		// Dispense mode empties the item's 1000 mB as a water block on top of the stone.
		game.useItemOn(EAST.below(), Direction.UP);
		assertTrue(game.level.getBlockState(EAST).is(Blocks.WATER));
		assertTrue(itemFluidHandler(game.player.getMainHandItem()).getFluidInTank(0).isEmpty());
		// A stack of two tank items exposes no fluid tanks at all.
		assertEquals(0, itemFluidHandler(new ItemStack(IRON_TANK_ITEM.get(), 2)).getTanks());
	}

	/**
	 * Once the item holds fluid, the capacity line at index 2 is replaced by a "fluid: amount /
	 * capacity mB" line.
	 */
	@Test
	void tooltipShowsModeCapacityAndContents() {
		ItemStack stack = tank();
		List<String> lines = stack.getTooltipLines(Item.TooltipContext.of(game.level), game.player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
		assertEquals(List.of("Iron Tank", "Mode: Place Tank", "Capacity: 16,000", "Switch the mode with Sneak + Mouse Wheel"), lines);
		itemFluidHandler(stack).fill(water(2000), EXECUTE);
		assertEquals("Water: 2,000 / 16,000 mB", stack.getTooltipLines(Item.TooltipContext.of(game.level), game.player, TooltipFlag.NORMAL).get(2).getString());
		assertEquals("Iron Tank - Mode: Place Tank", stack.getItem().getHighlightTip(stack, stack.getHoverName()).getString());
	}

	/**
	 * `changeTier` refuses wood for a column holding 20000 but accepts gold. The whole column is
	 * converted, keeping its fluid, giving 64000 capacity and three upgrade slots.
	 */
	@Test
	void tierChangeKeepsFluidAndSettings() {
		placeTanks(BOTTOM, 2);
		fill(BOTTOM, Fluids.WATER, 20000);
		assertFalse(onServer(() -> tankAt(BOTTOM).changeTier(WOOD_TANK.get())));
		assertTrue(onServer(() -> tankAt(BOTTOM).changeTier(GOLD_TANK.get())));
		assertTrue(game.level.getBlockState(MIDDLE).is(GOLD_TANK.get()));
		assertEquals(20000, amount(MIDDLE));
		assertEquals(64000, capacity(BOTTOM));
		assertEquals(3, tankAt(BOTTOM).getStorageWrapper().getUpgradeHandler().getSlots());
		// Toggles applied through MIDDLE are read back through BOTTOM, so both positions see the
		// same settings. The tier visibility change also reaches the client block state.
		runOnServer(() -> {
			tankAt(MIDDLE).toggleLock();
			tankAt(MIDDLE).toggleTierVisiblity();
			tankAt(MIDDLE).toggleUpgradesVisiblity();
			tankAt(MIDDLE).toggleLockVisibility();
		});
		assertTrue(tankAt(BOTTOM).isLocked() && tankAt(BOTTOM).shouldShowUpgrades() && !tankAt(BOTTOM).shouldShowLock());
		assertFalse(game.clientLevel.getBlockState(MIDDLE).getValue(TankBlock.SHOW_TIER));
	}

	@Test
	void linkedTanksAndItemsShareOneFluid() {
		placeTanks(BOTTOM, 1);
		LinkedStorageGroupManager manager = LinkedStorageGroupsSavedData.get(game.level).manager();
		// Linking BOTTOM with a null group creates a new group, whose id is then used to link the
		// items.
		UUID groupId = onServer(() -> manager.link(game.level, tankAt(BOTTOM), null)).orElseThrow().groupId();
		ItemStack linkedItem = tank(), filledItem = tank();
		itemFluidHandler(filledItem).fill(water(1), EXECUTE);
		// A tank item that already holds fluid cannot join the group, while an empty one can.
		assertTrue(onServer(() -> manager.link(game.level, filledItem, groupId)).isEmpty());
		assertTrue(onServer(() -> manager.link(game.level, linkedItem, groupId)).isPresent());
		// Filling through the linked item changes BOTTOM both on the server and in the client
		// copy.
		onServer(() -> itemFluidHandler(linkedItem).fill(water(1000), EXECUTE));
		assertEquals(1000, amount(BOTTOM));
		assertEquals(1000, clientAmount(BOTTOM));
		game.destroyBlock(BOTTOM);
		ItemStack drop = game.takeDrops().get(0);
		// A linked tank drops without its own `FLUID_CONTENTS`. Its fluid is found again when the
		// item is placed at EAST.
		assertFalse(drop.has(ModCoreDataComponents.FLUID_CONTENTS));
		place(EAST, drop);
		assertEquals(1000, amount(EAST));
		onServer(() -> itemFluidHandler(linkedItem).drain(1000, EXECUTE));
		TankLinkedStorageHostWrapper host = (TankLinkedStorageHostWrapper) manager.resolveVirtualHost(groupId).orElseThrow();
		// After draining through the item, the virtual host is told its contents changed, and both
		// sides of EAST then read zero.
		host.onLinkedStorageContentsChanged();
		assertEquals(0, host.getTankFluidHandler().getFluidInTank(0).getAmount());
		assertEquals(0, amount(EAST));
		assertEquals(0, clientAmount(EAST));
	}

	/**
	 * Reads the fluid as the client-side block entity sees it. The cast requires a tank at `pos`
	 * in the client level.
	 */
	int clientAmount(BlockPos pos) { return ((TankBlockEntity) game.clientLevel.getBlockEntity(pos)).getStorageWrapper().getTankFluidHandler().getFluidInTank(0).getAmount(); }

	@Test
	void movingTankKeepsContentsMenuAndLinks() {
		placeTanks(BOTTOM, 2);
		fill(BOTTOM, Fluids.WATER, 20000);
		// The snapshot holds the two-high column's 20000. Slicing out the upper tank gives 4000,
		// because the lower tank takes its full 16000 first.
		ItemStack snapshot = MovingTankContents.snapshot(tankAt(BOTTOM), game.level.registryAccess());
		ItemStack topSlice = MovingTankContents.slice(snapshot, 1, 1);
		assertEquals(4000, itemFluidHandler(topSlice).getFluidInTank(0).getAmount());
		// A slice gets a storage id that differs from the snapshot's.
		assertNotEquals(snapshot.get(ModCoreDataComponents.STORAGE_UUID), topSlice.get(ModCoreDataComponents.STORAGE_UUID));
		game.level.setBlock(EAST, IRON_TANK.get().defaultBlockState(), 3);
		game.level.setBlock(EAST.above(), IRON_TANK.get().defaultBlockState(), 3);
		// Restoring the snapshot onto two freshly set iron tanks rebuilds height 2 with all 20000.
		runOnServer(() -> tankAt(EAST).restoreMovingStack(snapshot));
		assertEquals(2, tankAt(EAST.above()).getHeight());
		assertEquals(20000, amount(EAST.above()));

		// The render copy reads its fluid and its capacity from the render tag, and is expected to
		// drop the linked endpoint carried by the stack.
		CompoundTag renderTag = new CompoundTag();
		renderTag.put(MovingTankContents.RENDER_TAG, TankItemContents.read(topSlice, game.level.registryAccess()));
		renderTag.putInt(MovingTankContents.RENDER_CAPACITY_TAG, 5000);
		ItemStack renderStack = tank();
		renderStack.set(ModCoreDataComponents.RENDER_INFO_TAG, new CustomData(renderTag));
		renderStack.set(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT, new LinkedStorageEndpointData(UUID.randomUUID(), UUID.randomUUID()));
		TankBlockEntity renderTank = new TankBlockEntity(WEST, IRON_TANK.get().defaultBlockState());
		renderTank.setLevel(game.level);
		renderTank.restoreMovingRenderStack(renderStack, null);
		assertEquals(5000, renderTank.getRenderCapacity());
		assertEquals(4000, renderTank.getStorageWrapper().getTankFluidHandler().getFluidInTank(0).getAmount());
		assertNull(renderTank.getLinkedStorageEndpointData());

		// `held` is an array so the test can swap what the menu sees as the held stack. The menu's
		// validity check then fails once that stack stops being the slice.
		ItemStack[] held = {topSlice};
		TankItemStorageWrapper wrapper = new TankItemStorageWrapper(topSlice);
		MovingTankContainerMenu menu = onServer(() -> new MovingTankContainerMenu(TANK_CONTAINER_TYPE.get(), 9, game.player, game.player, () -> wrapper, () -> held[0], () -> true));
		// Capacity 16000 is one iron tank, and the bucket draws 1000 of the slice's 4000, leaving
		// 3000.
		assertEquals(16000, menu.getCapacity());
		menu.setCarried(stack(Items.BUCKET));
		runOnServer(menu::interactWithFluidContainer);
		assertTrue(menu.getCarried().is(Items.WATER_BUCKET));
		assertEquals(3000, itemFluidHandler(topSlice).getFluidInTank(0).getAmount());
		held[0] = stack(Items.STONE);
		assertFalse(menu.stillValid(game.player));

		// The adapter reads and writes the endpoint stack through the array. Linking installs a
		// new stack carrying the endpoint data, and the original stack is left without it.
		ItemStack[] endpointStack = {tank()};
		ItemStack originalStack = endpointStack[0];
		MovingTankLinkedStorageEndpointAdapter adapter = new MovingTankLinkedStorageEndpointAdapter(p -> endpointStack[0], (p, v) -> endpointStack[0] = v);
		ILinkedStorageBlockEndpoint endpoint = new ILinkedStorageBlockEndpoint() {
			public boolean isLinkedStorageCandidate() { return true; }
			public ILinkedStorageEndpointAdapter<ILinkedStorageBlockEndpoint> getLinkedStorageBlockEndpointAdapter() { return adapter; }
			public LinkedStorageEndpointData getLinkedStorageEndpointData() { return null; }
		};
		assertTrue(onServer(() -> LinkedStorageGroupsSavedData.get(game.level).manager().link(game.level, endpoint, null)).isPresent());
		assertTrue(endpointStack[0].has(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT));
		assertFalse(originalStack.has(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT));
	}

	/**
	 * One iron tank with a stack upgrade holds 16000 of 32000, so the fluid's highest vertex sits
	 * at y 0.5. Lock, tier and upgrade toggles are applied before the other render buffers are
	 * counted.
	 */
	@Test
	void rendersFluidOverlaysAndItemModel() {
		placeTanks(BOTTOM, 1);
		use(stack(STACK_UPGRADE.get()), BOTTOM);
		fill(BOTTOM, Fluids.WATER, 16000);
		runOnServer(() -> {
			tankAt(BOTTOM).toggleLock();
			tankAt(BOTTOM).toggleTierVisiblity();
			tankAt(BOTTOM).toggleUpgradesVisiblity();
		});
		game.hold(tank());
		MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
		Minecraft.getInstance().getBlockEntityRenderDispatcher().render(game.clientLevel.getBlockEntity(BOTTOM), 0, new PoseStack(), bufferSource);
		List<BufferBuilder.Vertex> fluidVertices = bufferSource.buffers.get(RenderType.entityTranslucent(InventoryMenu.BLOCK_ATLAS)).vertices;
		// 24 vertices are four per face of one fluid box.
		assertEquals(24, fluidVertices.size());
		assertEquals(0.5f, fluidVertices.stream().map(v -> v.y).max(Float::compare).orElseThrow(), 1e-4);
		assertEquals(0xff3f76e4, fluidVertices.get(0).color);
		assertEquals(24, bufferSource.buffers.get(RenderType.translucent()).vertices.size());
		assertEquals(8, bufferSource.buffers.get(RenderType.cutout()).vertices.size());

		ItemStack stack = tank();
		// A two-high tank item with fluid renders 96 cutout vertices and one fluid box of 24.
		stack.set(TANK_HEIGHT, 2);
		itemFluidHandler(stack).fill(water(16000), EXECUTE);
		bufferSource = new MultiBufferSource.BufferSource();
		Minecraft.getInstance().getItemRenderer().renderStatic(stack, ItemDisplayContext.GUI, 0, OverlayTexture.NO_OVERLAY, new PoseStack(), bufferSource, game.clientLevel, 0);
		assertEquals(96, bufferSource.buffers.get(RenderType.cutout()).vertices.size());
		assertEquals(24, bufferSource.buffers.get(RenderType.entityTranslucent(InventoryMenu.BLOCK_ATLAS)).vertices.size());
	}

	/**
	 * An anonymous ChestBlock subclass is added to the chests tag. The ingredient must still
	 * reject its item while accepting the vanilla chest.
	 */
	@Test
	void chestIngredientMatchesOnlyNonSophisticatedChests() {
		Block chest = new ChestBlock(BlockBehaviour.Properties.of(), () -> 0, () -> 0) {
			public Direction getFacing(BlockState state) { return Direction.NORTH; }
			protected net.minecraft.world.level.block.entity.BlockEntityType<? extends StorageBlockEntity> getBlockEntityType() { return null; }
			public net.minecraft.world.level.block.entity.BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }
		};
		Item sophisticatedChest = new BlockItem(chest, new Item.Properties());
		BuiltInRegistries.ITEM.addToTag(Tags.Items.CHESTS, sophisticatedChest);
		NonSophisticatedChestIngredient ingredient = NonSophisticatedChestIngredient.INSTANCE;
		assertTrue(ingredient.test(stack(Items.CHEST)));
		assertFalse(ingredient.test(stack(sophisticatedChest)));
		// A tank and null are both rejected, and the ingredient lists only the vanilla chest.
		assertFalse(ingredient.test(tank()) || ingredient.test(null));
		assertEquals(List.of(Items.CHEST), ingredient.getItems().map(ItemStack::getItem).toList());
		assertSame(NON_SOPHISTICATED_CHEST_INGREDIENT_TYPE.get(), ingredient.getType());
	}

	/**
	 * An upgrade inventory in the old format is built, with each item's settings under a "tag"
	 * key, and written into the saved tank before reloading it.
	 */
	@Test
	void savedTankMigratesLegacyUpgradeData() {
		place(BOTTOM, stack(GOLD_TANK_ITEM.get()));
		CompoundTag hopperData = new CompoundTag(), compressionData = new CompoundTag(), inventory = new CompoundTag();
		ListTag pullDirections = new ListTag(), items = new ListTag();
		pullDirections.add(StringTag.valueOf("north"));
		pullDirections.add(StringTag.valueOf("east"));
		hopperData.put("pullDirections", pullDirections);
		// Push directions are stored as a plain string, not a list. The reloaded hopper upgrade
		// then has no `PUSH_DIRECTIONS`, while the list of pull directions carries over.
		hopperData.putString("pushDirections", "down");
		compressionData.putInt("firstInventorySlot", 6);
		ItemStack[] upgrades = {stack(HOPPER_UPGRADE.get()), stack(COMPRESSION_UPGRADE.get())};
		CompoundTag[] legacyData = {hopperData, compressionData};
		for (int slot = 0; slot < 2; slot++) {
			CompoundTag entry = (CompoundTag) upgrades[slot].save(game.level.registryAccess());
			entry.putInt("Slot", slot);
			entry.put("tag", legacyData[slot]);
			items.add(entry);
		}
		inventory.put("Items", items);
		var loaded = onServer(() -> {
			CompoundTag saved = tankAt(BOTTOM).saveWithoutMetadata(game.level.registryAccess());
			saved.getCompound("storageWrapper").getCompound("contents").put("upgradeInventory", inventory);
			tankAt(BOTTOM).loadWithComponents(saved, game.level.registryAccess());
			return tankAt(BOTTOM).getStorageWrapper().getUpgradeHandler();
		});
		assertEquals(Set.of(Direction.NORTH, Direction.EAST), loaded.getStackInSlot(0).get(PULL_DIRECTIONS));
		assertFalse(loaded.getStackInSlot(0).has(PUSH_DIRECTIONS));
		assertEquals(6, loaded.getStackInSlot(1).get(FIRST_INVENTORY_SLOT));
	}

	/**
	 * A source tank north of BOTTOM holds 5000. One tick of a pump upgrade on MIDDLE moves 2000
	 * into the column, leaving 3000.
	 */
	@Test
	void pumpUpgradesPullFluidAndExperience() {
		BlockPos source = BOTTOM.relative(Direction.NORTH);
		placeTanks(BOTTOM, 2);
		placeTanks(EAST, 1);
		game.level.setBlock(source, IRON_TANK.get().defaultBlockState(), 3);
		fill(source, Fluids.WATER, 5000);
		use(stack(PUMP_UPGRADE.get()), MIDDLE);
		game.tick();
		assertEquals(2000, amount(BOTTOM));
		assertEquals(3000, amount(source));
		use(stack(XP_PUMP_UPGRADE.get()), EAST);
		// The player stands on the EAST tank with 100 experience points. After one tick 20 points
		// are gone and the tank holds 400 mB of experience fluid, which is 20 mB per point.
		game.player.setPos(EAST.getX() + 0.5, EAST.getY() + 1, EAST.getZ() + 0.5);
		game.player.giveExperiencePoints(100);
		game.tick();
		assertTrue(fluidHandler(EAST).getFluidInTank(0).is(Tags.Fluids.EXPERIENCE));
		assertEquals(400, amount(EAST));
		assertEquals(80, game.player.totalExperience);
	}
}
