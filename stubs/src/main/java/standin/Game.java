// Stand-in of the game.
package standin;

import java.util.*;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.*;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class Game {
	public final MinecraftServer server = new MinecraftServer();
	public final ServerLevel level = server.overworld();
	public final ServerPlayer player = new ServerPlayer(server, level);
	public final ClientLevel clientLevel = new ClientLevel();
	public final LocalPlayer clientPlayer;
	private Game() {
		ServerLifecycleHooks.handleServerAboutToStart(server);
		level.addFreshEntity(player);
		player.connection.client = new ClientPacketListener(player.connection);
		clientPlayer = new LocalPlayer(clientLevel, player.connection.client);
		clientLevel.addFreshEntity(clientPlayer);
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.screen = null;
		minecraft.level = clientLevel;
		minecraft.player = clientPlayer;
		aim(BlockPos.ZERO, Direction.UP);
	}
	public static Game start() { ModLoader.loadMods(); return new Game(); }
	public void aim(BlockPos pos, Direction face) {
		Vec3 target = faceCenter(pos, face);
		Vec3 eye = target.add(face.getStepX() * 2, face.getStepY() * 2, face.getStepZ() * 2 + (face.getStepY() != 0 ? 2 : 0));
		Vec3 look = target.subtract(eye);
		for (Player aimed : List.of(player, clientPlayer)) {
			aimed.setPos(eye.x, eye.y - 1.62, eye.z);
			aimed.setRot((float) Math.toDegrees(Math.atan2(-look.x, look.z)), (float) Math.toDegrees(Math.atan2(-look.y, Math.sqrt(look.x * look.x + look.z * look.z))));
		}
	}
	private static Vec3 faceCenter(BlockPos pos, Direction face) { return Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5); }
	public <T> T onServer(Supplier<T> task) {
		List<T> result = new ArrayList<>();
		server.executeBlocking(() -> result.add(task.get()));
		for (int slot = 0; slot < player.getInventory().items.size(); slot++) clientPlayer.getInventory().items.set(slot, player.getInventory().items.get(slot).copy());
		clientPlayer.getInventory().selected = player.getInventory().selected;
		return result.get(0);
	}
	/**
	 * Unlike the game's server-side handling, this checks neither item cooldowns nor spectator
	 * mode. It also lets sneaking skip the block whenever the main hand holds something, whereas
	 * the game skips the block when sneaking with either hand holding something.
	 */
	public InteractionResult useItemOn(BlockPos pos, Direction face) {
		aim(pos, face);
		BlockHitResult hit = new BlockHitResult(faceCenter(pos, face), face, pos, false);
		InteractionResult result = onServer(() -> {
			ItemStack stack = player.getMainHandItem();
			BlockState state = level.getBlockState(pos);
			InteractionResult first = stack.onItemUseFirst(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
			if (first != InteractionResult.PASS) return first;
			if (!player.isSecondaryUseActive() || stack.isEmpty()) {
				ItemInteractionResult itemResult = state.useItemOn(stack, level, player, InteractionHand.MAIN_HAND, hit);
				InteractionResult blockResult = itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION ? state.useWithoutItem(level, player, hit) : itemResult.result();
				if (blockResult.consumesAction()) return blockResult;
			}
			int count = stack.getCount();
			InteractionResult itemResult = stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
			if (player.isCreative()) stack.setCount(count);
			return itemResult;
		});
		return result == InteractionResult.PASS ? useItem() : result;
	}
	/**
	 * There is no item cooldown check here, unlike the game, which returns PASS while the held
	 * item is on cooldown.
	 */
	public InteractionResult useItem() {
		return onServer(() -> {
			ItemStack stack = player.getMainHandItem();
			int count = stack.getCount();
			InteractionResultHolder<ItemStack> holder = stack.use(level, player, InteractionHand.MAIN_HAND);
			ItemStack result = holder.getObject();
			if (result != stack && holder.getResult() != InteractionResult.FAIL) player.setItemInHand(InteractionHand.MAIN_HAND, result);
			if (player.isCreative() && holder.getResult() != InteractionResult.FAIL && !result.isEmpty()) result.setCount(count);
			return holder.getResult();
		});
	}
	/**
	 * Unlike the game, this has no hardness, tool or harvest check and does not wear down the held
	 * tool. It also passes a null block entity to playerDestroy instead of the one that stood at
	 * the position before removal.
	 */
	public boolean destroyBlock(BlockPos pos) {
		return onServer(() -> {
			BlockState state = level.getBlockState(pos);
			if (state.isAir()) return false;
			if (state.getBlock().onDestroyedByPlayer(state, level, pos, player, !player.isCreative(), level.getFluidState(pos)) && !player.isCreative()) {
				state.getBlock().playerDestroy(level, player, pos, state, null, player.getMainHandItem().copy());
			}
			return true;
		});
	}
	public void tick(int n) {
		for (int i = 0; i < n; i++) tick();
	}
	public void tick() {
		onServer(() -> {
			server.tickServer();
			return null;
		});
	}
	public void setSneaking(boolean sneaking) { player.setShiftKeyDown(sneaking); clientPlayer.setShiftKeyDown(sneaking); }
	public void setCreative(boolean creative) { player.creative = clientPlayer.creative = creative; }
	public void hold(ItemStack stack) {
		onServer(() -> {
			player.setItemInHand(InteractionHand.MAIN_HAND, stack);
			return null;
		});
	}
	public List<ItemStack> takeDrops() {
		List<ItemStack> drops = new ArrayList<>();
		new ArrayList<>(level.entities).stream().filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).forEach(item -> {
			drops.add(item.getItem());
			item.discard();
		});
		return drops;
	}
	public Screen screen() { return Minecraft.getInstance().screen; }
	public void scrollMouse(double delta) { Minecraft.getInstance().mouseHandler.onScroll(delta); onServer(() -> null); }
}
