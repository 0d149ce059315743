// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

import java.util.function.*;

import net.minecraft.world.item.*;
import net.p3pp3rf1y.sophisticatedcore.api.*;

public record UpgradeType<W>(BiFunction<IStorageWrapper, ItemStack, W> factory) {}
