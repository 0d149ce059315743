// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.upgrades.tank;

import java.util.*;
import java.util.function.*;
import java.util.stream.*;

import net.minecraft.world.inventory.*;
import net.neoforged.neoforge.items.*;

public final class TankUpgradeContainer {
	public static List<Slot> createContainerSlots(Supplier<? extends IItemHandlerModifiable> inventory) {
		return IntStream.range(0, inventory.get().getSlots()).<Slot>mapToObj(slot -> new SlotItemHandler(null, slot, 0, 0) {
			public IItemHandler getItemHandler() { return inventory.get(); }
		}).toList();
	}
}
