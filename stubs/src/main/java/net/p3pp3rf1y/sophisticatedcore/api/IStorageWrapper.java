// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.api;

import java.util.*;

import net.p3pp3rf1y.sophisticatedcore.renderdata.*;
import net.p3pp3rf1y.sophisticatedcore.upgrades.*;

public interface IStorageWrapper {
	double getBaseStackSizeMultiplier();
	double getMinimumStackMultiplierRequired();
	UpgradeHandler getUpgradeHandler();
	Optional<IStorageFluidHandler> getFluidHandler();
	RenderInfo getRenderInfo();
	Set<StorageContentsType> getSupportedContents();
	Optional<UUID> getContentsUuid();
}
