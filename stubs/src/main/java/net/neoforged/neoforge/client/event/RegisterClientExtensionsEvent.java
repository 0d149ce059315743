// Stand-in of the game.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.item.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.event.*;
import net.neoforged.neoforge.client.*;
import net.neoforged.neoforge.client.extensions.common.*;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
	/**
	 * Only items take extensions in this stub; NeoForge also registers block, mob effect and fluid
	 * type extensions.
	 */
	public void registerItem(IClientItemExtensions extensions, Item... items) { for (Item item : items) ClientHooks.ITEM_EXTENSIONS.put(item, extensions); }
}
