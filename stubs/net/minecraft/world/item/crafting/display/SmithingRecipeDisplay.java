// Stand-in for the host (Minecraft): the display of a smithing recipe.
package net.minecraft.world.item.crafting.display;

import net.minecraft.resources.Identifier;

public record SmithingRecipeDisplay(SlotDisplay template, SlotDisplay base, SlotDisplay addition, SlotDisplay result, SlotDisplay craftingStation) implements RecipeDisplay {
    public static final RecipeDisplay.Type<SmithingRecipeDisplay> TYPE = RecipeDisplay.Type.register(Identifier.withDefaultNamespace("smithing"));

    @Override
    public RecipeDisplay.Type<SmithingRecipeDisplay> type() {
        return TYPE;
    }
}
