// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.client.gui.utils;

public record UV(int u, int v) {}
