/*
 * Abstract storage block for barrels that declares an OPAQUE boolean block state property and
 * passes both slot suppliers straight to StorageBlockBase.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.function.IntSupplier;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public abstract class BarrelBlock extends StorageBlockBase {
	public static final BooleanProperty OPAQUE = BooleanProperty.create("opaque");

	protected BarrelBlock(Properties properties, IntSupplier numberOfInventorySlotsSupplier, IntSupplier numberOfUpgradeSlotsSupplier) {
		super(properties, numberOfInventorySlotsSupplier, numberOfUpgradeSlotsSupplier);
	}
}
