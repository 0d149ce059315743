// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.common.gui;

import net.minecraft.nbt.*;

public interface ISyncedContainer {
	void handlePacket(CompoundTag data);
}
