// Stand-in for the host (Minecraft): a recipe, with the JSON codec of every kind.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

public interface Recipe<T> {
    /** Dispatches on the "type" key; encodes back to the same form. */
    Codec<Recipe<?>> DIRECT_CODEC = Codec.of(json -> RecipeJson.decode(json.getAsJsonObject()), Recipe::toJson);

    RecipeType<?> getType();

    List<RecipeDisplay> display();

    PlacementInfo placementInfo();

    default boolean isSpecial() {
        return false;
    }

    /** The recipe's JSON; by default the JSON a registered decoder read it from. */
    default JsonObject toJson() {
        JsonObject json = RecipeJson.SOURCES.get(this);
        if (json == null) throw new IllegalStateException("No JSON form for " + getClass().getSimpleName());
        return json;
    }

    /** Lets a mod decode its own recipe type. */
    static void registerType(Identifier type, Function<JsonObject, Recipe<?>> decoder) {
        RecipeJson.DECODERS.put(type, json -> {
            Recipe<?> recipe = decoder.apply(json);
            RecipeJson.SOURCES.put(recipe, json);
            return recipe;
        });
    }
}
