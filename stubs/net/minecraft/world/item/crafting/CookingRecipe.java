// Stand-in for the host (Minecraft): smelting, blasting, smoking and campfire cooking recipes.
package net.minecraft.world.item.crafting;

import java.util.List;

import com.google.gson.JsonObject;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public class CookingRecipe implements Recipe<ItemStack> {
    private final RecipeType<CookingRecipe> type;
    private final Ingredient ingredient;
    private final ItemStackTemplate result;
    private final int cookingTime;
    private final float experience;

    public CookingRecipe(RecipeType<CookingRecipe> type, Ingredient ingredient, ItemStackTemplate result, int cookingTime, float experience) {
        this.type = type;
        this.ingredient = ingredient;
        this.result = result;
        this.cookingTime = cookingTime;
        this.experience = experience;
    }

    /** The JSON "type" is the recipe type's id; the cooking time defaults to 200 ticks for smelting, else 100. */
    static CookingRecipe fromJson(RecipeType<CookingRecipe> type, JsonObject json) {
        int time = json.has("cookingtime") ? json.get("cookingtime").getAsInt() : type == RecipeType.SMELTING ? 200 : 100;
        float xp = json.has("experience") ? json.get("experience").getAsFloat() : 0;
        // Any "group" or "category" in the JSON is dropped here, and toJson writes neither back,
        // unlike Minecraft's cooking recipes, which read both and keep them.
        return new CookingRecipe(type, RecipeJson.ingredient(json, "ingredient"), RecipeJson.result(json), time, xp);
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = RecipeJson.typed(type.toString());
        json.add("ingredient", Ingredient.CODEC.encode(ingredient));
        json.add("result", ItemStackTemplate.CODEC.encode(result));
        json.addProperty("cookingtime", cookingTime);
        json.addProperty("experience", experience);
        return json;
    }

    @Override
    public RecipeType<?> getType() {
        return type;
    }

    @Override
    public List<RecipeDisplay> display() {
        Item station = type == RecipeType.SMELTING ? Items.FURNACE
                : type == RecipeType.BLASTING ? Items.get("blast_furnace", true)
                : type == RecipeType.SMOKING ? Items.get("smoker", true)
                : Items.get("campfire", true);
        SlotDisplay fuel = type == RecipeType.CAMPFIRE_COOKING ? SlotDisplay.Empty.INSTANCE : SlotDisplay.AnyFuel.INSTANCE;
        return List.of(new FurnaceRecipeDisplay(ingredient.display(), fuel, new SlotDisplay.ItemStackSlotDisplay(result),
                RecipeJson.station(station), cookingTime, experience));
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.create(List.of(ingredient));
    }
}
