// Stand-in of the game.
package net.minecraft.client;

import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.*;

public class MouseHandler {
	/**
	 * With a screen open, this stub drops the scroll, unlike the game, which passes it to the
	 * screen.
	 */
	public void onScroll(double delta) { if (Minecraft.getInstance().screen == null) NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta)); }
}
