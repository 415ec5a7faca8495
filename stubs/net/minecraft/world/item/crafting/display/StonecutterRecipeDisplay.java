// Stand-in for the host (Minecraft): the display of a stonecutter recipe.
package net.minecraft.world.item.crafting.display;

import net.minecraft.resources.Identifier;

public record StonecutterRecipeDisplay(SlotDisplay input, SlotDisplay result, SlotDisplay craftingStation) implements RecipeDisplay {
    public static final RecipeDisplay.Type<StonecutterRecipeDisplay> TYPE = RecipeDisplay.Type.register(Identifier.withDefaultNamespace("stonecutter"));

    @Override
    public RecipeDisplay.Type<StonecutterRecipeDisplay> type() {
        return TYPE;
    }
}
