/*
 * Abstract storage block for chests that adds nothing of its own and forwards both slot suppliers
 * to StorageBlockBase.
 */
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.function.IntSupplier;

public abstract class ChestBlock extends StorageBlockBase {
	protected ChestBlock(Properties properties, IntSupplier numberOfInventorySlotsSupplier, IntSupplier numberOfUpgradeSlotsSupplier) {
		super(properties, numberOfInventorySlotsSupplier, numberOfUpgradeSlotsSupplier);
	}
}
