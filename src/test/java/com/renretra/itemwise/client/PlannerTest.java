/*
 * Checks the crafting planner against a copy of the default world that gains three recipe files:
 * planks back into an oak log, logs into four oak planks, and an iron block smelted into an ingot.
 * Tests either build a Planner directly from an item, a count, a stock flag and a stock map, or
 * drive the running client through Host.run text commands and read the drawn frame back. Planner
 * keeps its choices in static sets and maps (recipeChoice, optionChoice, raw, opened), so each
 * test clears them first and then opens the inventory.
 */
package com.renretra.itemwise.client;

import static org.junit.jupiter.api.Assertions.*;

import com.renretra.itemwise.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The default world plus logs and planks made from each other, and iron blocks smelted. */
class PlannerTest {
    /**
     * Runs once for the class. The recipe files must be written into the copied world before
     * Host.start, since that world is what the client joins.
     */
    @BeforeAll
    static void start() throws Exception {
        Path world = Host.copyWorld("world");
        Path r = world.resolve("data/minecraft/recipe");
        // The template takes a tag, a result id and a count. For example, ("planks", "oak_log", 1)
        // turns any item of #minecraft:planks into one oak log, which gives logs and planks a loop
        // for the loop and depth test.
        String shapeless = "{\"type\":\"minecraft:crafting_shapeless\",\"ingredients\":[\"#minecraft:%s\"],\"result\":{\"id\":\"minecraft:%s\",\"count\":%d}}";
        Files.writeString(r.resolve("oak_log_from_planks.json"), shapeless.formatted("planks", "oak_log", 1));
        Files.writeString(r.resolve("oak_planks_from_logs.json"), shapeless.formatted("logs", "oak_planks", 4));
        Files.writeString(r.resolve("iron_ingot_from_smelting_iron_block.json"),
                "{\"type\":\"minecraft:smelting\",\"ingredient\":\"minecraft:iron_block\",\"result\":{\"id\":\"minecraft:iron_ingot\"}}");
        Host.start(world.toString());
        Host.run("join");
    }

    @BeforeEach
    void fresh() {
        // These statics outlive a single plan, so a choice left by one test would steer the next
        // one's trees.
        Planner.recipeChoice.clear(); Planner.optionChoice.clear(); Planner.raw.clear(); Planner.opened.clear();
        Host.run("open inventory");
    }

