// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.client.gui.utils;

import net.minecraft.resources.*;

public record TextureBlitData(ResourceLocation texture, UV uv, Dimension dimension) {}
