/*
 * Builds and caches a searchable list of every item the client can see: the creative search tab's
 * stacks plus any enabled registry item the tab lacks. Each item is wrapped in an Info holding
 * lower-cased name, mod and tab text, with tag and tooltip text computed lazily. ensure() rebuilds
 * the list when the connection object changes or after dirty(), and the public queries call it
 * first. view() parses the search syntax, filters the list and memoises the result by query and
 * craftable flag. The craftable set comes from RecipeIndex crafting recipes checked against the
 * player's inventory.
 */
package com.renretra.itemwise.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackLinkedSet;
import net.minecraft.world.item.Items;

/** Full creative-tab item universe with a cached search index, plus advanced-search matching. */
public final class ItemList {
    private ItemList() {}

    private static List<Info> all = List.of();
    /**
     * Compared by identity, so a new connection object triggers a rebuild even if the old one
     * looked the same.
     */
    private static Object builtFor;              // connection the tabs were built for
    private static boolean dirty;                // set to force a rebuild
    /**
     * query and craftableOnly are the key of the cached view, and a null query forces a recompute.
     * craftableAt is the game time of the last craftable scan.
     */
    private static String query; private static boolean craftableOnly; private static long craftableAt;
    private static List<ItemStack> view = List.of();
    private static Set<Item> craftable = Set.of();

    /**
     * name and mod are computed when the Info is built. Tags and tooltip are computed on first use
     * and cached, because only "#" and "$" terms read them. ensure() sets tab after construction.
     */
    private static final class Info {
        final ItemStack stack; final String name, mod; String tags, tooltip; String tab = "";
        Info(ItemStack s) {
            stack = s;
            name = s.getHoverName().getString().toLowerCase(Locale.ROOT);
            String ns = BuiltInRegistries.ITEM.getKey(s.getItem()).getNamespace();
            // Holds both the namespace and the human name, so an "@" term can match either.
            mod = (ns + " " + modName(ns)).toLowerCase(Locale.ROOT);
        }
        String tags() {
            // Full tag ids joined by spaces, so "#logs" matches "minecraft:logs" and also any
            // longer tag id containing it.
            if (tags == null) tags = stack.typeHolder().tags().map(t -> t.location().toString()).collect(Collectors.joining(" ")).toLowerCase(Locale.ROOT);
            return tags;
        }
        String tooltip() {
            if (tooltip == null) {
                Minecraft mc = Minecraft.getInstance();
                // Built from the client state at first use and then kept until the list is
                // rebuilt.
                tooltip = Screen.getTooltipFromItem(mc, stack).stream().map(Component::getString)
                        .collect(Collectors.joining("\n")).toLowerCase(Locale.ROOT);
            }
            return tooltip;
        }
    }

    private static final Map<String, String> MOD_NAMES = new HashMap<>();

    /** Human mod name from the loader's mod list, cached; capitalized namespace as the no-mod fallback. */
    public static String modName(String namespace) {
        // Caches one answer per namespace, including the fallback. For example, an unloaded
        // "examplemod" becomes "Examplemod".
        return MOD_NAMES.computeIfAbsent(namespace, ns -> FabricLoader.getInstance()
                .getModContainer(ns).map(c -> c.getMetadata().getName())
                .orElse(ns.equals("minecraft") ? "Minecraft"
                        : Character.toUpperCase(ns.charAt(0)) + ns.substring(1)));
    }

    /** Force a re-scan on the next lookup. */
    public static void dirty() { dirty = true; }

