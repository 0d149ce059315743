/*
 * Abstract block for storages that carry a block entity: drawn as a model, reporting a comparator
 * signal and encoded by a unit codec. Subclasses supply the facing of a state and the block entity
 * type. Two helpers work on the block entity's wrapper and render info. One moves a single upgrade
 * from a held stack into the first empty upgrade slot that accepts it. The other spawns occasional
 * spark particles in front of the block for each enabled upgrade.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.function.IntSupplier;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.renderdata.RenderInfo;
import net.p3pp3rf1y.sophisticatedcore.upgrades.IUpgradeItem;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler;

public abstract class StorageBlockBase extends BaseEntityBlock {
	/**
	 * Declared here but not added to any state definition in this class.
	 */
	public static final BooleanProperty TICKING = BooleanProperty.create("ticking");

	/**
	 * The slot counts are read by the storage wrappers (a tank reads its tier), so the block keeps
	 * none of them.
	 */
	protected StorageBlockBase(Properties properties, IntSupplier numberOfInventorySlotsSupplier, IntSupplier numberOfUpgradeSlotsSupplier) {
		super(properties);
	}

	@Override
	protected MapCodec<? extends BaseEntityBlock> codec() {
		// The unit codec encodes no data and always decodes to this same block instance.
		return MapCodec.unit(this);
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	protected boolean hasAnalogOutputSignal(BlockState state) {
		return true;
	}

	public abstract Direction getFacing(BlockState state);

	protected abstract BlockEntityType<? extends StorageBlockEntity> getBlockEntityType();

	/**
	 * Returns false for a stack that is not an upgrade item or when no empty slot accepts it. The
	 * slots come from the wrapper's upgrade handler, which is the linked storage's handler while
	 * the wrapper is linked.
	 */
	protected boolean tryAddSingleUpgrade(Player player, InteractionHand hand, StorageBlockEntity blockEntity, ItemStack stack) {
		if (!(stack.getItem() instanceof IUpgradeItem<?>)) {
			return false;
		}
		UpgradeHandler upgradeHandler = blockEntity.getStorageWrapper().getUpgradeHandler();
		// Only one item is offered, and the held stack is shrunk only after the real insert.
		ItemStack upgrade = stack.copyWithCount(1);
		for (int slot = 0; slot < upgradeHandler.getSlots(); slot++) {
			// Only an empty slot takes it; the handler's own rules decide whether it fits there.
			if (upgradeHandler.getStackInSlot(slot).isEmpty() && upgradeHandler.insertItem(slot, upgrade, true).isEmpty()) {
				upgradeHandler.insertItem(slot, upgrade, false);
				// Creative players keep the upgrade item.
				if (!player.isCreative()) {
					stack.shrink(1);
				}
				return true;
			}
		}
		return false;
	}

	protected void renderUpgrades(Level level, RandomSource rand, BlockPos pos, Direction facing, RenderInfo renderInfo, BlockState state) {
		// Every switched-on upgrade now and then gives off a spark in front of the storage.
		for (ItemStack upgrade : renderInfo.getUpgradeItems()) {
			// A stack without the ENABLED component counts as enabled; each enabled upgrade has a
			// 1 in 8 chance per call.
			if (upgrade.getOrDefault(ModCoreDataComponents.ENABLED, true) && rand.nextInt(8) == 0) {
				// Facing north (step X 0, step Z -1) gives x = pos.x + a random value in [0, 1)
				// and z = pos.z - 0.05, so sparks spread along the face just outside the block.
				double x = pos.getX() + 0.5 + facing.getStepX() * 0.55 + (facing.getStepX() == 0 ? rand.nextDouble() - 0.5 : 0);
				double z = pos.getZ() + 0.5 + facing.getStepZ() * 0.55 + (facing.getStepZ() == 0 ? rand.nextDouble() - 0.5 : 0);
				// Height is random within the block, and the spark has no velocity.
				level.addParticle(ParticleTypes.ELECTRIC_SPARK, x, pos.getY() + rand.nextDouble(), z, 0, 0, 0);
			}
		}
	}
}
