// Stand-in for the host (Minecraft): counts items and works out how many crafts they make.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;

import org.jspecify.annotations.Nullable;

/**
 * A craft takes one item for each ingredient; N crafts take N of the same item for each
 * ingredient, so each ingredient is given one item that there is enough of after the others.
 */
public class StackedItemContents {
    public interface Output {
        void accept(Holder<Item> item);
    }

    private final Map<Item, Integer> counts = new LinkedHashMap<>();

    /** Counts a stack that may be used for crafting (not damaged). */
    public void accountSimpleStack(ItemStack stack) {
        if (!stack.isEmpty() && Inventory.isUsableForCrafting(stack)) counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
    }

    /** Whether `amount` crafts can be made; `output` gets the chosen item per ingredient, in ingredient order. */
    public boolean canCraft(Recipe<?> recipe, int amount, @Nullable Output output) {
        PlacementInfo info = recipe.placementInfo();
        return !info.isImpossibleToPlace() && emit(choose(info.ingredients(), amount), output);
    }

    public boolean canCraft(List<Ingredient> ingredients, @Nullable Output output) {
        return emit(choose(ingredients, 1), output);
    }

    /** The most crafts that can be made at once; `output` gets the items chosen for that many. */
    public int getBiggestCraftableStack(Recipe<?> recipe, @Nullable Output output) {
        PlacementInfo info = recipe.placementInfo();
        if (info.isImpossibleToPlace()) return 0;
        List<Ingredient> ingredients = info.ingredients();
        // No ingredient can go past the largest count of one of its items.
        int low = 0, high = Integer.MAX_VALUE;
        for (Ingredient in : ingredients) {
            high = Math.min(high, in.items().mapToInt(h -> counts.getOrDefault(h.value(), 0)).max().orElse(0));
        }
        while (low < high) {
            int mid = low + (high - low + 1) / 2;
            if (choose(ingredients, mid) != null) low = mid;
            else high = mid - 1;
        }
        if (low > 0) emit(choose(ingredients, low), output);
        return low;
    }

    private static boolean emit(Item @Nullable [] chosen, @Nullable Output output) {
        if (chosen == null) return false;
        if (output != null) for (Item item : chosen) output.accept(BuiltInRegistries.ITEM.wrapAsHolder(item));
        return true;
    }

    /** One item per ingredient with `amount` of it for each, or null when there is no such choice. */
    private Item @Nullable [] choose(List<Ingredient> ingredients, int amount) {
        if (amount <= 0) return null;
        List<List<Item>> options = new ArrayList<>();
        for (Ingredient in : ingredients) {
            // The items there are most of are tried first.
            options.add(in.items().map(Holder::value).distinct().filter(i -> counts.getOrDefault(i, 0) >= amount)
                    .sorted(Comparator.comparingInt(i -> -counts.get(i))).toList());
        }
        // Ingredients with the fewest options are given their item first.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < ingredients.size(); i++) order.add(i);
        order.sort(Comparator.comparingInt(i -> options.get(i).size()));
        Item[] chosen = new Item[ingredients.size()];
        return pick(0, order, options, new HashMap<>(counts), amount, chosen) ? chosen : null;
    }

    private static boolean pick(int n, List<Integer> order, List<List<Item>> options, Map<Item, Integer> left, int amount, Item[] chosen) {
        if (n == order.size()) return true;
        int k = order.get(n);
        for (Item item : options.get(k)) {
            int have = left.get(item);
            if (have < amount) continue;
            left.put(item, have - amount);
            chosen[k] = item;
            if (pick(n + 1, order, options, left, amount, chosen)) return true;
            left.put(item, have);
        }
        return false;
    }
}
