// Stand-in of the game.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}