package com.renretra.itemwise.client;

import com.renretra.itemwise.Entry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

import org.jspecify.annotations.Nullable;

/**
 * A recipe as shown by the panel. {@link #bookId} is the recipe's index in the recipe book,
 * -1 for entries from the server catalog and -2 for information pages.
 */
public final class Rec {
    // The displays are only resolved on first use.
    public final Entry e;
    public final int bookId;
    public final @Nullable List<Component> info;

    /**
     * Null until resolve() runs; `in` is assigned first and doubles as the resolved flag, so it is
     * set before the other slots are computed.
     */
    private List<List<ItemStack>> in, extras;
    private List<ItemStack> out;
    private ItemStack station;

    Rec(Entry e, int bookId) {
        this(e, bookId, null);
    }

    Rec(Entry e, int bookId, @Nullable List<Component> info) {
        this.e = e;
        this.bookId = bookId;
        this.info = info;
    }

    /**
     * The type of information pages; grouped() sorts this category after all others.
     */
    static final Identifier INFO = Identifier.fromNamespaceAndPath("itemwise", "information");

    private static final Map<String, String> NAMES = Map.of(
        "itemwise:fuel", "Fuel",
        "itemwise:composting", "Composting",
        "itemwise:anvil_repair", "Anvil repair",
        "itemwise:information", "Information");

    /** A client-only information page for an item. */
    static Rec info(Item item, List<Component> lines) {
        Identifier id = BuiltInRegistries.ITEM.getKey(item);
        SlotDisplay d = new SlotDisplay.ItemSlotDisplay(BuiltInRegistries.ITEM.wrapAsHolder(item));
        // The only input slot holds the item itself; index() reads it back as the page's item. An
        // item with id minecraft:stone gets the page id itemwise:info/minecraft/stone.
        return new Rec(new Entry(
                Identifier.fromNamespaceAndPath("itemwise", "info/" + id.getNamespace() + "/" + id.getPath()),
                INFO, Entry.LINE, 0, 0, List.of(d), SlotDisplay.Empty.INSTANCE, SlotDisplay.Empty.INSTANCE, 0, 0),
            -2, lines);
    }

    public boolean fromServer() { return bookId == -1; }

    private void resolve() {
        if (in != null) return;
        Minecraft mc = Minecraft.getInstance();
        // The displays resolve against the current level, so this runs only while a level is
        // loaded.
        ContextMap ctx = SlotDisplayContext.fromLevel(mc.level);
        List<List<ItemStack>> slots = new ArrayList<>();

        for (SlotDisplay d : e.inputs()) slots.add(stacks(d, ctx));
        in = slots;
        out = stacks(e.result(), ctx);

        List<List<ItemStack>> more = new ArrayList<>();
        for (SlotDisplay d : e.extra()) more.add(stacks(d, ctx));
        extras = more;
        station = e.station().resolveForFirstStack(ctx);
    }

    private static List<ItemStack> stacks(SlotDisplay d, ContextMap ctx) {
        // Empty stacks are dropped; a display that fails to resolve shows nothing.
        try { return d.resolveForStacks(ctx).stream().filter(s -> !s.isEmpty()).toList(); }
        catch (RuntimeException ignored) { return List.of(); }
    }

    public List<List<ItemStack>> inputs() { resolve(); return in; }
    public List<ItemStack> outputs() { resolve(); return out; }
    public List<List<ItemStack>> extras() { resolve(); return extras; }

    /** The note for an output slot, or an empty string. */
    public String note(int output) {
        // There may be fewer notes than output slots; with one note, output 1 gives "".
        return output < e.notes().size() ? e.notes().get(output) : "";
    }

    /**
     * For LINE entries, the entry's height capped at the number of inputs; 0 otherwise.
     */
    public int held() {
        // With a height of 3 and 2 input slots this gives 2.
        return e.layout() == Entry.LINE ? Math.min(e.h(), e.inputs().size()) : 0;
    }

    /** The first option of the first output slot. */
    public ItemStack output() {
        List<ItemStack> o = outputs();
        return o.isEmpty() ? ItemStack.EMPTY : o.getFirst();
    }

    public ItemStack station() { resolve(); return station; }

