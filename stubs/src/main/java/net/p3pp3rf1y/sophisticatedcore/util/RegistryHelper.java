// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.util;

import java.util.*;

import net.minecraft.client.*;
import net.minecraft.core.*;
import net.minecraft.server.*;
import net.neoforged.neoforge.server.*;

public final class RegistryHelper {
	public static Optional<RegistryAccess> getRegistryAccess() {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		return server != null ? Optional.of(server.registryAccess()) : Optional.ofNullable(Minecraft.getInstance().level).map(level -> level.registryAccess());
	}
}
