package com.renretra.itemwise;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.material.Fluid;

import org.jspecify.annotations.Nullable;

/**
 * Reads one recipe into slots by walking its JSON: values under keys matching result, output or
 * product are outputs, values under container-like keys are marked "held", objects with an id are
 * item stacks, other objects are tried as ingredients and otherwise walked field by field. Time
 * and XP numbers are collected along the way.
 */
final class RecipeReader {

    /**
     * Keys whose values are never read as items. Numbers under "cookingtime" or "experience" are
     * still collected, because numbers are handled before this set is checked.
     */
    private static final Set<String> SKIP = Set.of(
            "type", "group", "category", "show_notification", "cookingtime", "cooking_time", "processing_time",
            "processingtime", "experience", "xp", "recipe_book_tab", "sound", "pattern", "fabric:type",
            "neoforge:conditions", "fabric:load_conditions", "conditions");

    /**
     * Matched with find, so any key containing these words counts, such as "results" or
     * "byproduct". Once a key matches, everything nested below it is output too.
     */
    private static final Pattern OUT = Pattern.compile("result|output|product", Pattern.CASE_INSENSITIVE);
    private static final Pattern HELD = Pattern.compile("container|bowl|bottle|vessel|holder", Pattern.CASE_INSENSITIVE);

    final List<SlotDisplay> in = new ArrayList<>();
    final List<SlotDisplay> out = new ArrayList<>();
    final List<SlotDisplay> held = new ArrayList<>();
    /**
     * True while walking below a container-like key. It only redirects inputs, because add puts
     * outputs in out first.
     */
    private boolean holding;
    /**
     * Kept the same length as out: one note per output at the same index, "" when there is none.
     */
    final List<String> outNotes = new ArrayList<>();
    /**
     * In ticks, the largest value found under any time key.
     */
    int time;
    float xp;

    private final DynamicOps<JsonElement> ops;
    private final HolderLookup.Provider registries;

    private RecipeReader(HolderLookup.Provider registries) {
        this.registries = registries;
        this.ops = registries.createSerializationContext(JsonOps.INSTANCE);
    }

    /** Reads the recipe, or null when it can't be encoded or yields no output. */
    static @Nullable RecipeReader read(Recipe<?> recipe, HolderLookup.Provider registries) {
        RecipeReader r = new RecipeReader(registries);
        // The registry-aware ops let holders and tags encode by id. A recipe its codec can't
        // encode is skipped.
        JsonElement json = Recipe.DIRECT_CODEC.encodeStart(r.ops, recipe).result().orElse(null);
        if (json == null) return null;
        // The root key is empty, so it matches no pattern and the walk starts as input.
        r.walk(json, "", false);
        if (r.out.isEmpty()) return null;
        // The default container is only a fallback; any explicitly held slot suppresses it.
        if (r.held.isEmpty()) r.defaultContainer();
        return r;
    }

    /** E.g. "10 s" / "2.5 s, 1 xp"; empty when there's nothing worth saying. */
    String note() {
        // Ticks at 20 per second: 200 gives "10 s", 50 gives "2.5 s".
        String t = time <= 0 ? "" : (time % 20 == 0 ? String.valueOf(time / 20) :
                String.format(Locale.ROOT, "%.1f", time / 20f)) + " s";
        // Trailing zeros and then a bare dot are stripped: 1.0 gives "1.00", then "1", so "1 xp";
        // 0.5 gives "0.5 xp". The "%.2f" text always has a dot, so zeros before it stay, as in
        // "10".
        String x = xp <= 0 ? "" : String.format(Locale.ROOT, "%.2f", xp)
                .replaceAll("0+$", "").replaceAll("\\.$", "") + " xp";
        return t.isEmpty() || x.isEmpty() ? t + x : t + ", " + x;
    }

    private static boolean plural(String key) {
        // "ingredients" counts as plural but "glass" does not.
        return key.endsWith("s") && !key.endsWith("ss");
    }

    private void add(SlotDisplay d, boolean output, String note) {
        if (output) {
            out.add(d);
            outNotes.add(note);
        } else if (holding) {
            held.add(d);
        } else {
            in.add(d);
        }
    }

