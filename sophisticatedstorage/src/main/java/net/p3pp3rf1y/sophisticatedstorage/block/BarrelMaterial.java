/*
 * An enum with no constants, so no value of it exists.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

public enum BarrelMaterial {
}
