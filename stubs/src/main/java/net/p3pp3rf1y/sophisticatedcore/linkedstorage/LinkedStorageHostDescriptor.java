// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.linkedstorage;

import net.minecraft.nbt.*;
import net.minecraft.resources.*;

public record LinkedStorageHostDescriptor(ResourceLocation factoryId, CompoundTag virtualCarrier) {}
