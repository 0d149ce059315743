// Stand-in of the game.
package net.neoforged.neoforge.fluids;

import java.util.Optional;

import net.minecraft.core.*;
import net.minecraft.sounds.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.capability.*;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public final class FluidUtil {
	public static boolean interactWithFluidHandler(Player player, InteractionHand hand, IFluidHandler handler) {
		ItemStack held = player.getItemInHand(hand);
		IFluidHandlerItem container = held.copyWithCount(1).getCapability(Capabilities.FluidHandler.ITEM);
		FluidStack moved = container == null ? FluidStack.EMPTY : tryFluidTransfer(container, handler, Integer.MAX_VALUE, true);
		boolean filled = !moved.isEmpty();
		if (!filled && container != null) moved = tryFluidTransfer(handler, container, Integer.MAX_VALUE, true);
		if (moved.isEmpty()) return false;
		SoundEvent sound = moved.getFluidType().getSound(filled ? SoundActions.BUCKET_FILL : SoundActions.BUCKET_EMPTY);
		if (sound != null) player.level().playSound(null, player.blockPosition(), sound, SoundSource.BLOCKS, 1.0F, 1.0F);
		if (!player.isCreative() && held.getCount() == 1) {
			player.setItemInHand(hand, container.getContainer());
		} else if (!player.isCreative()) {
			held.shrink(1);
			ItemHandlerHelper.giveItemToPlayer(player, container.getContainer());
		}
		return true;
	}
	public static Optional<IFluidHandler> getFluidHandler(Level level, BlockPos pos, Direction side) { return Optional.ofNullable(level.getCapability(Capabilities.FluidHandler.BLOCK, pos, side)); }
	public static FluidStack tryFluidTransfer(IFluidHandler destination, IFluidHandler source, int maxAmount, boolean doTransfer) { return tryFluidTransfer(destination, source, source.drain(maxAmount, IFluidHandler.FluidAction.SIMULATE), doTransfer); }
	public static FluidStack tryFluidTransfer(IFluidHandler destination, IFluidHandler source, FluidStack resource, boolean doTransfer) {
		FluidStack drainable = resource.isEmpty() ? FluidStack.EMPTY : source.drain(resource, IFluidHandler.FluidAction.SIMULATE);
		FluidStack fillable = drainable.copyWithAmount(destination.fill(drainable, IFluidHandler.FluidAction.SIMULATE));
		if (!doTransfer || fillable.isEmpty()) return fillable;
		FluidStack drained = source.drain(fillable, IFluidHandler.FluidAction.EXECUTE);
		return drained.copyWithAmount(destination.fill(drained, IFluidHandler.FluidAction.EXECUTE));
	}
	/**
	 * Places only when the target can be replaced and a full 1000 can be drained; unlike NeoForge,
	 * it does not vaporize the fluid, waterlog blocks or play the emptying sound.
	 */
	public static boolean tryPlaceFluid(Player player, Level level, InteractionHand hand, BlockPos pos, IFluidHandler fluidSource, FluidStack resource) {
		FluidStack bucket = resource.copyWithAmount(1000);
		if (!level.getBlockState(pos).canBeReplaced() || fluidSource.drain(bucket, IFluidHandler.FluidAction.SIMULATE).getAmount() < 1000) return false;
		return level.setBlock(pos, fluidSource.drain(bucket, IFluidHandler.FluidAction.EXECUTE).getFluid().defaultFluidState().createLegacyBlock(), 11);
	}
}
