// Stand-in of the game.
package net.minecraft.world.entity.player;

import java.util.*;
import java.util.function.Consumer;

import net.minecraft.core.*;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
	private final Inventory inventory = new Inventory(this);
	public final InventoryMenu inventoryMenu = new InventoryMenu();
	public AbstractContainerMenu containerMenu = inventoryMenu;
	public final List<Component> messages = new ArrayList<>();
	public boolean creative;
	public int experienceLevel, totalExperience;
	public float experienceProgress;
	protected Player(Level level) { super(level, 0.6F, 1.8F); }
	public Inventory getInventory() { return inventory; }
	public boolean isCreative() { return creative; }
	public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
	public ItemStack getItemInHand(InteractionHand hand) { return inventory.items.get(hand == InteractionHand.MAIN_HAND ? inventory.selected : 36); }
	public void setItemInHand(InteractionHand hand, ItemStack stack) { inventory.items.set(hand == InteractionHand.MAIN_HAND ? inventory.selected : 36, stack); }
	/**
	 * Always allows use here, where the game refuses players who may not build, such as in
	 * adventure mode.
	 */
	public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) { return true; }
	/**
	 * Only records the sound in the level's playedSounds list instead of playing it.
	 */
	public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) { level().playedSounds.add(sound); }
	/**
	 * Only records the message in messages instead of showing it.
	 */
	public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }
	public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
		ItemEntity entity = stack.isEmpty() || level().isClientSide ? null : new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
		if (entity != null) level().addFreshEntity(entity);
		return entity;
	}
	public OptionalInt openMenu(MenuProvider menuProvider) { return OptionalInt.empty(); }
	public OptionalInt openMenu(MenuProvider menuProvider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) { return openMenu(menuProvider); }
	public void closeContainer() { containerMenu = inventoryMenu; }
	public void giveExperiencePoints(int points) {
		experienceProgress += (float) points / getXpNeededForNextLevel();
		totalExperience = Math.max(0, totalExperience + points);
		while (experienceProgress < 0.0F) {
			float remainder = experienceProgress * getXpNeededForNextLevel();
			boolean hadLevel = experienceLevel > 0;
			giveExperienceLevels(-1);
			experienceProgress = hadLevel ? 1.0F + remainder / getXpNeededForNextLevel() : 0.0F;
		}
		while (experienceProgress >= 1.0F) {
			experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
			giveExperienceLevels(1);
			experienceProgress /= getXpNeededForNextLevel();
		}
	}
	public void giveExperienceLevels(int levels) {
		experienceLevel += levels;
		if (experienceLevel < 0) {
			experienceLevel = 0;
			experienceProgress = 0.0F;
			totalExperience = 0;
		}
	}
	public int getXpNeededForNextLevel() { return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2; }
}
