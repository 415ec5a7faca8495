// Stand-in for the host (Minecraft): a brewing stand recipe, input potion and reagent to a result.
package net.minecraft.world.item.crafting;

import java.util.List;

import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

/**
 * Vanilla Minecraft has no brewing recipe class and no minecraft:brewing recipe type, because it
 * registers its brewing stand mixes in code.
 */
public class BrewingRecipe implements Recipe<List<ItemStack>> {
    private final PotionIngredient input;
    private final PotionIngredient reagent;
    private final ItemStackTemplate output;

    public BrewingRecipe(PotionIngredient input, PotionIngredient reagent, ItemStackTemplate output) {
        this.input = input;
        this.reagent = reagent;
        this.output = output;
    }

    static BrewingRecipe fromJson(JsonObject json) {
        return new BrewingRecipe(PotionIngredient.fromJson(RecipeJson.get(json, "input").getAsJsonObject()),
                PotionIngredient.fromJson(RecipeJson.get(json, "reagent").getAsJsonObject()), RecipeJson.result(json));
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = RecipeJson.typed("minecraft:brewing");
        json.add("input", input.toJson());
        json.add("reagent", reagent.toJson());
        json.add("result", ItemStackTemplate.CODEC.encode(output));
        return json;
    }

    public PotionIngredient getInput() {
        return input;
    }

    public PotionIngredient getReagent() {
        return reagent;
    }

    public ItemStackTemplate getOutput() {
        return output;
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.BREWING;
    }

    /** Brewing has no recipe book display. */
    @Override
    public List<RecipeDisplay> display() {
        return List.of();
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.create(List.of(input.ingredient(), reagent.ingredient()));
    }
}
