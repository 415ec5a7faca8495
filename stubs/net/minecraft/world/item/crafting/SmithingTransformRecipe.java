// Stand-in for the host (Minecraft): a smithing recipe turning a base item into the result.
package net.minecraft.world.item.crafting;

import java.util.List;

import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SmithingRecipeDisplay;

/**
 * This stub has no test of the template, base and addition slots, and does not build the result
 * from the base stack. Minecraft's smithing transform recipe does both.
 */
public class SmithingTransformRecipe implements Recipe<List<ItemStack>> {
    private final Ingredient template;
    private final Ingredient base;
    private final Ingredient addition;
    private final ItemStackTemplate result;

    public SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition, ItemStackTemplate result) {
        this.template = template;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    static SmithingTransformRecipe fromJson(JsonObject json) {
        return new SmithingTransformRecipe(RecipeJson.ingredient(json, "template"), RecipeJson.ingredient(json, "base"),
                RecipeJson.ingredient(json, "addition"), RecipeJson.result(json));
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = RecipeJson.typed("minecraft:smithing_transform");
        json.add("template", Ingredient.CODEC.encode(template));
        json.add("base", Ingredient.CODEC.encode(base));
        json.add("addition", Ingredient.CODEC.encode(addition));
        json.add("result", ItemStackTemplate.CODEC.encode(result));
        return json;
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.SMITHING;
    }

    @Override
    public List<RecipeDisplay> display() {
        return List.of(new SmithingRecipeDisplay(template.display(), base.display(), addition.display(),
                new SlotDisplay.ItemStackSlotDisplay(result), RecipeJson.station(Items.get("smithing_table", true))));
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.create(List.of(template, base, addition));
    }
}
