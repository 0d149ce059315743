// Stand-in of the game.
package net.neoforged.neoforge.common.crafting;

import com.mojang.serialization.MapCodec;

public record IngredientType<T extends ICustomIngredient>(MapCodec<T> codec) {
}