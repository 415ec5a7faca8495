// Stand-in for the host (Minecraft): recipes made in a crafting grid.
package net.minecraft.world.item.crafting;

import net.minecraft.world.level.Level;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    boolean matches(CraftingInput input, Level level);

    @Override
    default RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }
}
