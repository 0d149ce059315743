/*
 * Runs a scripted session against a Game object and prints what each step produced. Two iron tank
 * items are placed one on top of the other above a stone block, water buckets are used on them,
 * and an empty hand opens a menu whose screen is rendered once. The upper block is then broken,
 * and the fluid in each drop and in the lower block entity is printed.
 */
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.fluids.FluidStack;
import net.p3pp3rf1y.sophisticatedstorage.block.TankBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.block.TankItemStorageWrapper;
import net.p3pp3rf1y.sophisticatedstorage.init.ModBlocks;
import standin.Game;

// Plays a short session in the stand-in game: two iron tanks stacked, filled with water buckets, the menu opened, the upper tank broken.
public class Example {
	public static void main(String[] args) {
		Game game = Game.start();
		BlockPos ground = new BlockPos(0, 64, 0);
		// Gives the first tank a block to stand on, since it is placed by using the item on this
		// block's top face.
		game.level.setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
		BlockPos lower = ground.above();
		BlockPos upper = lower.above();

		game.hold(new ItemStack(ModBlocks.IRON_TANK_ITEM.get()));
		game.useItemOn(ground, Direction.UP);
		game.hold(new ItemStack(ModBlocks.IRON_TANK_ITEM.get()));
		// Using the item on the lower tank's top face puts the second tank at upper.
		game.useItemOn(lower, Direction.UP);
		TankBlockEntity tank = (TankBlockEntity) game.level.getBlockEntity(lower);
		System.out.println("Placed two iron tanks: one group of height " + tank.getHeight() + ", capacity " + tank.getStorageWrapper().getCapacity() + " mB");

		// The list visits lower once and upper twice, so three buckets are used; every print reads
		// the fluid through the lower block entity `tank`, even after a bucket is used on the
		// upper block.
		for (BlockPos target : List.of(lower, upper, upper)) {
			game.hold(new ItemStack(Items.WATER_BUCKET));
			game.useItemOn(target, Direction.NORTH);
			System.out.println("Water bucket used on y=" + target.getY() + ": tank holds " + describe(tank.getStorageWrapper().getTankFluidHandler().getFluidInTank(0))
					+ ", hand holds " + game.player.getMainHandItem().getHoverName().getString());
		}

		game.hold(ItemStack.EMPTY);
		// The menu is opened from the upper block with an empty hand, and game.tick() runs before
		// game.screen() is read.
		game.useItemOn(upper, Direction.NORTH);
		game.tick();
		Screen screen = game.screen();
		System.out.println("Opened the menu of the lower tank; " + screen.getClass().getSimpleName() + " draws:");
		GuiGraphics graphics = new GuiGraphics();
		// Draws once at mouse position 0,0 with partial tick 0; only records that start with
		// "text" or "sprite" are printed.
		screen.render(graphics, 0, 0, 0);
		graphics.records.stream().filter(rec -> rec.startsWith("text") || rec.startsWith("sprite")).forEach(rec -> System.out.println("  " + rec));
		screen.onClose();

		game.destroyBlock(upper);
		// Each drop's fluid is read by wrapping the dropped stack in a TankItemStorageWrapper.
		for (ItemStack drop : game.takeDrops()) {
			System.out.println("Broke the upper tank; it dropped " + drop.getCount() + " x " + drop.getHoverName().getString()
					+ " holding " + describe(new TankItemStorageWrapper(drop).getTankFluidHandler().getFluidInTank(0)));
		}
		// Looked up again after the break, so the print shows whatever block entity now stands at
		// lower.
		TankBlockEntity left = (TankBlockEntity) game.level.getBlockEntity(lower);
		System.out.println("Left in the lower tank: " + describe(left.getStorageWrapper().getTankFluidHandler().getFluidInTank(0))
				+ " of " + left.getStorageWrapper().getCapacity() + " mB, height " + left.getHeight());
	}

	/**
	 * An empty stack prints "nothing"; a stack of 1000 mB prints "1000 mB of " followed by its
	 * hover name.
	 */
	private static String describe(FluidStack fluid) {
		return fluid.isEmpty() ? "nothing" : fluid.getAmount() + " mB of " + fluid.getHoverName().getString();
	}
}
