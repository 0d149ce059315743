// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.linkedstorage;

public enum LinkedStorageEndpointRole { PRIMARY, SECONDARY }