    /**
     * When nothing in the recipe is marked held, the container is the crafting remainder of the
     * first output, unless it is already one of the ingredients.
     */
    private void defaultContainer() {
        // Only a plain item or stack output has a crafting remainder to look up. Tags and
        // composites get no container.
        if (!(out.getFirst() instanceof SlotDisplay.ItemSlotDisplay) && !(out.getFirst() instanceof SlotDisplay.ItemStackSlotDisplay)) {
            return;
        }

        Item item = out.getFirst() instanceof SlotDisplay.ItemSlotDisplay i ? i.item().value() : ((SlotDisplay.ItemStackSlotDisplay) out.getFirst()).stack().item().value();
        ItemStackTemplate remainder = item.getCraftingRemainder();
        if (remainder == null) return;

        Item left = remainder.item().value();
        for (SlotDisplay d : in) {
            // Only plain item inputs are compared, so a tag or stack input holding the remainder
            // still adds it.
            if (d instanceof SlotDisplay.ItemSlotDisplay slot && slot.item().value() == left) return;
        }
        held.add(new SlotDisplay.ItemStackSlotDisplay(remainder));
    }

    private void walk(JsonElement e, String key, boolean output) {
        // holding is inherited by nested values and restored afterwards, so it never leaks to
        // sibling keys.
        boolean was = holding;
        holding = was || HELD.matcher(key).find();
        visit(e, key, output);
        holding = was;
    }

    private void visit(JsonElement e, String key, boolean output) {
        String k = key.toLowerCase(Locale.ROOT);

        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            if (k.contains("time") || k.equals("duration")) {
                // Truncated to int; the largest time wins when several keys match.
                time = Math.max(time, e.getAsInt());
            } else if (k.equals("experience") || k.equals("xp")) {
                xp = Math.max(xp, e.getAsFloat());
            }
            return;
        }
        // Any key containing "condition" is skipped, at any depth.
        if (SKIP.contains(k) || k.contains("condition")) return;

        output = output || OUT.matcher(k).find();

