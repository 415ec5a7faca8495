// Stand-in for the host (Minecraft): the layers an item adds to a composter.
package net.minecraft.world.item.component;

public record Compostable(NumberProvider layers) {
}
