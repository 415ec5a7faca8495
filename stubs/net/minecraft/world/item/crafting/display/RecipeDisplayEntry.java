// Stand-in for the host (Minecraft): a recipe book entry, a display with its book id.
package net.minecraft.world.item.crafting.display;

public record RecipeDisplayEntry(RecipeDisplayId id, RecipeDisplay display) {
}
