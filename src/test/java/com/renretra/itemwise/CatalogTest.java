/*
 * Checks the recipe catalog the client builds on join, using a copied world to which start() adds
 * items and recipe files. Three of those recipes are expected to be left out, and brew.json probes
 * brewing. start() writes the files before Host.start, so the single host start reads them for the
 * whole class. The join output is kept in joined for the tests that check the logged counts. Tests
 * query RecipeIndex through rec and producing, read recipes directly through RecipeReader, and
 * drive the screen with Host.run frame and key commands.
 */
package com.renretra.itemwise;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renretra.itemwise.client.Rec;
import com.renretra.itemwise.client.RecipeIndex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.display.SlotDisplay;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** On a copy of the default world with a few more items and recipes. */
class CatalogTest {
    /**
     * Output of the join and open inventory commands run in start(); the tests that check the
     * left-out summary search it.
     */
    static String joined;

    static Item item(String id) {
        // Looks an item up by its full namespaced id in the built-in item registry.
        return BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
    }

    static List<String> ids(List<ItemStack> stacks) {
        // Renders each stack as its count then its registry id, so a single wheat gives "1
        // minecraft:wheat" and tests can compare plain string lists.
        return stacks.stream().map(s -> s.getCount() + " " + BuiltInRegistries.ITEM.getKey(s.getItem())).toList();
    }

    static Rec rec(String id) {
        // Looks a catalog entry up by recipe id; the tests treat a null result as the recipe
        // having been left out.
        return RecipeIndex.byId(Identifier.parse(id));
    }

    @BeforeAll
    static void start() throws Exception {
        // The world is copied and edited before Host.start because the host starts only once per
        // JVM, and the world is read then.
        Path world = Host.copyWorld("w");
        Path items = world.resolve("items.json");
        JsonObject json = JsonParser.parseString(Files.readString(items)).getAsJsonObject();
        // Appends three item definitions to items.json: minecraft:bundle turned off, a plain
        // millworks:mixer_part, and millworks:cauldron_of_mixing marked as a block, which the
        // station test relies on.
        for (String s : List.of("{id:'minecraft:bundle',enabled:false}", "{id:'millworks:mixer_part'}", "{id:'millworks:cauldron_of_mixing',block:true}"))
            json.getAsJsonArray("items").add(JsonParser.parseString(s));
        Files.writeString(items, json.toString());
        Path r = world.resolve("data/millworks/recipe");
        // bundle.json is a valid recipe whose result is turned off, none.json has no output,
        // long_name's result carries a 40000 character custom name, and brew.json lists two items,
        // two potions and two reagent items.
        Files.writeString(r.resolve("bundle.json"), "{type:'minecraft:crafting_shapeless',ingredients:['minecraft:book'],result:{id:'minecraft:bundle'}}");
        Files.writeString(r.resolve("none.json"), "{type:'millworks:mixing',inputs:['millworks:flour']}");
        Files.writeString(r.resolve("long_name.json"), "{type:'minecraft:crafting_shapeless',ingredients:['minecraft:egg'],"
                + "result:{id:'minecraft:stick',components:{'minecraft:custom_name':'" + "x".repeat(40000) + "'}}}");
        Files.writeString(r.resolve("brew.json"), "{type:'minecraft:brewing',input:{items:['minecraft:potion','minecraft:glass_bottle'],"
                + "potions:['minecraft:water','minecraft:awkward']},reagent:{items:['minecraft:egg','minecraft:book']},result:{id:'minecraft:diamond'}}");
        Host.start(world.toString());
        // Joining and opening the inventory builds the index; the output includes the left-out
        // summary that later tests check.
        joined = Host.run("join", "open inventory");
    }

