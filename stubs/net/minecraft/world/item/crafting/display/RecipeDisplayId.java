// Stand-in for the host (Minecraft): the id of a recipe book entry.
package net.minecraft.world.item.crafting.display;

public record RecipeDisplayId(int index) {
}
