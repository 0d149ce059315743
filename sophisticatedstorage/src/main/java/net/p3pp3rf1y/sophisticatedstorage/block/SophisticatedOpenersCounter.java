package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.world.level.block.entity.ContainerOpenersCounter;

/**
 * Opener counter of a storage block entity. StorageContainerMenu counts its player in when it
 * opens on the server and out when it is removed.
 */
public abstract class SophisticatedOpenersCounter extends ContainerOpenersCounter {
}
