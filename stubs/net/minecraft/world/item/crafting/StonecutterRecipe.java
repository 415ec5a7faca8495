// Stand-in for the host (Minecraft): a stonecutter recipe, one input to one result.
package net.minecraft.world.item.crafting;

import java.util.List;

import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.StonecutterRecipeDisplay;

/**
 * This stub has no test of an input stack against the ingredient, unlike Minecraft's stonecutter
 * recipe.
 */
public class StonecutterRecipe implements Recipe<ItemStack> {
    private final Ingredient ingredient;
    private final ItemStackTemplate result;

    public StonecutterRecipe(Ingredient ingredient, ItemStackTemplate result) {
        this.ingredient = ingredient;
        this.result = result;
    }

    static StonecutterRecipe fromJson(JsonObject json) {
        return new StonecutterRecipe(RecipeJson.ingredient(json, "ingredient"), RecipeJson.result(json));
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = RecipeJson.typed("minecraft:stonecutting");
        json.add("ingredient", Ingredient.CODEC.encode(ingredient));
        json.add("result", ItemStackTemplate.CODEC.encode(result));
        return json;
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.STONECUTTING;
    }

    @Override
    public List<RecipeDisplay> display() {
        return List.of(new StonecutterRecipeDisplay(ingredient.display(), new SlotDisplay.ItemStackSlotDisplay(result),
                RecipeJson.station(Items.get("stonecutter", true))));
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.create(List.of(ingredient));
    }
}