    static Item item(String path) { return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("minecraft", path)); }

    static ItemStack stack(String path) { return new ItemStack(item(path)); }

    static Planner plan(String path, int count) { return plan(path, count, true, Map.of()); }

    /**
     * Passing null as the recipe leaves the root recipe to the planner's own ranking and to
     * recipeChoice. Passing a Rec makes that Rec the root, as recipeAndOptionChoicesCycle shows.
     */
    static Planner plan(String path, int count, boolean use, Map<Item, Integer> stock) { return new Planner(stack(path), count, null, use, stock); }

    /**
     * The items in up act as the chain above the target, so candidates can leave out recipes that
     * would lead back into it. Only the recipe id paths are returned, in the planner's order.
     */
    static List<String> cands(String path, String... up) {
        var deque = new ArrayDeque<>(Arrays.stream(up).map(PlannerTest::item).toList());
        return Planner.candidates(stack(path), deque).stream().map(r -> r.e.id().getPath()).toList();
    }

    static String rec(String path) { return plan(path, 1).root.rec.e.id().getPath(); }

    /**
     * Formats each shopping line as "path have/need", joined by commas, for example "iron_ingot
     * 4/6, oak_log 0/1".
     */
    static String shopping(Planner p) {
        return String.join(", ", p.shopping.stream().map(l -> BuiltInRegistries.ITEM.getKey(l.stack().getItem()).getPath()
                + " " + l.have() + "/" + l.need()).toList());
    }

    /**
     * Hovers the first drawn entry of that item, then presses the key, which opens the planner
     * ("k") or the recipes ("r") for it.
     */
    static void over(String id, String key) { Host.run("frame " + at("minecraft:" + id + " at"), "key " + key); }

    /**
     * Finds the first frame line containing what, reads the "x,y" after " at ", and adds 4 to each
     * so the pointer lands inside the entry. "item 1 minecraft:stick at 5,23" gives "9 27".
     */
    static String at(String what) {
        var line = Host.run("frame 0 0").lines().filter(l -> l.contains(what)).findFirst().orElseThrow();
        var xy = line.substring(line.indexOf(" at ") + 4).split("[ ,]");
        return (Integer.parseInt(xy[0]) + 4) + " " + (Integer.parseInt(xy[1]) + 4);
    }

    /** The planner's lists as drawn: texts and item ids. */
    static String steps() {
        var f = Host.run("frame 0 0");
        // Everything after the "Shopping list" line is kept. Text lines give their quoted text and
        // item lines give their third field, the item id. The "Steps" heading is dropped and the
        // minecraft: prefix is stripped so the expected strings stay short.
        return String.join(" ", f.substring(f.indexOf("\"Shopping list\"")).lines().skip(1)
                .map(l -> l.startsWith("text") ? l.split("\"")[1] : l.split(" ")[2])
                .filter(t -> !t.equals("Steps")).toList()).replace("minecraft:", "");
    }

    @Test
    void keyOverAnItemPlansIt() {
        over("iron_pickaxe", "k");
        // A shift-click on "+" takes the count from 1 to 11.
        Host.run("click " + at("text \"+\"") + " left shift");
        // Eleven pickaxes need 33 ingots and 22 sticks. Sticks come four per two planks, so six
        // crafts give 24, using 12 planks, which three logs cover. "Oak Pla" is the name as cut
        // short in the drawn row.
        assertEquals("iron_ingot 0/33 Iron Ingot oak_log 0/3 Oak Log iron_pickaxe crafting_table x11 Iron Pickaxe"
                + " iron_ingot 0/33 Iron Ingot stick crafting_table make 22 Stick"
                + " oak_planks crafting_table make 12 Oak Pla oak_log 0/3 Oak Log", steps());
    }

    @Test
    void stockIsDrawnDownButNotForTheTarget() {
        // Five pickaxes are in stock, yet root.have stays 0: the target itself is never counted as
        // already owned.
        var stock = Map.of(item("iron_ingot"), 4, item("stick"), 1, item("iron_pickaxe"), 5);
        Planner p = plan("iron_pickaxe", 2, true, stock);
        assertEquals(0, p.root.have);
        // Two pickaxes need 6 ingots, of which 4 are held, and 4 sticks, of which 1 is held. The
        // remaining 3 sticks take one craft of 2 planks, and one log covers those.
        assertEquals("iron_ingot 4/6, oak_log 0/1, stick 1/1", shopping(p));
        // With use set to false the stock is ignored. 4 sticks then come from 2 planks, and the
        // stick no longer shows as a line.
        assertEquals("iron_ingot 0/6, oak_log 0/1", shopping(plan("iron_pickaxe", 2, false, stock)));
        // the option carried most of is picked
        assertEquals("birch_planks 2/2", shopping(plan("stick", 4, true, Map.of(item("birch_planks"), 8))));
    }

    @Test
    void storageAndNineFromOneRecipesComeLast() {
        // The ingot from the added iron-block smelting recipe ranks after the ore and raw-iron
        // recipes but before the crafting recipe from the block.
        assertEquals(List.of("iron_ingot_from_blasting_raw_iron", "iron_ingot_from_smelting_iron_ore",
                "iron_ingot_from_smelting_raw_iron", "iron_ingot_from_smelting_iron_block", "iron_ingot_from_iron_block"),
                cands("iron_ingot"));
    }

    @Test
    void recipeAndOptionChoicesCycle() {
        Planner.opened.add(item("iron_ingot"));
        // recipeChoice indexes the candidate list. Index 1 picks the second entry, and 5 over five
        // candidates wraps to 5 % 5 = 0, the blasting recipe.
        Planner.recipeChoice.put(item("iron_ingot"), 1);
        assertEquals("iron_ingot_from_smelting_iron_ore", rec("iron_ingot"));
        Planner.recipeChoice.put(item("iron_ingot"), 5);
        assertEquals("iron_ingot_from_blasting_raw_iron", rec("iron_ingot"));
        Rec last = RecipeIndex.producing(stack("iron_ingot")).getLast();
        // The Rec given to the constructor is kept as the very root recipe object, not looked up
        // again.
        assertSame(last, new Planner(stack("iron_ingot"), 1, last, true, Map.of()).root.rec);

        // optionChoice is keyed by each slot of a node. Index 1 takes birch planks for the stick's
        // plank slot, and index 2 takes oak planks.
        Planner.Node planks = plan("stick", 4).root.kids.getFirst();
        planks.slots.forEach(s -> Planner.optionChoice.put(s, 1));
        assertEquals(item("birch_planks"), plan("stick", 4).root.kids.getFirst().stack.getItem());
        planks.slots.forEach(s -> Planner.optionChoice.put(s, 2));
        assertEquals(item("oak_planks"), plan("stick", 4).root.kids.getFirst().stack.getItem());
    }

    @Test
    void rawTagsStopUnlessOpened() {
        // An ingot that is not opened stays a leaf, even though it has recipes.
        assertTrue(plan("iron_pickaxe", 1).root.kids.getFirst().leaf);
        // Opening iron_ingot lets it expand down to raw iron, while marking stick raw turns the
        // second child into a leaf.
        Planner.opened.add(item("iron_ingot"));
        Planner.raw.add(item("stick"));
        List<Planner.Node> kids = plan("iron_pickaxe", 1).root.kids;
        assertEquals(item("raw_iron"), kids.get(0).kids.getFirst().stack.getItem());
        assertTrue(kids.get(1).leaf);
    }

    @Test
    void loopsAreLeftOutAndTheDepthIsCapped() {
        // The iron block's recipe takes only ingots, so under an ingot it would loop and is left
        // out.
        assertEquals(List.of(), cands("iron_block", "iron_ingot"));
        // a slot taking other items too is no loop
        assertEquals(List.of("oak_log_from_planks"), cands("oak_log", "oak_planks"));
        // Once logs are opened, planks and logs alternate through the tag recipes until the tree
        // is cut at 13 rows, the last one a leaf.
        Planner.opened.add(item("oak_log"));
        List<Planner.Node> rows = plan("oak_planks", 4).rows();
        assertEquals(13, rows.size());
        assertTrue(rows.getLast().leaf);
    }

    @Test
    void planButtonAndReRooting() {
        over("stick", "r");
        // The "≡" button on the recipe screen plans one craft of the recipe, and a stick craft
        // makes 4.
        Host.run("click " + at("\"≡\""));
        assertTrue(steps().contains("x4 Stick"));
        // Pressing "k" over the plank row at 300,86 re-roots the plan at the 4 planks it needs.
        // Escape then returns to the recipe screen it came from.
        Host.run("frame 300 86", "key k");
        assertTrue(steps().contains("x4 Oak Planks"));
        assertTrue(Host.run("key escape").contains("screen RecipeScreen"));
    }

    @Test
    void buttonsChangeCountAndTree() {
        over("stick", "k");
        String plus = "click " + at("text \"+\""), minus = "click " + at("text \"-\""), planks = "click 300 86";
        // The minus clicks show the count's range. From 14, two shift-clicks on minus stop at 1
        // rather than going below it, and a thousand shift-clicks on plus stop at 9999.
        Host.run(plus + " right", plus, plus + " shift", minus);
        assertTrue(steps().contains("x14 Stick"));
        Host.run(minus + " shift", minus + " shift");
        assertTrue(steps().contains("x1 Stick"));
        for (int i = 0; i < 1000; i++) Host.run(plus + " shift");
        assertTrue(steps().contains("x9999 Stick"));

        // Clicks on the same row act in turn. Right-click marks it raw, a second right-click opens
        // it and clears raw, a plain click moves recipeChoice, shift moves optionChoice for the
        // slot "minecraft:stick#0", and ctrl bookmarks the option now shown, birch planks.
        Host.run(planks + " right");
        assertTrue(Planner.raw.contains(item("oak_planks")));
        Host.run(planks + " right");
        assertTrue(Planner.opened.contains(item("oak_planks")) && Planner.raw.isEmpty());
        Host.run(planks);
        assertEquals(1, Planner.recipeChoice.get(item("oak_planks")));
        Host.run(planks + " shift");
        assertEquals(1, Planner.optionChoice.get("minecraft:stick#0"));
        Host.run(planks + " ctrl");
        assertTrue(Store.marks.stream().anyMatch(m -> m.stack().is(item("birch_planks"))));
    }

    @Test
    void replansEvery10AndAsksStockEvery40() {
        over("bread", "k");
        // Bread needs 3 wheat. A given wheat only shows after the next replan, at a game time of
        // 10 mod 40.
        Host.run("give wheat 1");
        assertTrue(steps().startsWith("wheat 0/3"));
        tickTo(10);
        assertTrue(steps().startsWith("wheat 1/3"));
        // Wheat in a chest is not seen by the tick-20 replan. It shows only after the stock query
        // at 0 mod 40.
        Host.run("chest 2 0 0 wheat 1");
        tickTo(20);
        assertTrue(steps().startsWith("wheat 1/3"));
        tickTo(0);
        assertTrue(steps().startsWith("wheat 2/3"));
        Host.run("click " + at("Count what I have"));
        assertTrue(steps().startsWith("wheat 0/3"));
    }

    static void tickTo(int mod40) {
        // The do-while always runs at least one tick, so asking for the current residue waits a
        // full 40 ticks.
        do Host.run("tick"); while (Minecraft.getInstance().level.getGameTime() % 40 != mod40);
    }
}
