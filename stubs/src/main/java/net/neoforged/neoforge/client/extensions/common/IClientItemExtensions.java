// Stand-in of the game.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.*;
import net.minecraft.client.renderer.*;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.client.*;

public interface IClientItemExtensions {
	static IClientItemExtensions of(ItemStack stack) { return ClientHooks.ITEM_EXTENSIONS.getOrDefault(stack.getItem(), new IClientItemExtensions() {}); }
	/**
	 * Builds a new renderer on every call; NeoForge's default returns the item renderer's shared
	 * one.
	 */
	default BlockEntityWithoutLevelRenderer getCustomRenderer() { return new BlockEntityWithoutLevelRenderer(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels()); }
}
