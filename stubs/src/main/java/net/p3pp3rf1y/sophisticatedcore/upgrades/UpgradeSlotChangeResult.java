// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

public record UpgradeSlotChangeResult(boolean successful) {}
