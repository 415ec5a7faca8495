// Stand-in for the host (Minecraft): a crafting recipe with a pattern of ingredients.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    private final List<String> pattern;
    private final Map<Character, Ingredient> key;
    private final ItemStackTemplate result;
    private final int width;
    private final int height;
    /** Row by row; empty where the pattern has a space. */
    private final List<Optional<Ingredient>> cells = new ArrayList<>();

    /** `pattern` is cut down to the rows and columns that hold a key. */
    public ShapedRecipe(List<String> pattern, Map<Character, Ingredient> key, ItemStackTemplate result) {
        int left = Integer.MAX_VALUE, right = -1, top = -1, bottom = -1;
        for (int y = 0; y < pattern.size(); y++) {
            String row = pattern.get(y);
            for (int x = 0; x < row.length(); x++) {
                if (row.charAt(x) == ' ') continue;
                if (!key.containsKey(row.charAt(x))) throw new IllegalArgumentException("Pattern key '" + row.charAt(x) + "' is not defined");
                left = Math.min(left, x);
                right = Math.max(right, x);
                if (top < 0) top = y;
                bottom = y;
            }
        }
        if (right < 0) throw new IllegalArgumentException("Empty pattern");
        List<String> rows = new ArrayList<>();
        for (int y = top; y <= bottom; y++) {
            // Rows of differing width are padded with spaces here, and patterns of any size are
            // taken. Minecraft rejects a pattern whose rows differ in width or that has more than
            // three rows or columns.
            String row = (pattern.get(y) + " ".repeat(right + 1)).substring(left, right + 1);
            rows.add(row);
            for (char c : row.toCharArray()) cells.add(c == ' ' ? Optional.empty() : Optional.of(key.get(c)));
        }
        this.pattern = rows;
        // Key symbols that the pattern never uses are kept, and toJson leaves them out. Minecraft
        // rejects a recipe whose key defines symbols the pattern does not use.
        this.key = key;
        this.result = result;
        this.width = right - left + 1;
        this.height = rows.size();
    }

    static ShapedRecipe fromJson(JsonObject json) {
        List<String> pattern = RecipeJson.get(json, "pattern").getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList();
        Map<Character, Ingredient> key = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : RecipeJson.get(json, "key").getAsJsonObject().entrySet()) {
            if (e.getKey().length() != 1 || e.getKey().equals(" ")) throw new IllegalArgumentException("Bad pattern key \"" + e.getKey() + "\"");
            key.put(e.getKey().charAt(0), Ingredient.CODEC.decode(e.getValue()));
        }
        return new ShapedRecipe(pattern, key, RecipeJson.result(json));
    }

    @Override
    public JsonObject toJson() {
        JsonObject json = RecipeJson.typed("minecraft:crafting_shaped");
        JsonArray rows = new JsonArray();
        pattern.forEach(rows::add);
        json.add("pattern", rows);
        JsonObject keys = new JsonObject();
        key.forEach((c, in) -> {
            if (pattern.stream().anyMatch(r -> r.indexOf(c) >= 0)) keys.add(String.valueOf(c), Ingredient.CODEC.encode(in));
        });
        json.add("key", keys);
        json.add("result", ItemStackTemplate.CODEC.encode(result));
        return json;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The pattern anywhere in the grid, as written or mirrored left to right. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        if (input.width() != width || input.height() != height) return false;
        return matches(input, false) || matches(input, true);
    }

    private boolean matches(CraftingInput input, boolean mirrored) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Optional<Ingredient> cell = cells.get(y * width + (mirrored ? width - 1 - x : x));
                boolean ok = cell.isPresent() ? cell.get().test(input.getItem(x, y)) : input.getItem(x, y).isEmpty();
                if (!ok) return false;
            }
        }
        return true;
    }

    @Override
    public List<RecipeDisplay> display() {
        List<SlotDisplay> slots = cells.stream().map(c -> c.map(Ingredient::display).orElse(SlotDisplay.Empty.INSTANCE)).toList();
        return List.of(new ShapedCraftingRecipeDisplay(width, height, slots, new SlotDisplay.ItemStackSlotDisplay(result),
                RecipeJson.station(Items.CRAFTING_TABLE)));
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.createFromOptionals(cells);
    }
}
