// Stand-in of the game.
package net.neoforged.neoforge.fluids;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.*;
import net.neoforged.neoforge.common.SoundAction;

public class FluidType {
	private final Properties properties;
	public FluidType(Properties properties) { this.properties = properties; }
	public Component getDescription() { return Component.translatable(properties.descriptionId); }
	public int getLightLevel(FluidStack stack) { return properties.lightLevel; }
	public boolean isLighterThanAir() { return properties.density <= 0; }
	public SoundEvent getSound(SoundAction action) { return properties.sounds.get(action); }
	public SoundEvent getSound(FluidStack stack, SoundAction action) { return getSound(action); }
	public SoundEvent getSound(Player player, BlockGetter level, BlockPos pos, SoundAction action) { return getSound(action); }
	/**
	 * Always false in this stub; NeoForge's default can return true, as it does for water in an
	 * ultrawarm dimension.
	 */
	public boolean isVaporizedOnPlacement(Level level, BlockPos pos, FluidStack stack) { return false; }
	public static final class Properties {
		private String descriptionId = "";
		private int lightLevel, density = 1000;
		private final Map<SoundAction, SoundEvent> sounds = new HashMap<>();
		public static Properties create() { return new Properties(); }
		public Properties descriptionId(String descriptionId) { this.descriptionId = descriptionId; return this; }
		public Properties lightLevel(int lightLevel) { this.lightLevel = lightLevel; return this; }
		public Properties density(int density) { this.density = density; return this; }
		public Properties sound(SoundAction action, SoundEvent sound) { sounds.put(action, sound); return this; }
	}
}
