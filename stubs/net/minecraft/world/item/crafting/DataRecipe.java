// Stand-in for the host (Minecraft): a recipe of a type the host does not know, kept as its JSON.
package net.minecraft.world.item.crafting;

import java.util.List;

import com.google.gson.JsonObject;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

public class DataRecipe implements Recipe<Object> {
    private final JsonObject json;
    private final RecipeType<?> type;

    public DataRecipe(JsonObject json) {
        this.json = json;
        this.type = RecipeType.of(Identifier.parse(RecipeJson.get(json, "type").getAsString()));
    }

    @Override
    public JsonObject toJson() {
        return json;
    }

    @Override
    public RecipeType<?> getType() {
        return type;
    }

    @Override
    public List<RecipeDisplay> display() {
        return List.of();
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }
}
