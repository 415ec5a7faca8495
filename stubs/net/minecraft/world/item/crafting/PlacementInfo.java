// Stand-in for the host (Minecraft): a recipe's ingredients and which grid cell takes which.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class PlacementInfo {
    /** For recipes that can't be put in a grid. */
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of(), List.of());

    private final List<Ingredient> ingredients;
    private final List<Integer> slotsToIngredientIndex;

    private PlacementInfo(List<Ingredient> ingredients, List<Integer> slotsToIngredientIndex) {
        this.ingredients = ingredients;
        this.slotsToIngredientIndex = slotsToIngredientIndex;
    }

    /** One cell per ingredient, in order. */
    public static PlacementInfo create(List<Ingredient> ingredients) {
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < ingredients.size(); i++) slots.add(i);
        return new PlacementInfo(List.copyOf(ingredients), slots);
    }

    /** Empty cells get -1; the others index the present ingredients. */
    public static PlacementInfo createFromOptionals(List<Optional<Ingredient>> cells) {
        List<Ingredient> ingredients = new ArrayList<>();
        List<Integer> slots = new ArrayList<>();
        for (Optional<Ingredient> cell : cells) {
            slots.add(cell.isPresent() ? ingredients.size() : -1);
            cell.ifPresent(ingredients::add);
        }
        return new PlacementInfo(ingredients, slots);
    }

    public List<Ingredient> ingredients() {
        return ingredients;
    }

    public List<Integer> slotsToIngredientIndex() {
        return slotsToIngredientIndex;
    }

    /** True with no ingredients or one that no item can fill. */
    public boolean isImpossibleToPlace() {
        return ingredients.isEmpty() || ingredients.stream().anyMatch(Ingredient::isEmpty);
    }
}