        if (e.isJsonPrimitive()) {
            if (e.getAsJsonPrimitive().isString()) {
                SlotDisplay d = named(e.getAsString());
                if (d != null) add(d, output, "");
            }
            return;
        }

        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            // Only a non-empty list made entirely of strings counts as a list of ids.
            boolean names = !a.isEmpty() && a.asList().stream()
                    .allMatch(x -> x.isJsonPrimitive() && x.getAsJsonPrimitive().isString());
            if (names && !output && !plural(k)) {
                // A list of ids under a singular input key: alternatives for one slot.
                List<SlotDisplay> alternatives = new ArrayList<>();
                for (JsonElement x : a) {
                    SlotDisplay d = named(x.getAsString());
                    if (d != null) alternatives.add(d);
                }
                if (!alternatives.isEmpty())
                    add(alternatives.size() == 1 ? alternatives.getFirst() : new SlotDisplay.Composite(alternatives), false, "");
            } else {
                // Any other list: each element is walked as its own entry.
                for (JsonElement x : a) walk(x, key, output);
            }
            return;
        }
        if (!e.isJsonObject()) return;

        JsonObject o = e.getAsJsonObject();
        String note = "";
        if (output && o.has("chance") && o.get("chance").isJsonPrimitive()) {
            float chance = o.get("chance").getAsFloat();
            // A chance of 0.25 gives "25% chance". A chance of 1 or more adds no note.
            if (chance < 1) note = Math.round(chance * 100) + "% chance";
        }
        // An object with an id is tried as an item stack.
        if (o.has("id") && o.get("id").isJsonPrimitive()) {
            // Parsing can fail, for example when the id is not an item; the object then falls
            // through to the ingredient codec.
            Optional<ItemStackTemplate> stack = ItemStackTemplate.CODEC.parse(ops, o).result();
            if (stack.isPresent()) {
                add(new SlotDisplay.ItemStackSlotDisplay(stack.get()), output, note);
                return;
            }
        }
        // Then as an ingredient.
        Optional<Ingredient> ingredient = Ingredient.CODEC.parse(ops, o).result();
        if (ingredient.isPresent()) {
            add(ingredient.get().display(), output, note);
            return;
        }
        // Otherwise walk every field; a count beside a single found item becomes its stack size.
        int ins = in.size();
        int outs = out.size();
        for (Map.Entry<String, JsonElement> f : o.entrySet()) walk(f.getValue(), f.getKey(), output);
        int count = o.has("count") && o.get("count").isJsonPrimitive() ? o.get("count").getAsInt() : 1;
        List<SlotDisplay> added = output ? out : in;
        int from = output ? outs : ins;
        // Only applies when the fields produced exactly one slot. For {"item": "minecraft:stone",
        // "count": 4} that slot becomes a stack of 4.
        if (added.size() == from + 1) {
            if (count > 1 && added.get(from) instanceof SlotDisplay.ItemSlotDisplay item) {
                added.set(from, new SlotDisplay.ItemStackSlotDisplay(new ItemStackTemplate(item.item(), count, DataComponentPatch.EMPTY)));
            }
            // Overwrites the empty note that add stored for this output.
            if (output && !note.isEmpty()) outNotes.set(from, note);
        }
    }

    /** Resolves an item, fluid or tag id (fluids as their buckets); null when nothing matches. */
    private @Nullable SlotDisplay named(String s) {
        boolean tag = s.startsWith("#");
        Identifier id = Identifier.tryParse(tag ? s.substring(1) : s);
        // A namespace is required, so bare words in string fields are never taken as ids.
        if (id == null || !s.contains(":")) return null;
        if (tag) {
            Optional<HolderSet.Named<Item>> items = registries.lookupOrThrow(Registries.ITEM).get(TagKey.create(Registries.ITEM, id));
            if (items.isPresent()) return new SlotDisplay.TagSlotDisplay(items.get());
            Optional<HolderSet.Named<Fluid>> fluids = registries.lookupOrThrow(Registries.FLUID).get(TagKey.create(Registries.FLUID, id));
            if (fluids.isPresent()) {
                List<SlotDisplay> buckets = new ArrayList<>();
                for (Holder<Fluid> f : fluids.get()) {
                    Item bucket = f.value().getBucket();
                    // Fluids without a bucket are dropped. Fluids sharing a bucket show it only
                    // once.
                    if (bucket != Items.AIR && buckets.stream().noneMatch(b -> b instanceof SlotDisplay.ItemSlotDisplay i && i.item().value() == bucket)) {
                        buckets.add(new SlotDisplay.ItemSlotDisplay(BuiltInRegistries.ITEM.wrapAsHolder(bucket)));
                    }
                }
                return buckets.isEmpty() ? null : buckets.size() == 1 ? buckets.getFirst() : new SlotDisplay.Composite(buckets);
            }
            return null;
        }
        // Registered items first; otherwise a fluid shows as its bucket.
        Optional<Holder.Reference<Item>> item = BuiltInRegistries.ITEM.get(id);
        // Air counts as no item.
        if (item.isPresent() && item.get().value() != Items.AIR) {
            return new SlotDisplay.ItemSlotDisplay(item.get());
        }
        Optional<Fluid> fluid = BuiltInRegistries.FLUID.getOptional(id);
        if (fluid.isPresent() && fluid.get().getBucket() != Items.AIR) {
            return new SlotDisplay.ItemSlotDisplay(BuiltInRegistries.ITEM.wrapAsHolder(fluid.get().getBucket()));
        }
        return null;
    }

    /**
     * Guesses the item a recipe type is made at: an item of the same namespace whose path contains
     * the type's last path segment (minus a trailing "ing"), preferring paths that start with it,
     * block items and shorter paths; empty when there is none.
     */
    static SlotDisplay station(Identifier type) {
        String stem = type.getPath();
        int slash = stem.lastIndexOf('/');
        if (slash >= 0) stem = stem.substring(slash + 1);
        // "crushing" becomes "crush". Stems of five letters or fewer, such as "ring", keep their
        // "ing".
        if (stem.endsWith("ing") && stem.length() > 5) stem = stem.substring(0, stem.length() - 3);

        Item best = null;
        int bestScore = Integer.MAX_VALUE;
        for (Item item : BuiltInRegistries.ITEM) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (!id.getNamespace().equals(type.getNamespace()) || !id.getPath().contains(stem)) continue;
            // A prefix match outweighs being a block item, which outweighs length. Equal scores
            // keep the first item found.
            int score = (id.getPath().startsWith(stem) ? 0 : 1000) + (item instanceof BlockItem ? 0 : 500) + id.getPath().length();
            if (score < bestScore) {
                bestScore = score;
                best = item;
            }
        }
        return best == null ? SlotDisplay.Empty.INSTANCE : new SlotDisplay.ItemSlotDisplay(BuiltInRegistries.ITEM.wrapAsHolder(best));
    }
}
