// Stand-in for the host (Minecraft): a crafting recipe whose ingredients go anywhere in the grid.
package net.minecraft.world.item.crafting;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final List<Ingredient> ingredients;
    private final ItemStackTemplate result;

    public ShapelessRecipe(List<Ingredient> ingredients, ItemStackTemplate result) {
        // Only an empty list is refused here; Minecraft also refuses a shapeless recipe with more
        // than nine ingredients.
        if (ingredients.isEmpty()) throw new IllegalArgumentException("No ingredients");
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
    }

    static ShapelessRecipe fromJson(JsonObject json) {
        List<Ingredient> ingredients = RecipeJson.get(json, "ingredients").getAsJsonArray().asList().stream().map(Ingredient.CODEC::decode).toList();
        return new ShapelessRecipe(ingredients, RecipeJson.result(json));
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = RecipeJson.typed("minecraft:crafting_shapeless");
        JsonArray list = new JsonArray();
        ingredients.forEach(in -> list.add(Ingredient.CODEC.encode(in)));
        json.add("ingredients", list);
        json.add("result", ItemStackTemplate.CODEC.encode(result));
        return json;
    }

    /** Every stack in the grid takes a different ingredient, and every ingredient gets one. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = input.stacks();
        return stacks.size() == ingredients.size() && assign(stacks, 0, new boolean[ingredients.size()]);
    }

    private boolean assign(List<ItemStack> stacks, int i, boolean[] taken) {
        if (i == stacks.size()) return true;
        for (int k = 0; k < ingredients.size(); k++) {
            if (taken[k] || !ingredients.get(k).test(stacks.get(i))) continue;
            taken[k] = true;
            if (assign(stacks, i + 1, taken)) return true;
            taken[k] = false;
        }
        return false;
    }

    @Override
    public List<RecipeDisplay> display() {
        return List.of(new ShapelessCraftingRecipeDisplay(ingredients.stream().map(Ingredient::display).toList(),
                new SlotDisplay.ItemStackSlotDisplay(result), RecipeJson.station(Items.CRAFTING_TABLE)));
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.create(ingredients);
    }
}
