/*
 * Starts a copy of the default world with extra mod descriptors and catches stderr during startup.
 * One descriptor points at Broken, which registers stations and screen hooks and then throws an
 * Error, and the other names a class that does not exist. It also adds gadget items to the world's
 * item list and writes their language file. The tests then read Plugins.ALL, RecipeIndex and drawn
 * frames to check that failing plugins are logged, that stations are merged and repeats dropped,
 * that info pages come from language keys, and that a plugin's screen area answers the item keys.
 */
package com.renretra.itemwise.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renretra.itemwise.Host;
import com.renretra.itemwise.api.ItemwisePlugin;
import com.renretra.itemwise.api.ItemwiseRegistry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On a copy of the default world with a broken plugin, a missing one, a known mod's station and language pages. */
class PluginsTest {
    /**
     * Set by Broken.register before it throws, so a test can tell the plugin ran even though it
     * failed.
     */
    static boolean brokenRan;
    static String err;

    /** Registers a repeated station and hooks that fail, then throws an Error. */
    public static class Broken implements ItemwisePlugin {
        @Override
        public void register(ItemwiseRegistry r) {
            brokenRan = true;
            r.station(Identifier.parse("minecraft:crafting"), item("minecraft:crafter"));
            r.station(Identifier.parse("minecraft:campfire_cooking"), item("minecraft:campfire"));
            // Each hook either throws or returns null, so the screens must keep working when a
            // plugin's hooks fail.
            r.areas(Screen.class, s -> { throw new IllegalStateException("no areas"); });
            r.stackUnder(Screen.class, (s, x, y) -> { throw new IllegalStateException("no stack"); });
            r.stackUnder(AbstractContainerScreen.class, (s, x, y) -> null);
            // An Error rather than an Exception, to show that even a LinkageError is caught and
            // logged and does not stop the other plugins.
            throw new LinkageError("broken plugin");
        }
    }

    static Item item(String id) {
        return BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
    }

    @BeforeAll
    static void start() throws Exception {
        Path world = Host.copyWorld("world");
        // A mod descriptor whose "itemwise" entrypoint names Broken. The absent one names
        // gadgets.Missing, a class that cannot be created.
        Files.writeString(world.resolve("mods/broken.json"), "{\"id\": \"broken\", \"entrypoints\": {\"itemwise\": [\""
                + Broken.class.getName() + "\"]}}");
        Files.writeString(world.resolve("mods/absent.json"), "{\"id\": \"absent\", \"entrypoints\": {\"itemwise\": [\"gadgets.Missing\"]}}");
        // Appends each id to the world's "items" array, so these items exist in the registry when
        // the game starts.
        JsonObject items = JsonParser.parseString(Files.readString(world.resolve("items.json"))).getAsJsonObject();
        for (String id : List.of("farmersdelight:skillet", "gadgets:one", "gadgets:two", "gadgets:three",
                "gadgets:four", "gadgets:both", "gadgets:big_fluid_pipe", "gadgets:iron_pipe")) {
            items.getAsJsonArray("items").add(JsonParser.parseString("{\"id\": \"" + id + "\"}"));
        }
        Files.writeString(world.resolve("items.json"), items.toString());
        Files.createDirectories(world.resolve("assets/gadgets/lang"));
        // The keys come in several forms. "one" has numbered pages 1, 2 and 4, so the gap at 3
        // stops it after 2. "both" matches two forms. "fluid_pipe" and "pipe" both end
        // big_fluid_pipe, and the longer one wins. Stone belongs to minecraft.
        Files.writeString(world.resolve("assets/gadgets/lang/en_us.json"), """
                {"jei.gadgets.info.one": "one", "jei.gadgets.info.one.1": "one 1", "jei.gadgets.info.one.2": "one 2",
                 "jei.gadgets.info.one.4": "one 4", "gadgets.jei.info.two.1": "two 1",
                 "jei.info.gadgets.three": "three", "jei.gadgets.four.info": "four",
                 "jei.gadgets.both.info": "both 4", "jei.gadgets.info.both": "both 1",
                 "jei.gadgets.info.fluid_pipe": "fluid pipe", "jei.gadgets.info.pipe": "pipe",
                 "jei.gadgets.info.iron_pipe": "iron pipe", "jei.minecraft.info.stone": "stone"}""");
        PrintStream old = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Plugin failures are written to System.err, so it is sent to a buffer for the duration of
        // Host.start.
        System.setErr(new PrintStream(buf, true));
        try {
            Host.start(world.toString());
        } finally {
            // Restored in finally, so a start that throws does not leave stderr swallowed for the
            // other tests.
            System.setErr(old);
        }
        err = buf.toString();
        Host.run("join");
    }

