// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.util;

import java.util.*;

import net.minecraft.nbt.*;
import net.p3pp3rf1y.sophisticatedcore.api.*;
import net.p3pp3rf1y.sophisticatedcore.renderdata.*;
import net.p3pp3rf1y.sophisticatedcore.upgrades.*;

public class NoopStorageWrapper implements IStorageWrapper {
	public static final NoopStorageWrapper INSTANCE = new NoopStorageWrapper();
	private final RenderInfo renderInfo = new RenderInfo();
	private final UpgradeHandler upgradeHandler = new UpgradeHandler(0, this, new CompoundTag(), () -> {}, () -> {});
	public double getBaseStackSizeMultiplier() { return 1; }
	public double getMinimumStackMultiplierRequired() { return 0; }
	public UpgradeHandler getUpgradeHandler() { return upgradeHandler; }
	public Optional<IStorageFluidHandler> getFluidHandler() { return Optional.empty(); }
	public RenderInfo getRenderInfo() { return renderInfo; }
	public Set<StorageContentsType> getSupportedContents() { return Set.of(); }
	public Optional<UUID> getContentsUuid() { return Optional.empty(); }
}
