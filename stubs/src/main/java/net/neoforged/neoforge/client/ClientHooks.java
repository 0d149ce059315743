// Stand-in of the game.
package net.neoforged.neoforge.client;

import java.util.*;

import net.minecraft.client.*;
import net.minecraft.client.resources.model.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;
import net.neoforged.bus.api.*;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.client.extensions.common.*;

public class ClientHooks {
	public static final Map<Item, IClientItemExtensions> ITEM_EXTENSIONS = new HashMap<>();
	/**
	 * Posts these events one after another on the given bus; in NeoForge the game fires them
	 * itself at its loading and model-baking stages.
	 */
	public static void postClientModEvents(IEventBus modBus) {
		modBus.post(new RegisterMenuScreensEvent());
		modBus.post(new EntityRenderersEvent.RegisterRenderers());
		modBus.post(new RegisterClientExtensionsEvent());
		Map<ModelResourceLocation, BakedModel> models = Minecraft.getInstance().getItemRenderer().models;
		for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
			Item item = BuiltInRegistries.ITEM.get(id);
			models.computeIfAbsent(ModelResourceLocation.inventory(id), location -> item instanceof BlockItem blockItem ? Minecraft.getInstance().getBlockRenderer().getBlockModel(blockItem.getBlock().defaultBlockState())
					: new SimpleBakedModel(List.of(SimpleBakedModel.sprite(id.getNamespace(), "item/" + id.getPath())), false));
		}
		modBus.post(new ModelEvent.ModifyBakingResult(models));
	}
}