    @Test
    void aJoinedPlayersIndexHoldsTheWorldsRecipes() {
        // Bread is a 3 by 1 grid recipe, so its second input slot holds wheat, and its station is
        // the crafting table.
        Rec bread = RecipeIndex.producing(new ItemStack(item("minecraft:bread"))).getFirst();
        assertEquals(List.of(Entry.GRID, 3, 1), List.of(bread.e.layout(), bread.gridWidth(), bread.gridHeight()));
        assertEquals(List.of("1 minecraft:wheat"), ids(bread.inputs().get(1)));
        assertEquals(item("minecraft:crafting_table"), bread.station().getItem());
        Rec beef = rec("minecraft:cooked_beef");
        // Cooking entries carry a time in ticks and an xp value: 200 ticks and 0.35 for cooked
        // beef, made in a furnace.
        assertEquals(List.of(Entry.COOK, 200, 0.35f), List.of(beef.e.layout(), beef.e.time(), beef.e.xp()));
        assertEquals(List.of("1 minecraft:cooked_beef"), ids(beef.outputs()));
        assertEquals(item("minecraft:furnace"), beef.station().getItem());
        // a display of its own kind, data added
        Rec oil = rec("millworks:oil_from_pressing_wheat_seeds");
        // The pressing recipe uses the line layout with one held item and a note of 3 s; its
        // inputs are the seeds, then a glass bottle.
        assertEquals(List.of(Entry.LINE, 1, "3 s"), List.of(oil.e.layout(), oil.held(), oil.e.note()));
        assertEquals(List.of(List.of("1 minecraft:wheat_seeds"), List.of("1 minecraft:glass_bottle")),
                oil.inputs().stream().map(CatalogTest::ids).toList());
        // key u over a list item
        Matcher at = Pattern.compile("minecraft:stone at (\\d+),(\\d+)").matcher(Host.run("frame 300 100"));
        // The frame dump prints each item's position, so the stone's coordinates are found first
        // and then hovered.
        assertTrue(at.find());
        // The frame at 10,10 after u shows a Stonecutter recipe that takes stone, and escape
        // closes it so that later tests start from the inventory.
        String shown = Host.run("frame " + at.group(1) + " " + at.group(2), "key u", "frame 10 10", "key escape");
        assertTrue(shown.contains("text \"Stonecutter\""), shown);
        assertTrue(shown.contains("item 2 minecraft:stone_slab") && shown.contains("item 1 minecraft:stone_bricks"), shown);
    }

    @Test
    void failedRecipesAreLeftOutAndCounted() {
        // The summary gives a total and a count per type; long_name and none are absent, while
        // minecraft:stick is still indexed although long_name's result is also a stick.
        assertTrue(joined.contains("left out 4 (millworks:mixing 1, minecraft:crafting 2)"), joined);
        assertNull(rec("millworks:long_name"));
        assertNull(rec("millworks:none"));
        assertNotNull(rec("minecraft:stick"));
    }

    @Test
    void aRecipeForATurnedOffItemIsLeftOut() {
        // Absent because its result item is turned off in items.json, even though the recipe
        // itself parses.
        assertNull(rec("millworks:bundle"));
        assertTrue(joined.contains(" 1 read from recipe data") && joined.contains("minecraft:crafting 2)"), joined);
    }

    @Test
    void brewingHasOnePartPerItemAndPotion() {
        // Two input items times two potions give four parts in the first composite; the reagent
        // composite holds its two items.
        List<SlotDisplay> in = rec("millworks:brew").e.inputs();
        assertEquals(4, ((SlotDisplay.Composite) in.get(0)).contents().size());
        assertEquals(2, ((SlotDisplay.Composite) in.get(1)).contents().size());
        // A vanilla brewing recipe from the world's data: its potion input is a stack display, its
        // reagent a plain item display, and the brewing stand is its station.
        Rec awkward = rec("minecraft:awkward_potion");
        assertInstanceOf(SlotDisplay.ItemStackSlotDisplay.class, awkward.e.inputs().get(0));
        assertInstanceOf(SlotDisplay.ItemSlotDisplay.class, awkward.e.inputs().get(1));
        assertEquals(item("minecraft:brewing_stand"), awkward.station().getItem());
    }

    @Test
    void fuelsCompostAndRepairsComeFromComponents() {
        // Fuel, composting and anvil repair entries are generated under the itemwise namespace
        // with ids of the form kind/namespace/path; coal's 1600 tick burn gives 80 s and 8 smelts
        // at 200 ticks each.
        assertEquals("Burns 80 s, smelts 8", rec("itemwise:fuel/minecraft/coal").e.note());
        // Only the number before the percent sign is parsed, and any value in the open range 55 to
        // 75 passes.
        int chance = Integer.parseInt(rec("itemwise:composting/minecraft/wheat").e.note().split("%")[0]);
        assertTrue(chance > 55 && chance < 75, "" + chance);
        // The repair entry goes from a pickaxe at damage 187, plus one iron ingot, to one at
        // damage 125.
        Rec repair = rec("itemwise:anvil_repair/minecraft/iron_pickaxe");
        assertEquals(187, repair.inputs().get(0).getFirst().getDamageValue());
        assertEquals(List.of("1 minecraft:iron_ingot"), ids(repair.inputs().get(1)));
        assertEquals(125, repair.output().getDamageValue());
    }

