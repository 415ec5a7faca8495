// Stand-in for the host (Minecraft): the display of a shapeless crafting recipe.
package net.minecraft.world.item.crafting.display;

import java.util.List;

import net.minecraft.resources.Identifier;

public record ShapelessCraftingRecipeDisplay(List<SlotDisplay> ingredients, SlotDisplay result, SlotDisplay craftingStation) implements RecipeDisplay {
    public static final RecipeDisplay.Type<ShapelessCraftingRecipeDisplay> TYPE = RecipeDisplay.Type.register(Identifier.withDefaultNamespace("crafting_shapeless"));

    @Override
    public RecipeDisplay.Type<ShapelessCraftingRecipeDisplay> type() {
        return TYPE;
    }
}
