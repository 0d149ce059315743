// Stand-in of the game.
package net.minecraft.world.item;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;

public class Item implements ItemLike {
	public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
	private final int maxStackSize, maxDamage;
	public Item(Properties properties) { maxStackSize = properties.maxStackSize; maxDamage = properties.maxDamage; }
	public Item asItem() { return this; }
	public int getDefaultMaxStackSize() { return maxStackSize; }
	public int getMaxDamage() { return maxDamage; }
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return InteractionResultHolder.pass(player.getItemInHand(hand)); }
	public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
	public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) { return InteractionResult.PASS; }
	public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {}
	public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {}
	public Optional<TooltipComponent> getTooltipImage(ItemStack stack) { return Optional.empty(); }
	public Component getHighlightTip(ItemStack stack, Component displayName) { return displayName; }
	public String getDescriptionId() { return "item." + BuiltInRegistries.ITEM.getKey(this).toString().replace(':', '.'); }
	public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }
	/**
	 * Unlike the game's clip, which tests each block's real shape, this stub walks the look ray in
	 * 0.005 steps, counts any non-air block as a full-cube hit and returns the sampled point
	 * rather than the exact face crossing; with SOURCE_ONLY it stops at any liquid block, not only
	 * at source blocks.
	 */
	protected static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluidMode) {
		Vec3 eye = player.getEyePosition(), look = player.getLookAngle();
		BlockPos previous = BlockPos.containing(eye.x, eye.y, eye.z);
		for (double distance = 0; distance <= (player.isCreative() ? 5.0 : 4.5); distance += 0.005) {
			Vec3 point = eye.add(look.x * distance, look.y * distance, look.z * distance);
			BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
			int dx = previous.getX() - pos.getX(), dy = previous.getY() - pos.getY();
			Direction face = dx != 0 ? (dx > 0 ? Direction.EAST : Direction.WEST) : dy != 0 ? (dy > 0 ? Direction.UP : Direction.DOWN) : previous.getZ() > pos.getZ() ? Direction.SOUTH : Direction.NORTH;
			BlockState state = level.getBlockState(pos);
			if (!pos.equals(previous) && (state.getBlock() instanceof LiquidBlock ? fluidMode == ClipContext.Fluid.SOURCE_ONLY : !state.isAir())) return new BlockHitResult(point, face, pos, false);
			previous = pos;
		}
		return BlockHitResult.miss(eye, Direction.UP, previous);
	}
	public static class Properties {
		private int maxStackSize = 64, maxDamage;
		public Properties stacksTo(int maxStackSize) { this.maxStackSize = maxStackSize; return this; }
		public Properties durability(int maxDamage) { this.maxDamage = maxDamage; return stacksTo(1); }
	}
	public interface TooltipContext {
		TooltipContext EMPTY = () -> null;
		HolderLookup.Provider registries();
		static TooltipContext of(Level level) { return level == null ? EMPTY : level::registryAccess; }
	}
}