    @Test
    void pluginInfoStationAndHiddenItemShowInTheListAndIndex() {
        String list = Host.run("open inventory", "frame 375 190");
        assertTrue(list.contains("tooltip: Millstone Grinder"), list);
        // Items a plugin hides are left out of the list.
        assertFalse(list.contains("debug_stick"), list);
        assertTrue(Host.run("key r", "frame").contains("text \"Grinds wheat into flour;\""));
        // The uses of the press show a Pressing tab with the press drawn as its station.
        String uses = Host.run("open inventory", "frame 393 190", "key u", "frame 0 0");
        assertTrue(uses.contains("text \"Pressing\" at 146,45") && uses.contains("millworks:press at 198,41"), uses);
    }

    @Test
    void aFailingPluginIsLoggedAndTheNextStillRuns() {
        // Each failure is logged with the plugin's mod id and the thrown class and message.
        assertTrue(err.contains("[Itemwise] The plugin of absent failed: java.lang.IllegalStateException: Cannot create entrypoint gadgets.Missing"), err);
        assertTrue(brokenRan);
        assertTrue(err.contains("[Itemwise] The plugin of broken failed: java.lang.LinkageError: broken plugin"), err);
        assertEquals(List.of(item("millworks:press")), Plugins.ALL.stations.get(Identifier.parse("millworks:pressing")));
        assertTrue(Plugins.ALL.hidden.contains(item("millworks:debug_stick")));
    }

    @Test
    void builtInStationsComeFirstAndRepeatsAreDropped() {
        Identifier campfire = Identifier.parse("minecraft:campfire_cooking");
        // Broken's crafter is the one station listed for crafting.
        assertEquals(List.of(item("minecraft:crafter")), Plugins.ALL.stations.get(Identifier.parse("minecraft:crafting")));
        // The campfire, which Broken registers again, is listed once.
        assertEquals(List.of(item("minecraft:soul_campfire"), item("farmersdelight:skillet"), item("minecraft:campfire")),
                Plugins.ALL.stations.get(campfire));
        List<Rec> recs = RecipeIndex.all().stream().filter(r -> r.e.type().equals(campfire)).toList();
        // RecipeIndex.stations returns the stations for these recipes in its own order, with the
        // skillet after the two campfires.
        assertEquals(List.of("minecraft:campfire", "minecraft:soul_campfire", "farmersdelight:skillet"),
                RecipeIndex.stations(recs).stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).toList());
        // A station also serves as a use: every campfire-cooking recipe shows among the skillet's
        // uses.
        assertTrue(RecipeIndex.using(new ItemStack(item("farmersdelight:skillet"))).containsAll(recs));
    }

    @Test
    void languagePagesTakeEachKeyFormUpToTheFirstGapAndTheLongestName() {
        // Maps each described item id to the plain strings of its pages, so the expected lists
        // stay readable.
        Map<String, List<String>> pages = Plugins.ALL.fromLanguage().entrySet().stream().collect(Collectors.toMap(
                e -> BuiltInRegistries.ITEM.getKey(e.getKey()).toString(),
                e -> e.getValue().stream().map(Component::getString).toList()));
        // Pages follow key order: the bare key, then .1, .2, up to the first missing number. Here
        // .4 is skipped because .3 is missing.
        assertEquals(List.of("one", "one 1", "one 2"), pages.get("gadgets:one"));
        assertEquals(List.of("two 1"), pages.get("gadgets:two"));
        assertEquals(List.of("three"), pages.get("gadgets:three"));
        assertEquals(List.of("four"), pages.get("gadgets:four"));
        assertEquals(List.of("both 1", "both 4"), pages.get("gadgets:both"));
        assertEquals(List.of("fluid pipe"), pages.get("gadgets:big_fluid_pipe"));
        assertEquals(List.of("iron pipe"), pages.get("gadgets:iron_pipe"));
        // Vanilla items and items a plugin described are left to others.
        assertFalse(pages.containsKey("minecraft:stone") || pages.containsKey("millworks:grinder"), pages.toString());
    }

    @Test
    void thePluginAreaWidensTheBoundsAndItsStackAnswersTheKeys() {
        // On the crafting screen something is drawn at 333,23, but in the inventory the plugin's
        // area widens the bounds and moves it to 369,23.
        assertTrue(Host.run("open crafting", "frame 0 0").contains(" at 333,23"));
        String inv = Host.run("open inventory", "frame 340 64");
        assertTrue(inv.contains(" at 369,23") && !inv.contains(" at 333,23"), inv);
        // At 351,64, outside the plugin's stack, "r" opens no screen. At 340,64 the plugin's stack
        // answers "r", "u", "a" and "k" like an item in the list.
        assertFalse(Host.run("frame 351 64", "key r").contains("screen"));
        assertTrue(Host.run("frame 340 64", "key r", "frame").contains("text \"Grinds wheat into flour;\""));
        assertTrue(Host.run("open inventory", "frame 340 64", "key u", "frame").contains("text \"Millstone Grinder\" at 146,45"));
        assertTrue(Host.run("open inventory", "frame 340 64", "key a", "frame 0 0").contains("millworks:grinder at 5,23"));
        assertTrue(Host.run("frame 340 64", "key k").contains("screen PlannerScreen"));
    }
}
