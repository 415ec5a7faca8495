/*
 * Keeps the client's recipe list and indexes it by item for recipe and usage lookups. Recipes come
 * from a catalog the server sends, or, until one arrives, from the player's recipe book, which is
 * re-read whenever its total recipe count changes. Every query calls index() first, which rebuilds
 * the makes, takes, at and byId maps whenever makes is null; reset, receive and a changed book set
 * it to null. Information pages from plugins are added to the index on each rebuild but never
 * stored in the base list. Queries then narrow matches by item components, and grouped orders them
 * by category and stars.
 */
package com.renretra.itemwise.client;

import com.renretra.itemwise.Entry;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;

public final class RecipeIndex {
    private RecipeIndex() {}

    /**
     * Category keys in display order. Both the recipe type and the station item appear because
     * category() yields the station's item id for book recipes with a station and the type id
     * otherwise.
     */
    private static final List<String> ORDER = List.of(
        "minecraft:crafting", "minecraft:crafting_table",
        "minecraft:smelting", "minecraft:furnace",
        "minecraft:blasting", "minecraft:blast_furnace",
        "minecraft:smoking", "minecraft:smoker",
        "minecraft:campfire_cooking", "minecraft:campfire",
        "minecraft:stonecutting", "minecraft:stonecutter",
        "minecraft:smithing", "minecraft:smithing_table",
        "minecraft:brewing", "minecraft:brewing_stand",
        "itemwise:anvil_repair", "itemwise:fuel", "itemwise:composting");

    private static List<Rec> all = List.of();
    /**
     * Set once a catalog is received; from then on the recipe book is no longer read.
     */
    public static boolean server;
    /** Whether the server allows cheat actions. */
    public static boolean cheatsAllowed;
    /** The storage range sent by the server. 0 without a server catalog. */
    public static int chestRange;
    /**
     * The index maps: output and extra items, ingredient items, and station items, each to its
     * recipes. A null makes marks the whole index as stale, so takes, at and byId are only read
     * after index() has rebuilt it.
     */
    private static Map<Item, List<Rec>> makes, takes, at;
    private static Map<Identifier, Rec> byId;
    /**
     * Total recipe count last read from the book; -1 makes the next fromBook read it again.
     */
    private static int bookSize = -1;

    /** Item counts in nearby storage. */
    public static Map<Item, Integer> nearby = Map.of();
    /** When {@link #nearby} was last updated. */
    public static long nearbyAt;

    /**
     * Setting makes to null and bookSize to -1 makes the next query rebuild from the recipe book.
     */
    public static void reset() { all = List.of(); server = false; cheatsAllowed = false; chestRange = 0; makes = null; bookSize = -1; nearby = Map.of(); }

