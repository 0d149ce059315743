/*
 * Shared helpers for tank tests: fixed positions, one game per test instance, stack and fluid
 * builders, and calls that read or fill tanks on the server thread or make the player place or use
 * held items. Fluid and capacity reads go through the tank block entity's storage wrapper, so a
 * tank has to exist at the position first.
 */
package net.p3pp3rf1y.sophisticatedstorage;

import static net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction.*;

import java.util.function.*;

import net.minecraft.core.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.material.*;
import net.neoforged.neoforge.capabilities.*;
import net.neoforged.neoforge.fluids.*;
import net.neoforged.neoforge.fluids.capability.*;
import net.p3pp3rf1y.sophisticatedstorage.block.*;
import net.p3pp3rf1y.sophisticatedstorage.init.*;
import standin.Game;

abstract class Base {
	/**
	 * BOTTOM, MIDDLE and TOP form a column at x 0, y 65 to 67. EAST and WEST are 3 blocks to
	 * either side, so tanks there do not touch the column.
	 */
	static final BlockPos BOTTOM = new BlockPos(0, 65, 0), MIDDLE = BOTTOM.above(), TOP = MIDDLE.above(), EAST = new BlockPos(3, 65, 0), WEST = new BlockPos(-3, 65, 0);
	/**
	 * Each test instance starts its own game, so the world state does not carry over between test
	 * instances.
	 */
	final Game game = Game.start();

	static ItemStack stack(ItemLike item) { return new ItemStack(item); }
	static ItemStack tank() { return stack(ModBlocks.IRON_TANK_ITEM.get()); }
	static FluidStack water(int amount) { return new FluidStack(Fluids.WATER, amount); }
	static IFluidHandlerItem itemFluidHandler(ItemStack stack) { return stack.getCapability(Capabilities.FluidHandler.ITEM); }
	<T> T onServer(Supplier<T> action) { return game.onServer(action); }
	/**
	 * Wraps the action in a supplier returning 0 so it can reuse onServer, which needs a result.
	 */
	void runOnServer(Runnable action) { onServer(() -> { action.run(); return 0; }); }
	TankBlockEntity tankAt(BlockPos pos) { return (TankBlockEntity) game.level.getBlockEntity(pos); }
	TankFluidHandler fluidHandler(BlockPos pos) { return tankAt(pos).getStorageWrapper().getTankFluidHandler(); }
	int amount(BlockPos pos) { return fluidHandler(pos).getFluidInTank(0).getAmount(); }
	int capacity(BlockPos pos) { return tankAt(pos).getStorageWrapper().getCapacity(); }
	/**
	 * EXECUTE applies the fill instead of only simulating it, and it runs on the server thread.
	 */
	void fill(BlockPos pos, Fluid fluid, int amount) { onServer(() -> fluidHandler(pos).fill(new FluidStack(fluid, amount), EXECUTE)); }
	ItemStack use(ItemStack stack, BlockPos pos) {
		game.hold(stack);
		game.useItemOn(pos, Direction.NORTH);
		// Returns the main hand item after use, which can differ from the stack passed in when the
		// use empties or replaces it.
		return game.player.getMainHandItem();
	}
	void place(BlockPos pos, ItemStack stack) {
		// Puts stone under an air position so there is a face to click; flag 3 updates the block
		// and sends the change to clients.
		if (game.level.getBlockState(pos.below()).isAir()) game.level.setBlock(pos.below(), Blocks.STONE.defaultBlockState(), 3);
		game.hold(stack);
		game.useItemOn(pos.below(), Direction.UP);
	}
	/**
	 * For example, placeTanks(BOTTOM, 3) fills BOTTOM, MIDDLE and TOP with iron tanks, one above
	 * another.
	 */
	void placeTanks(BlockPos bottom, int count) { for (int i = 0; i < count; i++) place(bottom.above(i), tank()); }
}