    /**
     * Does nothing without a connection and a level, leaving the previous list in place. Otherwise
     * it rebuilds when the connection changed or dirty() was called.
     */
    private static void ensure() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() == null || mc.level == null || builtFor == mc.getConnection() && !dirty) return;
        builtFor = mc.getConnection(); dirty = false;
        var features = mc.getConnection().enabledFeatures();
        // The operator tab's items count only when the player may use game master blocks and the
        // operator tab option is on.
        boolean ops = mc.player != null && mc.player.canUseGameMasterBlocks() && mc.options.operatorItemsTab().get();
        CreativeModeTabs.tryRebuildTabContents(features, ops, mc.level.registryAccess());
        // This set treats stacks as equal when item and components match, and copying each with
        // count 1 makes counts irrelevant too. Its linked order keeps the search tab's order.
        Set<ItemStack> stacks = ItemStackLinkedSet.createTypeAndComponentsSet();
        for (ItemStack s : CreativeModeTabs.searchTab().getDisplayItems()) stacks.add(s.copyWithCount(1));
        Set<Item> seen = new HashSet<>();
        for (ItemStack s : stacks) seen.add(s.getItem());
        // Enabled items missing from the search tab are still listed.
        for (Item item : BuiltInRegistries.ITEM)
            if (item != Items.AIR && !seen.contains(item) && item.isEnabled(features))
                stacks.add(new ItemStack(item));
        // An item found in several category tabs collects all their names. The merge skips a name
        // already contained in the text, so "building blocks" then "natural blocks" gives
        // "building blocks natural blocks".
        Map<Item, String> tabs = new HashMap<>();
        for (CreativeModeTab tab : CreativeModeTabs.allTabs())
            if (tab.getType() == CreativeModeTab.Type.CATEGORY)
                for (ItemStack s : tab.getDisplayItems())
                    tabs.merge(s.getItem(), tab.getDisplayName().getString().toLowerCase(Locale.ROOT),
                            (a, b) -> a.contains(b) ? a : a + " " + b);
        List<Info> list = new ArrayList<>();
        // Items that plugins hide are dropped. The tab lookup is by item, so all variants of one
        // item share the same tab text.
        for (ItemStack s : stacks) { if (Plugins.ALL.hidden.contains(s.getItem())) continue; var info = new Info(s); info.tab = tabs.getOrDefault(s.getItem(), ""); list.add(info); }
        // Clearing query makes the next view() recompute even for an unchanged search string.
        all = list; query = null;
    }

    public static int size() { ensure(); return all.size(); }

    /** Filtered items. Syntax: alternatives by "|" (OR); within an alternative terms are AND
     *  by default; "-" negates. Prefixes: "#" item tags · "$" tooltip text · "&" registry id ·
     *  "@" mod · "%" creative tab. Bare terms match the item name. */
    public static List<ItemStack> view(String search, boolean onlyCraftable) {
        ensure();
        // Craftability follows the inventory, so recompute it at most once every 20 ticks
        // while the craftable filter is on.
        Minecraft mc = Minecraft.getInstance();
        // Never stale without a level, or while the craftable filter is off. A level whose time is
        // behind the recorded one (another world) is stale too.
        boolean stale = onlyCraftable && mc.level != null
                && (mc.level.getGameTime() - craftableAt >= 20 || mc.level.getGameTime() < craftableAt);
        // A cache hit returns the very list object built last time.
        if (search.equals(query) && onlyCraftable == craftableOnly && !stale) return view;
        // The craftable set is rescanned when it is stale or when the filter has just been
        // switched on. With craftableAt=100 it is reused at game time 119, rescanned at 120, and
        // rescanned at 50 because time went backwards.
        if (onlyCraftable && (stale || !craftableOnly)) {
            craftable = craftable(); craftableAt = mc.level == null ? 0 : mc.level.getGameTime();
        }
        query = search; craftableOnly = onlyCraftable;
        // A blank search parses to no alternatives, which lets every item through.
        List<List<String>> any = parse(search);
        List<ItemStack> out = new ArrayList<>();
        for (Info info : all) {
            // Craftability is checked per item, so every variant of a craftable item passes.
            if (onlyCraftable && !craftable.contains(info.stack.getItem())) continue;
            if (any.isEmpty() || any.stream().anyMatch(words -> words.stream().allMatch(w -> matches(info, w))))
                out.add(info.stack);
        }
        view = out;
        return view;
    }

    /**
     * Lower-cases the text, splits it on "|" into alternatives and each alternative on whitespace,
     * and drops empty words and a lone "-". For example, "log -oak | #planks" gives [[log, -oak],
     * [#planks]], and an alternative with no words is dropped.
     */
    private static List<List<String>> parse(String search) {
        List<List<String>> out = new ArrayList<>();
        for (String alt : search.toLowerCase(Locale.ROOT).split("\\|")) {
            List<String> words = new ArrayList<>();
            for (String word : alt.trim().split("\\s+"))
                if (!word.isEmpty() && !word.equals("-")) words.add(word);
            if (!words.isEmpty()) out.add(words);
        }
        return out;
    }

    /**
     * parse() never yields an empty word or a lone "-", so charAt(0) is safe after the minus is
     * stripped. A bare prefix such as "#" tests for the empty string and so matches every item.
     */
    private static boolean matches(Info info, String w) {
        boolean not = w.startsWith("-");
        if (not) w = w.substring(1);
        boolean hit = switch (w.charAt(0)) {
            case '#' -> info.tags().contains(w.substring(1));
            case '$' -> info.tooltip().contains(w.substring(1));
            case '@' -> info.mod.contains(w.substring(1));
            case '&' -> BuiltInRegistries.ITEM.getKey(info.stack.getItem()).toString().contains(w.substring(1));
            case '%' -> info.tab.contains(w.substring(1));
            default -> info.name.contains(w);
        };
        // XOR with the negation flag: "-$fuel" is true exactly when the tooltip lacks "fuel".
        return hit != not;
    }

    /** Items with at least one crafting recipe the player's inventory can currently fill. */
    private static Set<Item> craftable() {
        // Without a player the set is empty, so the craftable filter shows nothing.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return Set.of();
        StackedItemContents have = new StackedItemContents();
        // Pools the whole inventory into one count that canCraft checks each recipe's needs
        // against.
        mc.player.getInventory().fillStackedContents(have);
        Set<Item> out = new HashSet<>();
        // Only crafting recipes with at least one ingredient are tested, and an output already in
        // the set is not tested again. A match adds every output of that recipe.
        for (Rec r : RecipeIndex.all())
            if (r.crafting() && !r.needs().isEmpty() && !out.contains(r.output().getItem())
                    && have.canCraft(r.needs(), null))
                for (ItemStack s : r.outputs()) out.add(s.getItem());
        return out;
    }

    /** The blue italic mod line for tooltips. */
    public static Component modLine(ItemStack stack) {
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return Component.literal(modName(id.getNamespace()))
                .withStyle(ChatFormatting.BLUE, ChatFormatting.ITALIC);
    }
}
