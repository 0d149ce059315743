package net.p3pp3rf1y.sophisticatedstorage.item;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageEndpointData;

/**
 * Client-only item helpers.
 */
public class StorageItemClient {
	private StorageItemClient() {}

	@Nullable
	public static TooltipComponent getLinkedStorageTooltipImage(ItemStack stack) {
		LinkedStorageEndpointData endpoint = stack.get(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT);
		return endpoint == null ? null : new LinkedStorageTooltip(endpoint.groupId(), stack.getOrDefault(ModCoreDataComponents.LINKED_STORAGE_PRIMARY_ENDPOINT, false));
	}

	/**
	 * The group a linked item belongs to, and whether the item is that group's primary endpoint.
	 */
	public record LinkedStorageTooltip(UUID groupId, boolean primary) implements TooltipComponent {}
}
