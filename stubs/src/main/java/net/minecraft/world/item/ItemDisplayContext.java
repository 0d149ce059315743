// Stand-in of the game.
package net.minecraft.world.item;

public enum ItemDisplayContext { NONE, THIRD_PERSON_LEFT_HAND, FIRST_PERSON_LEFT_HAND, GUI, FIXED }
