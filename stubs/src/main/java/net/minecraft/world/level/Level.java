// Stand-in of the game.
package net.minecraft.world.level;

import java.util.*;

import net.minecraft.core.*;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.sounds.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.world.AuxiliaryLightManager;

public abstract class Level implements LevelAccessor, AuxiliaryLightManager {
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
	public final boolean isClientSide;
	public boolean restoringBlockSnapshots;
	public final List<Entity> entities = new ArrayList<>();
	public final List<SoundEvent> playedSounds = new ArrayList<>();
	public final List<ParticleOptions> particles = new ArrayList<>();
	protected long gameTime;
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
	private final Map<BlockPos, Integer> light = new HashMap<>();
	protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }
	public boolean isClientSide() { return isClientSide; }
	public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }
	public ResourceKey<Level> dimension() { return OVERWORLD; }
	public long getGameTime() { return gameTime; }
	/**
	 * Uses a fixed overworld range of -64 to 319, whereas the game takes the height from the
	 * level's dimension type.
	 */
	public boolean isInWorldBounds(BlockPos pos) { return pos.getY() >= -64 && pos.getY() < 320 && Math.abs(pos.getX()) < 30000000 && Math.abs(pos.getZ()) < 30000000; }
	public boolean hasChunkAt(BlockPos pos) { return true; }
	public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }
	public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
	/**
	 * Unlike the game, this never calls onPlace on the new state and never updates neighbours or
	 * lighting; only client updates are forwarded, and sendBlockUpdated does nothing here.
	 */
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		BlockState old = getBlockState(pos);
		if (old == state || !isInWorldBounds(pos)) return false;
		blocks.put(pos, state);
		if (!isClientSide) {
			old.onRemove(this, pos, state, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
		} else if (!old.is(state.getBlock())) {
			removeBlockEntity(pos);
		}
		if (!getBlockState(pos).is(state.getBlock())) return false;
		BlockEntity blockEntity = blockEntities.get(pos);
		if (blockEntity != null && blockEntity.getType().isValid(state)) {
			blockEntity.setBlockState(state);
		} else if (state.getBlock() instanceof BaseEntityBlock entityBlock) {
			removeBlockEntity(pos);
			blockEntity = entityBlock.newBlockEntity(pos, state);
			if (blockEntity != null) {
				blockEntity.setLevel(this);
				blockEntities.put(pos, blockEntity);
				blockEntity.onLoad();
			}
		}
		if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
		return true;
	}
	public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0)); }
	public void removeBlockEntity(BlockPos pos) {
		BlockEntity blockEntity = blockEntities.remove(pos);
		if (blockEntity != null) blockEntity.setRemoved();
	}
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
	public void updateNeighborsAt(BlockPos pos, Block block) {}
	public void gameEvent(Holder<GameEvent> event, BlockPos pos, GameEvent.Context context) {}
	public boolean mayInteract(Player player, BlockPos pos) { return true; }
	/**
	 * Only players block placement here, whereas the game counts every entity that blocks
	 * building.
	 */
	public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext context) {
		for (AABB box : state.getCollisionShape().toAabbs()) {
			if (entities.stream().anyMatch(entity -> entity instanceof Player && entity.getBoundingBox().intersects(box.move(pos.getX(), pos.getY(), pos.getZ())))) return false;
		}
		return true;
	}
	/**
	 * Records the sound instead of playing it; the player, position, source, volume and pitch are
	 * ignored.
	 */
	public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { playedSounds.add(sound); }
	public List<? extends Player> players() { return entities.stream().filter(Player.class::isInstance).map(Player.class::cast).toList(); }
	public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) { particles.add(particle); }
	public boolean addFreshEntity(Entity entity) { return entities.add(entity); }
	public AuxiliaryLightManager getAuxLightManager(BlockPos pos) { return this; }
	public void setLightAt(BlockPos pos, int value) { light.put(pos, value); }
	public int getLightAt(BlockPos pos) { return light.getOrDefault(pos, 0); }
	public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) { return capability.getCapability(getBlockEntity(pos), context); }
	public void tickBlockEntities() {
		for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
			BlockState state = blockEntity.getBlockState();
			BlockEntityTicker<BlockEntity> ticker = blockEntity.isRemoved() ? null : ((BaseEntityBlock) state.getBlock()).getTicker(this, state, (BlockEntityType<BlockEntity>) blockEntity.getType());
			if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
		}
	}
}
