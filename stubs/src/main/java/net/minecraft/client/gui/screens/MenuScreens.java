// Stand-in of the game.
package net.minecraft.client.gui.screens;

import java.util.*;

import net.minecraft.network.chat.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;

public class MenuScreens {
	private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();
	public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) { SCREENS.put(type, constructor); }
	/**
	 * Returns the screen or null, while the game's create sets the screen itself.
	 */
	public static <T extends AbstractContainerMenu> Screen create(MenuType<?> type, T menu, Inventory inventory, Component title) {
		ScreenConstructor<T, ?> constructor = (ScreenConstructor<T, ?>) SCREENS.get(type);
		return constructor == null ? null : constructor.create(menu, inventory, title);
	}
	public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
		U create(T menu, Inventory inventory, Component title);
	}
}
