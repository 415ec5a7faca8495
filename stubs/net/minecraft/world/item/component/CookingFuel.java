// Stand-in for the host (Minecraft): an item's burn time in a furnace, in ticks.
package net.minecraft.world.item.component;

public record CookingFuel(NumberProvider burnTime) {
}