    /** The catalog sent by the server. */
    public static void receive(byte[] data, boolean cheats, int range) {
        Minecraft mc = Minecraft.getInstance();
        // Uses the connection's registry access so registry-bound parts of each entry can be
        // decoded; this needs an active connection.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(
            Unpooled.wrappedBuffer(data), mc.getConnection().registryAccess());
        List<Rec> list = new ArrayList<>();
        int bad = 0;
        // Layout: an int count, then each entry prefixed with its byte length as a VarInt.
        for (int n = buf.readInt(); n > 0; n--) {
            int len = buf.readVarInt();
            int end = buf.readerIndex() + len;
            try { list.add(new Rec(Entry.read(buf), -1)); }
            catch (RuntimeException ignored) { bad++; }
            buf.readerIndex(end);
        }
        if (bad > 0) System.err.println("[Itemwise] Could not read " + bad + " recipes from the server");
        all = list;
        server = true;
        cheatsAllowed = cheats;
        chestRange = range;
        // Forces the next query to rebuild the index from the new list.
        makes = null;
        ItemList.dirty();
    }

    private static void fromBook() {
        Minecraft mc = Minecraft.getInstance();
        if (server || mc.player == null) return;
        List<RecipeCollection> collections = mc.player.getRecipeBook().getCollections();
        int size = 0;
        for (RecipeCollection c : collections) size += c.getRecipes().size();
        // Only the total is compared, so the book is rebuilt when recipes are added or removed.
        if (size == bookSize) return;
        bookSize = size;

        List<Rec> list = new ArrayList<>();
        for (RecipeCollection c : collections) {
            for (RecipeDisplayEntry entry : c.getRecipes()) {
                Identifier type = BuiltInRegistries.RECIPE_DISPLAY.getKey(entry.display().type());
                // The display type serves as the recipe type; without one, the recipe's own id stands in.
                Identifier id = Identifier.fromNamespaceAndPath("itemwise", "book/" + entry.id().index());
                // The book index becomes bookId, which lets category() group by station.
                list.add(new Rec(Entry.of(id, type == null ? id : type, entry.display(), List.of()), entry.id().index()));
            }
        }
        all = list;
        makes = null;
    }

    private static void index() {
        fromBook();
        if (makes != null) return;
        makes = new HashMap<>();
        takes = new HashMap<>();
        at = new HashMap<>();
        byId = new HashMap<>();
        List<Rec> list = new ArrayList<>(all);
        // Plugin pages are rebuilt with the index each time, so all() never contains them while
        // byId() and the maps do.
        Plugins.ALL.info.forEach((item, lines) -> list.add(Rec.info(item, lines)));
        Plugins.ALL.fromLanguage().forEach((item, lines) -> list.add(Rec.info(item, lines)));
        for (Rec r : list) {
            // The first recipe with an id wins, so base recipes take precedence over information
            // pages.
            byId.putIfAbsent(r.e.id(), r);
            if (r.info != null) { // An information page is only listed under its own item
                // Rec.info gives a page exactly one input display, the item itself, so its first
                // stack names the page's item.
                add(makes, r.inputs().getFirst().getFirst().getItem(), r);
                continue;
            }
            for (ItemStack s : r.outputs()) add(makes, s.getItem(), r);
            for (List<ItemStack> o : r.extras()) for (ItemStack s : o) add(makes, s.getItem(), r);
            // ingredients() limits COOK entries to their first slot, so fuel slots do not count as
            // uses.
            for (List<ItemStack> options : r.ingredients()) for (ItemStack s : options) add(takes, s.getItem(), r);
            if (!r.station().isEmpty()) add(at, r.station().getItem(), r);
            for (Item extra : Plugins.ALL.stations.getOrDefault(r.e.type(), List.of())) add(at, extra, r);
        }
    }

    private static void add(Map<Item, List<Rec>> map, Item item, Rec r) {
        List<Rec> list = map.computeIfAbsent(item, k -> new ArrayList<>());
        // All adds for one recipe into a map happen before the next recipe's, so checking only the
        // last entry is enough to drop repeats, such as an item listed both as output and extra.
        if (list.isEmpty() || list.getLast() != r) list.add(r);
    }

    public static List<Rec> all() { index(); return all; }
    public static Rec byId(Identifier id) { index(); return byId.get(id); }

    public static List<Rec> producing(ItemStack stack) {
        index();
        // The returned list is the index's own list.
        List<Rec> list = makes.getOrDefault(stack.getItem(), List.of());
        // If the stack has components, only the recipes that make exactly such a stack match,
        // unless none do. With default components, every recipe matches.
        if (stack.getComponentsPatch().isEmpty()) return list;
        // Example: for an item stack with a non-default component, only recipes whose output has
        // the same item and components are kept; if none match, all recipes for the item are
        // returned.
        List<Rec> exact = list.stream().filter(r -> r.outputs().stream()
                .anyMatch(o -> ItemStack.isSameItemSameComponents(o, stack))).toList();
        return exact.isEmpty() ? list : exact;
    }

    /** The distinct stations of the recipes, plus the plugin stations of the first recipe's type. */
    public static List<ItemStack> stations(List<Rec> recs) {
        List<ItemStack> out = new ArrayList<>();
        for (Rec r : recs) {
            ItemStack s = r.station();
            // Stations are deduplicated by item, keeping the first stack seen.
            if (!s.isEmpty() && out.stream().noneMatch(o -> o.is(s.getItem()))) out.add(s);
        }
        // Plugin stations are only taken from the first recipe's type.
        if (!recs.isEmpty()) for (Item extra : Plugins.ALL.stations.getOrDefault(recs.getFirst().e.type(), List.of()))
            if (out.stream().noneMatch(o -> o.is(extra))) out.add(new ItemStack(extra));
        return out;
    }

    public static List<Rec> using(ItemStack stack) {
        index();
        // Copied because station recipes are appended below.
        List<Rec> list = new ArrayList<>(takes.getOrDefault(stack.getItem(), List.of()));
        // Matches the components
        if (!stack.getComponentsPatch().isEmpty()) {
            List<Rec> exact = list.stream().filter(r -> r.ingredients().stream().anyMatch(
                    o -> o.stream().anyMatch(s -> ItemStack.isSameItemSameComponents(s, stack)))).toList();
            if (!exact.isEmpty()) list = new ArrayList<>(exact);
        }
        // Recipes that use the item as their station come after.
        for (Rec r : at.getOrDefault(stack.getItem(), List.of()))
            if (!list.contains(r)) list.add(r);
        return list;
    }

    /**
     * The recipes grouped by category, in a fixed category order with information last.
     */
    public static Map<String, List<Rec>> grouped(List<Rec> recs) {
        Map<String, List<Rec>> groups = new LinkedHashMap<>();
        for (Rec r : recs) groups.computeIfAbsent(r.category(), k -> new ArrayList<>()).add(r);
        List<String> keys = new ArrayList<>(groups.keySet());
        // Keys in ORDER sort by position, unknown keys after them, information last, and equal
        // ranks alphabetically. Example: "minecraft:smoker" ranks 7, an unlisted type 19,
        // "itemwise:information" 20.
        keys.sort(Comparator.<String>comparingInt(k ->
                ORDER.contains(k) ? ORDER.indexOf(k)
                : k.equals(Rec.INFO.toString()) ? ORDER.size() + 1
                : ORDER.size()).thenComparing(k -> k));
        Map<String, List<Rec>> sorted = new LinkedHashMap<>();
        // The starred ones of the category go first, the order stays otherwise unchanged.
        for (String k : keys) { List<Rec> list = groups.get(k); list.sort(Comparator.comparing(r -> !Store.starred(r))); sorted.put(k, list); }
        return sorted;
    }

    /**
     * Each runs the full query, including component matching.
     */
    public static boolean hasRecipes(ItemStack stack) { return !producing(stack).isEmpty(); }
    public static boolean hasUses(ItemStack stack) { return !using(stack).isEmpty(); }
}
