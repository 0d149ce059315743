// Stand-in of the game.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
