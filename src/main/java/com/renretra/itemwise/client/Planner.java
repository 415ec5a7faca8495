package com.renretra.itemwise.client;

import com.renretra.itemwise.Entry;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * The planner: turn "I want N of X" into a tree of crafting steps and a
 * raw-materials shopping list.
 *
 * <p>The tree is capped in depth, and recipes that would loop back to an
 * item already being expanded are left out. Every node remembers which
 * recipe and which ingredient option it uses; the choices live in static
 * maps so they carry over to the next plan.
 */
final class Planner {
    /** Items with these tags count as raw materials unless opened. */
    private static final List<TagKey<Item>> RAW = List.of(
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "ingots")),
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "gems")),
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "raw_materials")),
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "ores")),
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "dusts")),
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("minecraft", "logs"))
    );

    /**
     * Recipes using storage blocks are pushed to the back in score().
     */
    private static final TagKey<Item> STORAGE =
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", "storage_blocks"));

    /**
     * Nodes at this depth become leaves; the root is depth 0.
     */
    private static final int DEPTH = 12;

    /** Per item: which alternative is used. Shared across plans. */
    static final Map<Item, Integer> recipeChoice = new HashMap<>();
    /**
     * Keyed by recipe id, "#", and slot index, with the option index as the value. Both maps'
     * indices are wrapped with floorMod when read, so stale values stay in range.
     */
    static final Map<String, Integer> optionChoice = new HashMap<>();
    /** Kept off the tree even if a recipe exists — it becomes a shopping
     *  line. */
    static final Set<Item> raw = new HashSet<>();
    /** Items from the raw-by-default tags that are expanded anyway. */
    static final Set<Item> opened = new HashSet<>();

    static final class Node {
        final ItemStack stack;
        final int need;
        final int depth;
        int have; // taken from stock
        @Nullable Rec rec; // null = raw shopping
        int crafts; // how many times the recipe runs
        int recipes; // how many alternatives exist for this item at all

        boolean leaf; // the tree stopped here (raw, unknown, or cycle/cap)
        final List<Node> kids = new ArrayList<>();

        /** The recipe slots this node fills, the chosen option index and the
         *  number of options. */
        List<String> slots = List.of();
        /**
         * These stay 0 on the root, which fills no slot.
         */
        int pick, choices;

        Node(ItemStack stack, int need, int depth) {
            this.stack = stack;
            this.need = need;
            this.depth = depth;
        }

        boolean done() {
            return have >= need;
        }
    }

    final Node root;

    /** One row of the shopping list: how much is needed and how much you
     *  already carry. */
    record Line(ItemStack stack, int need, int have) {}

    final List<Line> shopping = new ArrayList<>();

    /** Scratch copy of the stock, drawn down as the tree is built. */
    private final Map<Item, Integer> stock;
    private final boolean useStock;

    Planner(ItemStack target, int count, @Nullable Rec first, boolean useStock, Map<Item, Integer> stock) {
        this.useStock = useStock;
        // A copy, so drawing stock down never touches the caller's map.
        this.stock = new HashMap<>(stock);
        // The stack's count is ignored; count carries the amount.
        root = expand(target.copyWithCount(1), count, 0, new ArrayDeque<>(), first);
        Map<Item, int[]> totals = new LinkedHashMap<>(); // needed, carried
        Map<Item, ItemStack> stacks = new HashMap<>();
        collect(root, totals, stacks);
        totals.forEach((item, t) -> shopping.add(new Line(stacks.get(item), t[0], t[1])));
        // still-to-get first, then the largest amounts
        shopping.sort(Comparator.comparing((Line l) -> l.have >= l.need).thenComparing(l -> -l.need));
    }

    private static void collect(Node n, Map<Item, int[]> totals, Map<Item, ItemStack> stacks) {
        // The root is skipped. A crafted node with stock appears only for the part taken from
        // stock.
        if (n.depth > 0 && (n.leaf || n.have > 0)) {
            int[] t = totals.computeIfAbsent(n.stack.getItem(), k -> new int[2]);
            // For example, a leaf needing 5 with 2 carried gives 5 needed and 2 carried, while a
            // crafted node taking 3 from stock adds 3 and 3.
            t[0] += n.leaf ? n.need : n.have; // every leaf is something you buy
            t[1] += n.have;
            stacks.putIfAbsent(n.stack.getItem(), n.stack);
        }
        for (Node k : n.kids)
            collect(k, totals, stacks);
    }

    /** The item's recipes without cycles, ordered by {@link #score}: grid
     *  before anything else, storage blocks last. */
    static List<Rec> candidates(ItemStack stack, Deque<Item> path) {
        Item item = stack.getItem();
        List<Rec> out = new ArrayList<>();
        for (Rec r : RecipeIndex.producing(stack)) {
            // Recipes that take their own output are skipped.
            if (r.takes(item))
                continue;
            boolean loop = false;
            // Only slots that accept nothing but an ancestor count as a loop; a slot with
            // alternatives is kept.
            for (Item up : path)
                if (onlyTakes(r, up))
                    loop = true;
            if (!loop)
                out.add(r);
        }
        out.sort(Comparator.comparingInt(rec -> score(rec, stack)));
        return out;
    }

    /** Some slot takes nothing but this item. */
    private static boolean onlyTakes(Rec r, Item item) {
        for (List<ItemStack> options : r.ingredients())
            if (!options.isEmpty() && options.stream().allMatch(s -> s.is(item)))
                return true;
        return false;
    }

    private static int score(Rec r, ItemStack target) {
        // Crafting recipes score 0, COOK recipes score 10, and anything else scores 20. Each slot
        // offering a storage block adds 100 below.
        int s = r.crafting() ? 0 : r.e.layout() == Entry.COOK ? 10 : 20;
        // recipes using storage blocks go last unless the target is one itself
        if (!target.is(STORAGE)) {
            for (List<ItemStack> options : r.ingredients())
                if (options.stream().anyMatch(o -> o.is(STORAGE)))
                    s += 100;
        }
        // so do single-ingredient recipes making nine or more
        if (r.makes(target.getItem()) >= 9 && r.ingredients().stream().filter(o -> !o.isEmpty()).count() == 1)
            s += 100;
        return s; // the sort is stable: ties keep the index order
    }

    static boolean rawByDefault(ItemStack stack) {
        for (TagKey<Item> t : RAW)
            if (stack.is(t))
                return true;
        return false;
    }

    static boolean stops(ItemStack stack) {
        Item item = stack.getItem();
        // The raw set always stops the tree; tagged items stop unless opened.
        return raw.contains(item) || (rawByDefault(stack) && !opened.contains(item));
    }

    private static final class Group {
        final ItemStack pick;
        final int index, choices;
        final List<String> slots = new ArrayList<>();
        /**
         * The child's need is count × crafts. For example, 3 merged slots over 2 crafts need 6.
         */
        int count; // slots merged into this node: count scales with need

        Group(ItemStack pick, int index, int choices) {
            this.pick = pick;
            this.index = index;
            this.choices = choices;
        }
    }

    private Node expand(ItemStack stack, int need, int depth, Deque<Item> path, @Nullable Rec forced) {
        Node node = new Node(stack, need, depth);
        Item item = stack.getItem();
        int left = need;
        // the target itself is never taken from stock
        if (useStock && depth > 0) {
            int take = Math.min(stock.getOrDefault(item, 0), left);
            if (take > 0) {
                stock.merge(item, -take, Integer::sum);
                node.have = take;
                left -= take;
            }
        }
        List<Rec> recs = candidates(stack, path);
        // Counted before any forcing, so the number of alternatives is always reported.
        node.recipes = recs.size();
        // the target can be forced to a given recipe; everything deeper
        // follows that item's stored choice
        if (forced != null && depth == 0)
            node.rec = forced;
        else if (!recs.isEmpty() && !stops(stack) && depth < DEPTH)
            node.rec = recs.get(Math.floorMod(recipeChoice.getOrDefault(item, 0), recs.size()));
        if (node.rec == null) {
            node.leaf = true;
            return node;
        }
        // The node keeps its recipe but gets 0 crafts and no children.
        if (left == 0)
            return node; // all from stock: the subtree never runs
        Rec r = node.rec;
        // Rounded up. For example, 10 left with 4 made per craft gives 3 crafts, making 2 spare.
        node.crafts = (left + r.makes(item) - 1) / r.makes(item);

        // slots with the same options and pick merge into one child
        Map<String, Group> groups = new LinkedHashMap<>();
        List<List<ItemStack>> ingredients = r.ingredients();
        for (int i = 0; i < ingredients.size(); i++) {
            List<ItemStack> options = ingredients.get(i);
            if (options.isEmpty())
                continue;
            String slot = r.e.id() + "#" + i;
            // With no stored choice, this uses the stock as already drawn down by earlier
            // branches.
            int index = Math.floorMod(optionChoice.getOrDefault(slot, best(options)), options.size());
            ItemStack pick = options.get(index);
            // The key holds the pick and the whole option list, so the same pick from different
            // slot kinds stays separate.
            String key = BuiltInRegistries.ITEM.getKey(pick.getItem())
                    + "|" + options.stream().map(o -> BuiltInRegistries.ITEM.getKey(o.getItem()).toString())
                    .collect(Collectors.joining(","));
            Group group = groups.computeIfAbsent(key, k -> new Group(pick, index, options.size()));
            group.count++;
            group.slots.add(slot);
        }

        // Pushed while the children are expanded, so their candidates exclude recipes that loop
        // back here.
        path.push(item);
        for (Group group : groups.values()) {
            Node kid = expand(group.pick, group.count * node.crafts, depth + 1, path, null);
            kid.slots = group.slots;
            kid.pick = group.index;
            kid.choices = group.choices;
            node.kids.add(kid);
        }
        path.pop();
        return node;
    }

    /** The option you already carry most of, else the first one. */
    private int best(List<ItemStack> options) {
        int best = 0, most = 0;
        for (int i = 0; i < options.size(); i++) {
            int n = stock.getOrDefault(options.get(i).getItem(), 0);
            // Strict comparison means ties keep the earlier option, and with nothing carried the
            // first option is used.
            if (n > most) {
                most = n;
                best = i;
            }
        }
        return best;
    }

    /** Flattening for the list view, in display order. */
    List<Node> rows() {
        List<Node> out = new ArrayList<>();
        walk(root, out);
        return out;
    }

    private static void walk(Node n, List<Node> out) {
        // Pre-order: each parent comes before its children.
        out.add(n);
        for (Node k : n.kids)
            walk(k, out);
    }
}
