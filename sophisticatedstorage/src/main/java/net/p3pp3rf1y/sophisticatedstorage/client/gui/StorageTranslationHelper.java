package net.p3pp3rf1y.sophisticatedstorage.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.p3pp3rf1y.sophisticatedstorage.SophisticatedStorage;

/**
 * Builds the mod's translation keys. Only plain text classes are used, so items and the server
 * can call it too.
 */
public class StorageTranslationHelper {
	public static final StorageTranslationHelper INSTANCE = new StorageTranslationHelper();
	private static final String ITEM_PREFIX = "item." + SophisticatedStorage.MOD_ID + ".";
	private static final String GUI_PREFIX = "gui." + SophisticatedStorage.MOD_ID + ".";

	private StorageTranslationHelper() {}

	public String translGui(String key) {
		return GUI_PREFIX + key;
	}

	public MutableComponent translItem(String itemName, String key, Object... args) {
		return Component.translatable(ITEM_PREFIX + itemName + "." + key, args);
	}

	public MutableComponent translItemTooltip(String itemName, String key, Object... args) {
		return Component.translatable(ITEM_PREFIX + itemName + ".tooltip." + key, args);
	}
}
