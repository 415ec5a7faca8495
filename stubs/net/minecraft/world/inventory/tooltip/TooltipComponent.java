// Stand-in for the host (Minecraft): an item's tooltip picture, which no stack here has.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
