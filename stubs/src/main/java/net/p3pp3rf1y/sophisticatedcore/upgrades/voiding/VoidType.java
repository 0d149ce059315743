// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.upgrades.voiding;

public enum VoidType { ALWAYS, STORAGE_OVERFLOW, SLOT_OVERFLOW }
