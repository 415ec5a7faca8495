// Stand-in for the host (Minecraft): a special crafting recipe whose rules are code (no display, no pattern).
package net.minecraft.world.item.crafting;

import java.util.List;

import com.google.gson.JsonObject;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

public class CustomRecipe implements CraftingRecipe {
    private final Identifier type;

    public CustomRecipe(Identifier type) {
        this.type = type;
    }

    /** The code behind special recipes is not part of the stand-in, so none matches. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        return false;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public List<RecipeDisplay> display() {
        return List.of();
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }

    @Override
    public JsonObject toJson() {
        return RecipeJson.typed(type.toString());
    }
}
