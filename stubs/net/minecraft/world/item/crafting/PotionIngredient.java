// Stand-in for the host (Minecraft): a brewing input, items with an optional set of potions.
package net.minecraft.world.item.crafting;

import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.alchemy.Potion;

/**
 * Vanilla Minecraft has no potion ingredient type, because its brewing stand checks its inputs in
 * code rather than against ingredients read from JSON.
 */
public record PotionIngredient(Ingredient ingredient, Optional<Potions> potions) {
    /** The potions the items must hold. */
    public record Potions(Optional<HolderSet<Potion>> potions) {
    }

    /** {"items": ingredient, "potions": ["ns:id", ...]} with "potions" optional. */
    static PotionIngredient fromJson(JsonObject json) {
        Ingredient items = RecipeJson.ingredient(json, "items");
        if (!json.has("potions")) return new PotionIngredient(items, Optional.empty());
        HolderSet<Potion> set = HolderSet.direct(json.getAsJsonArray("potions").asList().stream()
                .map(e -> (Holder<Potion>) BuiltInRegistries.POTION.get(Identifier.parse(e.getAsString()))
                        .orElseThrow(() -> new IllegalArgumentException("Unknown potion " + e.getAsString())))
                .toList());
        return new PotionIngredient(items, Optional.of(new Potions(Optional.of(set))));
    }

    JsonElement toJson() {
        JsonObject json = new JsonObject();
        json.add("items", Ingredient.CODEC.encode(ingredient));
        potions.flatMap(Potions::potions).ifPresent(set -> {
            JsonArray ids = new JsonArray();
            for (Holder<Potion> p : set) ids.add(String.valueOf(BuiltInRegistries.POTION.getKey(p.value())));
            json.add("potions", ids);
        });
        return json;
    }
}
