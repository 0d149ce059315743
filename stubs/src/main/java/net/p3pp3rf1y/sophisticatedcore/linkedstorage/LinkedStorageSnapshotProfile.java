// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.linkedstorage;

import net.minecraft.network.chat.*;

public record LinkedStorageSnapshotProfile(Component displayName, int inventorySlots, int upgradeSlots, int flags) {}
