// Stand-in of the game.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public record MenuType<T extends AbstractContainerMenu>(IContainerFactory<T> factory) {
	public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf extraData) { return factory.create(containerId, inventory, extraData); }
}
