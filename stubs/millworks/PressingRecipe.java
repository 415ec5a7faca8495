// Pretend mod for the start: a pressing recipe, one ingredient pressed into a result over some ticks.
package millworks;

import java.util.List;

import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

/** Encodes back to the JSON it was read from (the host keeps that for registered decoders). */
public record PressingRecipe(Ingredient ingredient, ItemStackTemplate result, int time) implements Recipe<ItemStack> {
    static final RecipeType<?> TYPE = RecipeType.of(Millworks.PRESSING);

    /** {"ingredient": ..., "result": {"id": ...}, "pressingtime": ticks (default 100)}. */
    static PressingRecipe fromJson(JsonObject json) {
        return new PressingRecipe(Ingredient.CODEC.decode(json.get("ingredient")),
                ItemStackTemplate.CODEC.decode(json.get("result")),
                json.has("pressingtime") ? json.get("pressingtime").getAsInt() : 100);
    }

    @Override
    public RecipeType<?> getType() {
        return TYPE;
    }

    @Override
    public List<RecipeDisplay> display() {
        return List.of(new PressingDisplay(ingredient.display(), new SlotDisplay.ItemStackSlotDisplay(result), time));
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.create(List.of(ingredient));
    }
}