    /** The input slots that count as ingredients; COOK only counts the first. */
    public List<List<ItemStack>> ingredients() {
        // subList(0, 1) is a view of the first slot and needs at least one input slot.
        return e.layout() == Entry.COOK ? inputs().subList(0, 1) : inputs();
    }

    /**
     * The key that groups this recipe: the station item for recipe-book recipes with a
     * station, the recipe type otherwise.
     */
    public String category() {
        // Server entries and information pages have a negative bookId and always group by type.
        return bookId >= 0 && !station().isEmpty()
                ? BuiltInRegistries.ITEM.getKey(station().getItem()).toString()
                : e.type().toString();
    }

    /** The item of the category icon. */
    public ItemStack icon() {
        String t = e.type().toString();
        if (t.equals("itemwise:fuel")) return new ItemStack(Items.COAL);
        if (t.equals("itemwise:information")) return new ItemStack(Items.BOOK);
        // Without a station this falls back to the output, which may itself be empty.
        return station().isEmpty() ? output() : station();
    }

    /** The category name: an own name, else the station's name, else the type's path. */
    public Component categoryName() {
        String own = NAMES.get(e.type().toString());
        if (own != null) return Component.literal(own);
        ItemStack s = station();
        if (!s.isEmpty()) return s.getHoverName();
        String path = e.type().getPath().replace('_', ' ');
        // A path of campfire_cooking becomes "Campfire cooking".
        return Component.literal(Character.toUpperCase(path.charAt(0)) + path.substring(1));
    }

    // ===== The crafting grid =====

    /** Whether this is a crafting-grid recipe. */
    public boolean crafting() {
        return e.layout() == Entry.GRID;
    }

    /** The width of the input grid */
    public int gridWidth() {
        // Shapeless recipes get the smallest grid that holds their inputs: 0 or 1 give 1x1, 2 give
        // 2x1, 3 or 4 give 2x2, 5 and more give 3x3.
        return e.shapeless() ? (e.inputs().size() > 4 ? 3 : Math.min(2, Math.max(1, e.inputs().size()))) : e.w();
    }

    public int gridHeight() {
        return e.shapeless() ? (e.inputs().size() > 4 ? 3 : e.inputs().size() > 2 ? 2 : 1) : e.h();
    }

    /** Whether it fits into a crafting grid of the given size. */
    public boolean fits(int width, int height) {
        // Shapeless recipes only need enough cells, so 4 inputs fit 2x2; shaped ones must fit both
        // dimensions.
        return crafting() && (e.shapeless()
                ? e.inputs().size() <= width * height
                : e.w() <= width && e.h() <= height);
    }

    private List<Ingredient> needs;

    /** The ingredients as a list of {@link Ingredient}, built once. */
    public List<Ingredient> needs() {
        if (needs != null) return needs;
        List<Ingredient> list = new ArrayList<>();
        for (List<ItemStack> options : ingredients()) {
            // Slots with no options are skipped, so the list can be shorter than ingredients().
            if (options.isEmpty()) continue;
            // Options differing only in components collapse to one item; the set keeps the
            // first-seen order.
            Set<Item> items = new LinkedHashSet<>();
            for (ItemStack s : options) items.add(s.getItem());
            list.add(Ingredient.of(items.stream()));
        }
        return needs = list;
    }

    /** How many of this item the recipe makes, at least 1. */
    public int makes(Item item) {
        // Outputs are searched before extras; a count of 0 still counts as 1.
        for (ItemStack s : outputs()) if (s.is(item)) return Math.max(1, s.getCount());
        for (List<ItemStack> o : extras())
            for (ItemStack s : o) if (s.is(item)) return Math.max(1, s.getCount());
        return 1;
    }

    /** Whether the recipe makes the item as an output or an extra. */
    public boolean produces(Item item) {
        for (ItemStack s : outputs()) if (s.is(item)) return true;
        for (List<ItemStack> o : extras()) for (ItemStack s : o) if (s.is(item)) return true;
        return false;
    }

    /** Whether the item is among the ingredients of the recipe. */
    public boolean takes(Item item) {
        for (List<ItemStack> options : ingredients()) {
            for (ItemStack s : options) if (s.is(item)) return true;
        }
        return false;
    }
}