    static RecipeReader read(String json) {
        // Decodes the JSON through the recipe codec and hands it to RecipeReader, which returns
        // null when it finds no result, as the last assertion below shows.
        Recipe<?> recipe = Recipe.DIRECT_CODEC.decode(JsonParser.parseString(json));
        return RecipeReader.read(recipe, RegistryAccess.INSTANCE);
    }

    static String names(List<SlotDisplay> slots) {
        // Resolves each slot display to stacks with an empty context and renders them with ids,
        // giving one bracketed list per slot.
        return slots.stream().map(d -> ids(d.resolveForStacks(new ContextMap(Map.of())))).toList().toString();
    }

    @Test
    void recipeReaderWalksTheData() {
        // An unknown recipe type is read by its field names: inputs, fluid and other become inputs
        // in that order; output, byproducts and product become outputs; group and conditions add
        // nothing.
        RecipeReader r = read("{type:'millworks:mixing',group:'minecraft:coal',conditions:[{x:'minecraft:stick'}],"
                + "inputs:['#c:ingots/iron','millworks:flour'],fluid:'#minecraft:lava',other:['minecraft:egg','minecraft:book'],"
                + "output:{item:'millworks:stew',count:3},byproducts:[{id:'millworks:bran',chance:0.1}],"
                + "product:'minecraft:water',mixing_time:30,xp:1.0}");
        // The iron ingots tag resolves to the iron ingot, and the lava fluid tag shows as a lava
        // bucket.
        assertEquals("[[1 minecraft:iron_ingot], [1 millworks:flour], [1 minecraft:lava_bucket], [1 minecraft:egg, 1 minecraft:book]]", names(r.in));
        assertEquals("[[3 millworks:stew], [1 millworks:bran], [1 minecraft:water_bucket]]", names(r.out));
        // Notes run parallel to the outputs: the byproduct's chance of 0.1 becomes "10% chance",
        // and the others are empty.
        assertEquals(List.of("", "10% chance", ""), r.outNotes);
        assertEquals("[[1 minecraft:bowl]]", names(r.held)); // the stew's remainder
        // mixing_time is read as ticks, so 30 / 20 gives 1.5 s, and an xp of 1.0 prints as 1 xp.
        assertEquals("1.5 s, 1 xp", r.note());
        // A bowl field becomes the held item, a chance of 0.5 gives "50% chance", and a time of
        // 200 ticks gives 10 s.
        RecipeReader held = read("{type:'a:b',ingredient:'minecraft:wheat',bowl:'minecraft:glass_bottle',results:[{id:'millworks:stew',chance:0.5}],time:200}");
        assertEquals("[[1 minecraft:glass_bottle]]", names(held.held));
        assertEquals(List.of("50% chance"), held.outNotes);
        assertEquals("10 s", held.note());
        // the remainder is an ingredient already
        assertTrue(read("{type:'a:b',ingredient:'minecraft:bowl',result:'millworks:stew'}").held.isEmpty());
        // With no result field at all, the reader returns null.
        assertNull(read("{type:'a:b',ingredient:'minecraft:bowl'}"));
    }

    static Item station(String type) {
        // Returns the item of the guessed station, or null when RecipeReader gives anything other
        // than a single-item display.
        SlotDisplay d = RecipeReader.station(Identifier.parse(type));
        return d instanceof SlotDisplay.ItemSlotDisplay i ? i.item().value() : null;
    }

    @Test
    void stationIsGuessedFromTheTypesName() {
        // The station comes from the type's path: grinding finds the grinder, mixing finds the
        // mixer part rather than the cauldron block, x/piping finds the copper fluid pipe, and
        // smelting finds none.
        assertEquals(item("millworks:grinder"), station("millworks:grinding"));
        assertEquals(item("millworks:mixer_part"), station("millworks:mixing")); // a prefix beats a block
        assertEquals(item("millworks:copper_fluid_pipe"), station("millworks:x/piping"));
        assertNull(station("minecraft:smelting"));
    }

    @Test
    void theCatalogIsBuiltOncePerRecipeManager() {
        // Reloading rebuilds the catalog and logs it; leaving and rejoining logs nothing, and
        // bread still has a single recipe, so entries are not added twice.
        assertTrue(Host.run("reload").contains("[Itemwise] "));
        assertFalse(Host.run("leave", "join", "open inventory").contains("[Itemwise] "));
        assertEquals(1, RecipeIndex.producing(new ItemStack(item("minecraft:bread"))).size());
    }
}
