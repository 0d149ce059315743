// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.api;

public enum StorageContentsType { FLUID }
