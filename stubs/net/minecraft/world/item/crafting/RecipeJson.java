// Stand-in for the host (Minecraft): the decoders by recipe type and small JSON helpers for recipes.
package net.minecraft.world.item.crafting;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.display.SlotDisplay;

final class RecipeJson {
    private RecipeJson() {
    }

    static final Map<Identifier, Function<JsonObject, Recipe<?>>> DECODERS = new HashMap<>();
    static final Map<Recipe<?>, JsonObject> SOURCES = Collections.synchronizedMap(new IdentityHashMap<>());

    static {
        DECODERS.put(Identifier.withDefaultNamespace("crafting_shaped"), ShapedRecipe::fromJson);
        DECODERS.put(Identifier.withDefaultNamespace("crafting_shapeless"), ShapelessRecipe::fromJson);
        for (RecipeType<CookingRecipe> type : List.of(RecipeType.SMELTING, RecipeType.BLASTING, RecipeType.SMOKING, RecipeType.CAMPFIRE_COOKING)) {
            DECODERS.put(Identifier.parse(type.toString()), json -> CookingRecipe.fromJson(type, json));
        }
        DECODERS.put(Identifier.withDefaultNamespace("stonecutting"), StonecutterRecipe::fromJson);
        DECODERS.put(Identifier.withDefaultNamespace("smithing_transform"), SmithingTransformRecipe::fromJson);
        // Minecraft has no brewing recipe type; its brewing mixes are not read from recipe JSON.
        DECODERS.put(Identifier.withDefaultNamespace("brewing"), BrewingRecipe::fromJson);
    }

    static Recipe<?> decode(JsonObject json) {
        Identifier type = Identifier.parse(get(json, "type").getAsString());
        Function<JsonObject, Recipe<?>> decoder = DECODERS.get(type);
        if (decoder != null) return decoder.apply(json);
        // Minecraft fails to load a recipe whose type has no registered serializer. Here such JSON
        // is kept as a DataRecipe, and any crafting_special_ type becomes a plain CustomRecipe
        // instead of the special recipe that type names.
        if (type.getNamespace().equals("minecraft") && type.getPath().startsWith("crafting_special_")) return new CustomRecipe(type);
        return new DataRecipe(json);
    }

    static JsonElement get(JsonObject json, String key) {
        JsonElement e = json.get(key);
        if (e == null) throw new IllegalArgumentException("Missing \"" + key + "\"");
        return e;
    }

    static Ingredient ingredient(JsonObject json, String key) {
        return Ingredient.CODEC.decode(get(json, key));
    }

    static ItemStackTemplate result(JsonObject json) {
        return ItemStackTemplate.CODEC.decode(get(json, "result"));
    }

    static SlotDisplay station(Item item) {
        return new SlotDisplay.ItemSlotDisplay(BuiltInRegistries.ITEM.wrapAsHolder(item));
    }

    /** A new object with the type key, for encoding. */
    static JsonObject typed(String type) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        return json;
    }
}
