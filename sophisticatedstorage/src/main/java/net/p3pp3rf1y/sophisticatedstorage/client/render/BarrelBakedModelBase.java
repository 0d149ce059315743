/*
 * Abstract BakedModel with no members of its own, so subclasses must supply every abstract model
 * method.
 */
package net.p3pp3rf1y.sophisticatedstorage.client.render;

import net.minecraft.client.resources.model.BakedModel;

public abstract class BarrelBakedModelBase implements BakedModel {
}
