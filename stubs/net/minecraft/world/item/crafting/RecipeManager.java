// Stand-in for the host (Minecraft): the recipes of the loaded data, decoded from their JSON.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class RecipeManager {
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    /** A recipe that fails to decode is printed and left out. Kept in id order. */
    public RecipeManager(Map<Identifier, JsonObject> recipesById) {
        recipesById.entrySet().stream().sorted(Comparator.comparing(e -> e.getKey().toString())).forEach(e -> {
            try {
                ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, e.getKey());
                recipes.put(key, new RecipeHolder<>(key, Recipe.DIRECT_CODEC.decode(e.getValue())));
            } catch (RuntimeException ex) {
                System.out.println("[recipes] skipped " + e.getKey() + ": " + ex.getMessage());
            }
        });
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(recipes.values());
    }

    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> key) {
        return Optional.ofNullable(recipes.get(key));
    }
}
