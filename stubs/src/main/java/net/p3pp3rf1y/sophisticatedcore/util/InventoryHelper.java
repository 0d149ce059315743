// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.util;

import java.util.stream.*;

import net.neoforged.neoforge.items.*;

public final class InventoryHelper {
	public static boolean isEmpty(IItemHandler handler) { return IntStream.range(0, handler.getSlots()).allMatch(slot -> handler.getStackInSlot(slot).isEmpty()); }
}
