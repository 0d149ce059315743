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
	static final BlockPos P = new BlockPos(0, 65, 0), Q = P.above(), R = Q.above(), E = new BlockPos(3, 65, 0), W = new BlockPos(-3, 65, 0);
	final Game g = Game.start();

	static ItemStack st(ItemLike i) { return new ItemStack(i); }
	static ItemStack tank() { return st(ModBlocks.IRON_TANK_ITEM.get()); }
	static FluidStack water(int n) { return new FluidStack(Fluids.WATER, n); }
	static IFluidHandlerItem cap(ItemStack s) { return s.getCapability(Capabilities.FluidHandler.ITEM); }
	<T> T sv(Supplier<T> s) { return g.onServer(s); }
	void run(Runnable r) { sv(() -> { r.run(); return 0; }); }
	TankBlockEntity be(BlockPos p) { return (TankBlockEntity) g.level.getBlockEntity(p); }
	TankFluidHandler fh(BlockPos p) { return be(p).getStorageWrapper().getTankFluidHandler(); }
	int amt(BlockPos p) { return fh(p).getFluidInTank(0).getAmount(); }
	int capa(BlockPos p) { return be(p).getStorageWrapper().getCapacity(); }
	void fill(BlockPos p, Fluid f, int n) { sv(() -> fh(p).fill(new FluidStack(f, n), EXECUTE)); }
	ItemStack use(ItemStack s, BlockPos p) {
		g.hold(s);
		g.useItemOn(p, Direction.NORTH);
		return g.player.getMainHandItem();
	}
	void place(BlockPos p, ItemStack s) {
		if (g.level.getBlockState(p.below()).isAir()) g.level.setBlock(p.below(), Blocks.STONE.defaultBlockState(), 3);
		g.hold(s);
		g.useItemOn(p.below(), Direction.UP);
	}
	void place(BlockPos p, int n) { for (int i = 0; i < n; i++) place(p.above(i), tank()); }
}
