// Stand-in for the host (Minecraft): recipe types, registered by id in the recipe type registry.
package net.minecraft.world.item.crafting;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class RecipeType<T extends Recipe<?>> {
    public static final RecipeType<CraftingRecipe> CRAFTING = register("crafting");
    public static final RecipeType<CookingRecipe> SMELTING = register("smelting");
    public static final RecipeType<CookingRecipe> BLASTING = register("blasting");
    public static final RecipeType<CookingRecipe> SMOKING = register("smoking");
    public static final RecipeType<CookingRecipe> CAMPFIRE_COOKING = register("campfire_cooking");
    public static final RecipeType<StonecutterRecipe> STONECUTTING = register("stonecutting");
    public static final RecipeType<SmithingTransformRecipe> SMITHING = register("smithing");
    public static final RecipeType<BrewingRecipe> BREWING = register("brewing");

    private final Identifier id;

    private RecipeType(Identifier id) {
        this.id = id;
    }

    private static <T extends Recipe<?>> RecipeType<T> register(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        RecipeType<T> type = new RecipeType<>(id);
        BuiltInRegistries.RECIPE_TYPE.register(id, type);
        return type;
    }

    /** The registered type with this id, registering a new one for a type the host does not know. */
    public static RecipeType<?> of(Identifier id) {
        RecipeType<?> known = BuiltInRegistries.RECIPE_TYPE.getValue(id);
        return known != null ? known : BuiltInRegistries.RECIPE_TYPE.register(id, new RecipeType<>(id)).value();
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
