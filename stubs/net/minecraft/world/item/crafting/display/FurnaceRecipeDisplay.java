// Stand-in for the host (Minecraft): the display of a cooking recipe.
package net.minecraft.world.item.crafting.display;

import net.minecraft.resources.Identifier;

public record FurnaceRecipeDisplay(SlotDisplay ingredient, SlotDisplay fuel, SlotDisplay result, SlotDisplay craftingStation, int duration, float experience) implements RecipeDisplay {
    public static final RecipeDisplay.Type<FurnaceRecipeDisplay> TYPE = RecipeDisplay.Type.register(Identifier.withDefaultNamespace("furnace"));

    @Override
    public RecipeDisplay.Type<FurnaceRecipeDisplay> type() {
        return TYPE;
    }
}
