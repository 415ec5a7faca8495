/*
 * Drives the item list beside the inventory through host commands: rendering, search syntax,
 * keyboard focus, paging, the craftable toggle, keys over items, and layout. The tests run in a
 * fixed order and share one screen, so each ends by restoring what it changed, such as the search
 * box, window size or toggle. start() renames Millworks in the world's mod file before the host
 * starts, which lets tests tell the display name from the mod id. list() and search() turn a frame
 * dump into the ordered ids of the list's items.
 */
package com.renretra.itemwise.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renretra.itemwise.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The item list beside the inventory, on a world whose Millworks is named "Grindstone Works". */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ItemListTest {
    /**
     * Matches frame lines such as "item 1 minecraft:anvil at 370,24", capturing the id and both
     * coordinates.
     */
    private static final Pattern ITEM = Pattern.compile("item \\d+ (\\S+) at (\\d+),(\\d+)");

    @BeforeAll
    static void start() throws Exception {
        Path world = Host.copyWorld("world");
        Path mod = world.resolve("mods/millworks.json");
        // Only the display name in the mod file changes; the mod id stays millworks.
        Files.writeString(mod, Files.readString(mod).replace("\"Millworks\"", "\"Grindstone Works\""));
        Host.start(world.toString());
        Host.run("join", "open inventory");
    }

    /** The list's items in a frame (right of the panel, above the search row), in order. */
    private static List<String> list(String frame) {
        List<String> out = new ArrayList<>();
        for (Matcher m = ITEM.matcher(frame); m.find(); )
            if (Integer.parseInt(m.group(2)) > 352 && Integer.parseInt(m.group(3)) < 240) out.add(m.group(1));
        return out;
    }

    private static String search(String query) {
        // A right click on the search box at 420,255 empties and focuses it; typing fills it and
        // enter leaves it.
        return Host.run("click 420 255 right", "type " + query, "key enter", "frame 0 0");
    }

    @Test @Order(1)
    void frameListsItemsAndSearchNarrowsThem() {
        List<String> all = list(Host.run("frame 0 0"));
        assertTrue(all.containsAll(List.of("minecraft:anvil", "minecraft:iron_ingot", "millworks:stew")), all.toString());
        assertEquals(List.of("minecraft:iron_ingot"), list(search("iron ingot")));
        // Right click and escape clear the search, giving back the full list in the same order.
        assertEquals(all, list(Host.run("click 420 255 right", "key escape", "frame 0 0")));
    }

    @Test @Order(2)
    void searchSyntax() {
        // A minus term excludes matches, so iron without ingot leaves these five, in the list's
        // order.
        assertEquals(List.of("minecraft:iron_block", "minecraft:iron_ore", "minecraft:iron_pickaxe", "minecraft:raw_iron",
                "minecraft:iron_nugget"), list(search("iron -ingot")));
        // | joins alternatives, and every minus term applies to the whole query.
        assertEquals(List.of("minecraft:stone", "minecraft:iron_ingot", "minecraft:netherite_ingot"),
                list(search("ingot|stone -slab -brick -cut -grind")));
        // # filters by item tag and & by a prefix of the id; @ accepts either the mod id or the
        // renamed display name, since both give the same seven items.
        assertEquals(List.of("minecraft:iron_ingot", "minecraft:netherite_ingot"), list(search("#c:ingots")));
        assertEquals(List.of("millworks:oil"), list(search("$seed oil")));
        List<String> mill = List.of("millworks:grinder", "millworks:press", "millworks:copper_fluid_pipe", "millworks:flour",
                "millworks:bran", "millworks:oil", "millworks:stew");
        assertEquals(mill, list(search("@millworks")));
        assertEquals(mill, list(search("@grindstone")));
        assertEquals(List.of("millworks:stew"), list(search("&millworks:st")));
        assertEquals(List.of("minecraft:brown_mushroom", "minecraft:red_mushroom"), list(search("%natural mushroom")));
        String hidden = search("debug");
        // A query that matches nothing empties the list and shows the "No items match" text.
        assertTrue(hidden.contains("\"No items match\"") && list(hidden).isEmpty(), hidden);
        Host.run("click 420 255 right", "key escape");
    }

    @Test @Order(3)
    void searchBoxTakesEveryKeyWhileFocused() {
        // Backspace removes the n, while e, o and f arrive as key presses that the focused box
        // swallows, so it still shows iro_ and no screen opens.
        String out = Host.run("click 420 255", "type iron", "key backspace", "key e", "key o", "key f", "frame 375 28");
        assertTrue(out.contains("\"iro_\"") && !out.contains("screen"), out);
        // Enter unfocuses the box, leaving iro without the cursor.
        assertTrue(Host.run("key enter", "frame 0 0").contains("\"iro\""));
        // ctrl f refocuses the box, and the typed n is appended.
        assertTrue(Host.run("key f ctrl", "type n", "frame 0 0").contains("\"iron_\""));
        out = Host.run("key escape", "frame 375 28", "key r");
        // After escape leaves the box, r over an item at 375,28 opens the recipe screen while the
        // box keeps iron.
        assertTrue(out.contains("\"iron\"") && out.contains("screen RecipeScreen"), out);
        // A right click empties the box, leaving only the cursor.
        assertTrue(Host.run("key escape", "click 420 255 right", "frame 0 0").contains("\"_\""));
        Host.run("key escape");
    }

    @Test @Order(4)
    void pagesWrapBothWays() {
        // A window 150 high holds fewer items, so the list spans several pages; n is read from the
        // 1/n label.
        Host.run("size 480 150");
        String first = Host.run("frame 0 0");
        Matcher m = Pattern.compile("\"1/(\\d+)\"").matcher(first);
        assertTrue(m.find(), first);
        String n = m.group(1);
        // The left arrow at 370,10 wraps from page 1 to n and the right arrow at 470,10 wraps back
        // to 1; a scroll of 1 goes back a page, to n, and two scrolls of -1 go n to 1 to 2.
        assertTrue(Host.run("click 370 10", "frame 0 0").contains("\"" + n + "/" + n + "\""));
        assertTrue(Host.run("click 470 10", "frame 0 0").contains("\"1/" + n + "\""));
        assertTrue(Host.run("scroll 400 50 1", "frame 0 0").contains("\"" + n + "/" + n + "\""));
        assertTrue(Host.run("scroll 400 50 -1", "scroll 400 50 -1", "frame 0 0").contains("\"2/" + n + "\""));
        // Restores the default size for the later tests.
        Host.run("size 480 270");
    }

    @Test @Order(5)
    void craftingToggleShowsWhatTheInventoryCraftsNow() throws Exception {
        // The toggle at 465,255 shows only what the inventory can craft now, which is nothing
        // while it is empty, and the switch is saved.
        String out = Host.run("click 465 255", "frame 0 0");
        assertTrue(out.contains("\"Nothing craftable\"") && list(out).isEmpty(), out);
        assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("itemwise/switches.json"))
                .contains("\"craftable\": true"));
        // The craftable list is recounted on a 20 tick step: with one oak log it is still empty
        // after 19 ticks and shows oak planks after the 20th.
        assertTrue(list(Host.run("give minecraft:oak_log 1", "tick 19", "frame 0 0")).isEmpty());
        assertEquals(List.of("minecraft:oak_planks"), list(Host.run("tick 1", "frame 0 0")));
        // A world whose time is behind the last count is counted again.
        Host.run("tick 100", "frame 0 0", "leave", "give minecraft:wheat 3", "join", "open inventory");
        // After leaving and rejoining, the 3 wheat given in between make bread appear in the
        // recount.
        assertTrue(list(Host.run("frame 0 0")).contains("minecraft:bread"));
        Host.run("click 465 255");
    }

    @Test @Order(6)
    void keysOverItemsAndTheRebuiltList() {
        search("anvil");
        String out = Host.run("frame 375 28", "key r", "key a", "frame 10 30");
        // The anvil has no recipe, and the last frame ends with its tooltip naming its mod,
        // Minecraft.
        assertTrue(out.contains("No recipe makes Anvil") && out.endsWith("tooltip: Anvil | Minecraft\n"), out);
        assertTrue(Host.run("key k", "key escape", "key a", "frame 10 30").contains("screen PlannerScreen\nscreen Inv"));
        assertFalse(Host.run("frame 10 30").contains("Bookmarks"));
        out = Host.run("frame 340 60", "key r", "key escape", "frame 10 252", "key u");
        // The grinder's tooltip gives the renamed mod name, Grindstone Works.
        assertTrue(out.contains("tooltip: Millstone Grinder | Grindstone Works") && out.endsWith("screen RecipeScreen\n"), out);
        Host.run("key escape");
        assertTrue(Host.run("key o", "frame 165 198", "key a", "key o", "frame 10 30").contains("tooltip: Oak Log"));
        Item bread = BuiltInRegistries.ITEM.getValue(Identifier.parse("minecraft:bread"));
        // Hiding takes effect when the list is rebuilt: a search still finds bread until the
        // reload, after which it finds nothing.
        Plugins.ALL.hidden.add(bread);
        assertEquals(List.of("minecraft:bread"), list(search("bread")));
        assertTrue(list(Host.run("reload", "frame 0 0")).isEmpty());
        Plugins.ALL.hidden.remove(bread);
        Host.run("leave");
        // After leaving, the server flag is cleared, and rejoining rebuilds the list with bread
        // visible again.
        assertFalse(RecipeIndex.server);
        assertEquals(List.of("minecraft:bread"), list(Host.run("join", "open inventory", "frame 0 0")));
        Host.run("click 420 255 right", "key escape");
    }

    @Test @Order(7)
    void layoutRightOfPanelPluginAreaBookAndEffects() throws Exception {
        // Panel 152..328, the Millworks badge to 350: 6 columns from 368 at 480 wide,
        // so the 7th item (the crafting table) starts the second row.
        assertTrue(Host.run("frame 0 0").contains("minecraft:crafting_table at 369,41"));
        // At 900 wide the first row holds 12 items, and a window 100 high leaves no room for the
        // list.
        assertEquals(12, firstRow(Host.run("size 900 270", "frame 0 0")));
        assertTrue(list(Host.run("size 480 100", "frame 0 0")).isEmpty());
        assertTrue(list(Host.run("size 480 270", "click 160 90", "frame 0 0")).isEmpty());
        // At 400 wide an open book leaves no room on its left for the bookmarks.
        assertFalse(Host.run("size 400 270", "frame 0 0").contains("Bookmarks"));
        assertTrue(Host.run("click 196 90", "frame 0 0").contains("Bookmarks"));
        // With an effect active, the first row shrinks to 4 items.
        assertEquals(4, firstRow(Host.run("size 480 270", "effect", "frame 0 0")));
        // Not woven by the stand-in: the host weaves it from this config.
        assertTrue(new String(ItemListTest.class.getResourceAsStream("/itemwise.mixins.json").readAllBytes())
                .contains("\"EffectsMixin\""));
    }

    private static long firstRow(String frame) {
        // Counts items at y 23 with x from 360 to 999, which is the list's first row.
        return frame.lines().filter(l -> l.matches("item 1 \\S+ at (3[6-9]|[4-9]\\d)\\d,23")).count();
    }
}
