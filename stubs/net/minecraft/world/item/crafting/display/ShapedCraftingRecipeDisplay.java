// Stand-in for the host (Minecraft): the display of a shaped crafting recipe.
package net.minecraft.world.item.crafting.display;

import java.util.List;

import net.minecraft.resources.Identifier;

public record ShapedCraftingRecipeDisplay(int width, int height, List<SlotDisplay> ingredients, SlotDisplay result, SlotDisplay craftingStation) implements RecipeDisplay {
    public static final RecipeDisplay.Type<ShapedCraftingRecipeDisplay> TYPE = RecipeDisplay.Type.register(Identifier.withDefaultNamespace("crafting_shaped"));

    @Override
    public RecipeDisplay.Type<ShapedCraftingRecipeDisplay> type() {
        return TYPE;
    }
}
