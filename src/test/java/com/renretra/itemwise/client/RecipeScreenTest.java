/*
 * Checks the recipe screen and the state that Store keeps: the order of the uses tabs, the
 * category order with starred recipes first, backspace history, the recent list, and bookmarks,
 * stars and switches surviving a restart. Most tests share one client through run, which joins a
 * world and gives three stacks the first time it is called. The restart tests launch the game
 * again in a child JVM on a game folder and read what it prints. A world's bookmarks go to a file
 * named after the world or server.
 */
package com.renretra.itemwise.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renretra.itemwise.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class RecipeScreenTest {
    /**
     * JUnit does not fix the order of the tests, so whichever test calls run first does the join
     * and the giving.
     */
    private static boolean joined;

    /** Wheat, a furnace and iron ingots in the first three slots (x 165, 183, 201 at y 199). */
    private static String run(String... commands) {
        if (!joined) {
            joined = true;
            Host.run("join", "give minecraft:wheat 3", "give minecraft:furnace", "give minecraft:iron_ingot 5");
        }
        return Host.run(commands);
    }

    /**
     * Returns the first indexed recipe of that type id, and throws if there is none.
     */
    private static Rec first(String type) {
        return RecipeIndex.all().stream().filter(r -> r.e.type().toString().equals(type)).findFirst().orElseThrow();
    }

    @Test
    void usesOpenTabsInTheFixedOrder() {
        // Hovers the wheat, opens its uses, hovers the grinder tab for its tooltip, then clicks
        // the composter tab.
        String out = run("open inventory", "frame 165 199", "key u", "frame 198 20", "click 174 20", "frame 10 10");
        assertTrue(out.contains("screen RecipeScreen"));
        assertTrue(out.contains("item 1 minecraft:crafting_table at 149,17\nitem 1 minecraft:composter at 173,17\n"
                + "item 1 millworks:grinder at 197,17\n"), out);
        assertTrue(out.contains("tooltip: Millstone Grinder | 1 recipes"));
        assertTrue(out.contains("text \"Composting\" at 146,45"));
        assertTrue(out.contains("item 1 minecraft:bread at 258,81"));
    }

    @Test
    void categoriesSortInTheFixedOrderWithStarredFirst() {
        run();
        // The input is reversed and an info recipe is put first, so the fixed key order cannot
        // come from the input's order.
        List<Rec> recs = new ArrayList<>(RecipeIndex.all()).reversed();
        recs.addFirst(Rec.info(Items.get("book", false), List.of(Component.literal("A page"))));
        assertEquals(List.of("minecraft:crafting", "minecraft:smelting", "minecraft:blasting", "minecraft:smoking",
                "minecraft:campfire_cooking", "minecraft:stonecutting", "minecraft:smithing", "minecraft:brewing",
                "itemwise:anvil_repair", "itemwise:fuel", "itemwise:composting", "millworks:grinding",
                "millworks:pressing", "itemwise:information"), List.copyOf(RecipeIndex.grouped(recs).keySet()));

        List<Rec> smelting = RecipeIndex.grouped(recs).get("minecraft:smelting");
        Rec last = smelting.getLast();
        // Starring moves that recipe to the front of its category and leaves the others in their
        // old order. A second toggle puts it back and removes the mark.
        Store.toggleStar(last);
        List<Rec> starred = RecipeIndex.grouped(recs).get("minecraft:smelting");
        assertSame(last, starred.getFirst());
        assertEquals(smelting.subList(0, smelting.size() - 1), starred.subList(1, starred.size()));
        assertTrue(Store.marks.stream().anyMatch(m -> last.e.id().equals(m.recipe())));
        Store.toggleStar(last);
        assertEquals(smelting, RecipeIndex.grouped(recs).get("minecraft:smelting"));
        assertFalse(Store.starred(recs.getFirst()));
    }

    @Test
    void backspaceReturnsToTheTabAndPageBefore() {
        // The furnace's uses: its fuel tab has three pages; oak log is first on page 2.
        String out = run("open inventory", "frame 183 199", "key u", "click 180 20", "click 327 47", "frame 216 67");
        assertTrue(out.contains("text \"2/3\" at 301,45"), out);
        // "u" inside the recipe screen changes its contents in place: no new screen is reported.
        String inPlace = run("key u", "frame 10 10");
        assertFalse(inPlace.contains("screen "), inPlace);
        assertTrue(inPlace.contains("text \"Crafting Table\" at 146,45"), inPlace);

        out = run("key backspace", "frame 10 10");
        assertTrue(out.contains("text \"Fuel\" at 146,45") && out.contains("text \"2/3\" at 301,45"), out);
        // A second backspace stays on the same Fuel page.
        out = run("key backspace", "frame 10 10");
        assertTrue(out.contains("text \"Fuel\" at 146,45") && out.contains("text \"2/3\" at 301,45"), out);
        assertTrue(run("key e").contains("screen InventoryScreen"));
        // Escape from a screen opened with "r" over the inventory goes back to the inventory.
        assertTrue(run("frame 201 199", "key r", "key escape").contains("screen InventoryScreen"));
    }

    @Test
    void recentKeepsTheLast27NewestFirstWithoutRepeats() {
        run();
        List<ItemStack> items = ItemList.view("", false);
        // Viewing 30 items keeps the last 27, newest first: item 29 leads and item 3 is last,
        // since items 0 to 2 are dropped.
        for (int i = 0; i < 30; i++) Store.viewed(items.get(i));
        assertEquals(27, Store.recent.size());
        assertSame(items.get(29).getItem(), Store.recent.getFirst().getItem());
        assertSame(items.get(3).getItem(), Store.recent.getLast().getItem());

        // Viewing a kept item again moves it to the front, stored with a count of 1 and held only
        // once. The empty stack is not recorded, so the size stays 27.
        Store.viewed(items.get(10).copyWithCount(5));
        Store.viewed(ItemStack.EMPTY);
        assertEquals(27, Store.recent.size());
        assertSame(items.get(10).getItem(), Store.recent.getFirst().getItem());
        assertEquals(1, Store.recent.getFirst().getCount());
        assertEquals(1, Store.recent.stream().filter(s -> s.is(items.get(10).getItem())).count());
    }

    /** Starts the host again in a JVM of its own on the same game folder. */
    private static String restart(Path game, List<String> args, String... commands) throws Exception {
        // Uses the running JVM's java and classpath with Fabric's launch class, so the child sees
        // the same classes and mods.
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dstdout.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.Launch",
                "--game", game.toString()));
        cmd.addAll(args);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Closing stdin after the last command ends the child's input. Reading all of its output
        // before waitFor keeps a full pipe from blocking it.
        try (var in = p.getOutputStream()) { in.write((String.join("\n", commands) + "\n").getBytes()); }
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    @Test
    void bookmarksStarsRecentAndSwitchesComeBackOnTheNextStart() throws Exception {
        // Bookmarks the iron ingot and clicks the switch at 465,255, which the switches file then
        // records as craftable true.
        run("open inventory", "frame 201 199", "key a", "click 465 255");
        Store.toggleStar(first("minecraft:crafting"));
        Store.viewed(new ItemStack(Items.get("stick", false)));
        // The game folder is the parent of the config folder, so the child reads the same config
        // files.
        Path game = FabricLoader.getInstance().getConfigDir().getParent();
        assertTrue(Files.readString(game.resolve("config/itemwise/switches.json")).contains("\"craftable\": true"));

        String out = restart(game, List.of(), "join", "open inventory", "frame 10 10", "frame 10 10");
        assertTrue(out.contains("text \"Bookmarks\""), out);
        assertTrue(out.contains("item 1 minecraft:iron_ingot at 5,23"), out);
        assertTrue(out.contains("text \"★\""), out);
        // The viewed stick shows in the recent row, and the craftable switch leaves the list at
        // "Nothing craftable".
        assertTrue(out.contains("item 1 minecraft:stick at 5,249"), out);
        assertTrue(out.contains("Nothing craftable"), out);
        // Sets the switch back, as later tests in this JVM share the same config.
        run("click 465 255");
    }

    @Test
    void starsAreKeptWhileThePanelsAreHidden() throws Exception {
        Path game = Files.createTempDirectory("itemwise-hidden");
        // Presses "o" to hide the panels before starring the pickaxe recipe in the ingot's uses.
        // The second start shows the star kept.
        restart(game, List.of(), "join", "give minecraft:iron_ingot", "open inventory", "key o", "frame 165 199", "key u",
                "frame 10 10", "click 313 208");
        String out = restart(game, List.of(), "join", "give minecraft:iron_ingot", "open inventory", "frame 165 199",
                "key u", "frame 10 10");
        assertTrue(out.contains("item 1 minecraft:iron_pickaxe at 258,81\ntext \"★\" at 311,85"), out);
    }

    @Test
    void theWorldKeyNamesTheFile() throws Exception {
        Path game = Files.createTempDirectory("itemwise-key");
        Path world = Host.copyWorld("My World+1");
        // The same bookmark is made once in a local world and once on a vanilla server, each with
        // its own file.
        String[] mark = {"join", "give minecraft:stick", "open inventory", "frame 165 199", "key a"};
        restart(game, List.of(world.toString()), mark);
        restart(game, List.of("--vanilla-server"), mark);
        Path worlds = game.resolve("config/itemwise/worlds");
        // The world name "My World+1" becomes the key my_world_1, and the server key is
        // localhost_25565.
        assertTrue(Files.readString(worlds.resolve("local-my_world_1.json")).contains("minecraft:stick"));
        assertTrue(Files.readString(worlds.resolve("server-localhost_25565.json")).contains("minecraft:stick"));
    }
}
