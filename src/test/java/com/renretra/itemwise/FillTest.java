/*
 * Tests the filler that moves a recipe's ingredients into the open crafting grid, taking them from
 * the player's inventory and then from nearby storage, and the storage search behind it. Each test
 * calls fresh(), which moves the player 100 blocks further along x, opens a crafting table and
 * empties the inventory. fill() calls Filler.fill on the server player and captures chat by
 * swapping ServerPlayer.chat. grid() and chest() read back the results, and plus() finds the +
 * button on the recipe screen for tests that click through the client.
 */
package com.renretra.itemwise;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FillTest {
    /**
     * The single player on the integrated server, shared by every test.
     */
    static ServerPlayer p;
    /**
     * Counter for fresh(); each call puts the player at x = 100 times the new value.
     */
    static int spot;

    @BeforeAll
    static void join() {
        Host.run("join");
        p = Minecraft.getInstance().singleplayerServer.players.getFirst();
    }

    /** No storage around, empty inventory and crafting table. */
    static void fresh() {
        // Each test gets a spot 100 blocks from the last, far beyond the default chest range of 8,
        // so chests placed by earlier tests are not found.
        p.position = new BlockPos(100 * ++spot, 0, 0);
        Host.run("open crafting");
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) p.getInventory().setItem(i, ItemStack.EMPTY);
    }

    static int[] at(String frame, String what) {
        Matcher m = Pattern.compile(Pattern.quote(what) + " at (\\d+),(\\d+)").matcher(frame);
        assertTrue(m.find(), what);
        // Returns the printed coordinates shifted by 2 on each axis, so a click lands inside the
        // element rather than on its edge.
        return new int[] {Integer.parseInt(m.group(1)) + 2, Integer.parseInt(m.group(2)) + 2};
    }

    /** R over the item in the list; where the + button is. */
    static String plus(String item) {
        // Finds the item in the list, presses r over it to open its recipes, then finds the + text
        // in the next frame.
        int[] i = at(Host.run("frame 0 0"), "item 1 " + item);
        int[] b = at(Host.run("frame " + i[0] + " " + i[1], "key r", "frame 0 0"), "text \"+\"");
        return b[0] + " " + b[1];
    }

    static String grid() {
        // Lists the grid slots in order, with - for empty and the minecraft: namespace removed,
        // for example [1 wheat, -, ...].
        return Grid.of(p.containerMenu).slots().stream().map(s -> s.getItem().isEmpty() ? "-" : s.getItem().toString()).toList().toString().replace(" minecraft:", " ");
    }

    /**
     * The container block entity dx blocks along x from the player.
     */
    static Container chest(int dx) { return (Container) p.level().getBlockEntity(x(dx)); }

    static String fill(String recipe, boolean max) {
        StringBuilder said = new StringBuilder();
        var old = ServerPlayer.chat;
        // Filler's messages and drop notices go into the builder until the old hook is put back.
        ServerPlayer.chat = said::append;
        Filler.fill(p, Identifier.parse(recipe), max);
        ServerPlayer.chat = old;
        return said.toString();
    }

    @Test
    void plusFillsFromTheInventoryThenTheChest() {
        fresh();
        Host.run("give wheat 2", "chest 1 0 0 wheat 5");
        // 2 wheat come from the inventory and 1 from the chest of 5, leaving 4 there; bread's
        // three wheat fill the top row.
        String out = Host.run("click " + plus("minecraft:bread"), "inv");
        assertTrue(out.contains("screen CraftingScreen"), out);
        assertTrue(out.contains("inventory: empty"), out);
        assertTrue(out.contains("grid 3x3: [1 minecraft:wheat, 1 minecraft:wheat, 1 minecraft:wheat, -,"), out);
        assertEquals("4 minecraft:wheat", chest(1).getItem(0).toString());
    }

    @Test
    void tooSmallGridOrTooFewMovesNothing() {
        fresh();
        // Another menu: the crafting container shown whole.
        var small = new TransientCraftingContainer(2, 1); var big = new TransientCraftingContainer(3, 3);
        var menu = new AbstractContainerMenu(99) {
            public boolean stillValid(Player player) { return true; }
        };
        // The small grid's slots are added in reverse, 1 then 0, yet Grid.of picks the 2x1
        // container and orders its slots by container index.
        for (int i = 1; i >= 0; i--) menu.addSlot(new Slot(small, i, 0, 0));
        for (int i = 0; i < 8; i++) menu.addSlot(new Slot(big, i, 0, 0));
        Grid g = Grid.of(menu);
        assertEquals(List.of(2, 1, 0, 1), List.of(g.width(), g.height(), g.slots().getFirst().getContainerSlot(), g.slots().getLast().getContainerSlot()));
        var table = p.containerMenu;
        p.containerMenu = menu;
        // Each of these recipes needs more than the 2x1 grid offers, so each fill refuses and the
        // grid stays empty.
        for (String r : List.of("bread", "stick", "mushroom_stew"))
            assertEquals("[message] This recipe needs a bigger crafting grid", fill(r, false));
        assertEquals("[-, -]", grid());
        p.containerMenu = table;

        // With 1 wheat in the inventory and 1 in the grid there are 2 of bread's 3; a failed fill
        // leaves both where they were.
        p.getInventory().setItem(0, stack("wheat", 1));
        grid(4, stack("wheat", 1));
        assertEquals("[message] Not enough ingredients in your inventory", fill("bread", false));
        Host.run("chest 1 0 0");
        // With an empty chest placed, the message also names the chests nearby.
        assertEquals("[message] Not enough ingredients in your inventory and the chests nearby", fill("bread", true));
        assertEquals("[-, -, -, -, 1 wheat, -, -, -, -]", grid());
        assertEquals("1 minecraft:wheat", p.getInventory().getItem(0).toString());
    }

    @Test
    void oneMorePerClickShiftClampedToStack() {
        fresh();
        Host.run("give wheat 64", "chest 1 0 0 wheat 64 wheat 64 wheat 64");
        // Each fill without max adds one more craft: one wheat per slot, then two.
        fill("bread", false);
        assertEquals("[1 wheat, 1 wheat, 1 wheat, -, -, -, -, -, -]", grid());
        fill("bread", false);
        assertEquals("[2 wheat, 2 wheat, 2 wheat, -, -, -, -, -, -]", grid());
        // 256 wheat make 85 breads; a slot holds one stack.
        fill("bread", true);
        // The grid ends with 192 of the 256 wheat, the inventory's 64 taken first, leaving 64
        // spread over the chest's three slots.
        assertEquals("[64 wheat, 64 wheat, 64 wheat, -, -, -, -, -, -]", grid());
        assertTrue(p.getInventory().getItem(0).isEmpty());
        assertEquals(64, chest(1).getItem(0).getCount() + chest(1).getItem(1).getCount() + chest(1).getItem(2).getCount());
    }

    @Test
    void oldGridGoesToInventoryThenChestsElseDropped() {
        fresh();
        // Three wheat in each of the first three grid slots, 9 in all, must be cleared before the
        // planks go in.
        for (int i = 0; i < 3; i++) grid(i, stack("wheat", 3));
        p.getInventory().setItem(0, stack("wheat", 61));
        p.getInventory().setItem(1, stack("oak_planks", 4));
        for (int i = 2; i < 36; i++) p.getInventory().setItem(i, stack("stone", 64));
        // 26 stacks of stone and then 62 wheat, so the chest has room for just 2 more wheat.
        Host.run("chest 1 0 0" + " stone 64".repeat(26) + " wheat 62");
        int dropped = p.dropped.size();
        // Of the 9 wheat cleared, 3 top up the inventory's 61 to 64, 2 top up the chest's 62, and
        // the remaining 4 are dropped as 1 and 3.
        assertEquals("dropped 1 minecraft:wheatdropped 3 minecraft:wheat", fill("crafting_table", false));
        assertEquals(dropped + 2, p.dropped.size());
        assertEquals("64 minecraft:wheat", p.getInventory().getItem(0).toString());
        assertEquals("64 minecraft:wheat", chest(1).getItem(26).toString());
        assertEquals("[1 oak_planks, 1 oak_planks, -, 1 oak_planks, 1 oak_planks, -, -, -, -]", grid());
    }

    /**
     * Places a block entity in the player's level and returns it, so it can be compared with what
     * nearby() finds.
     */
    static BlockEntity put(BlockEntity be) { p.level().setBlockEntity(be); return be; }

    static BlockPos x(int dx) { return p.blockPosition().offset(dx, 0, 0); }

    static Object modded(String type, Block block, int dx) {
        // A one-slot container block entity of a newly registered type, showing the given block,
        // dx blocks along x.
        return put(new BaseContainerBlockEntity(BlockEntityType.register(Identifier.parse(type)), x(dx), block.defaultBlockState(), 1) {});
    }

    @Test
    void storageRules() {
        fresh();
        var cs = Blocks.CHEST.defaultBlockState();
        var chest = put(new ChestBlockEntity(x(-8), cs));
        var barrel = put(new BarrelBlockEntity(x(-7), Blocks.BARREL.defaultBlockState()));
        var shulker = put(new ShulkerBoxBlockEntity(x(-6), Blocks.SHULKER_BOX.defaultBlockState()));
        put(new FurnaceBlockEntity(x(-5), Blocks.FURNACE.defaultBlockState()));
        var tagged = modded("millworks:grinder", Blocks.CHEST, -4); // a block in #c:chests
        var worded = modded("millworks:oak_crate", Blocks.FURNACE, -3);
        modded("millworks:press", Blocks.FURNACE, -2);
        modded("lootr:lootr_chest", Blocks.CHEST, -1);
        ((ChestBlockEntity) put(new ChestBlockEntity(x(1), cs))).locked = true;
        put(new EnderChestBlockEntity(x(2), Blocks.ENDER_CHEST.defaultBlockState()));
        put(new EnderChestBlockEntity(x(3), Blocks.ENDER_CHEST.defaultBlockState()));
        put(new ChestBlockEntity(x(9), cs));
        // Found in order along x: the chest, barrel and shulker box, the grinder, and the
        // oak_crate container although its block is a furnace, then the ender inventory once for
        // two ender chests; the furnace, press, other modded chest, locked chest and far chest are
        // left out.
        assertEquals(List.of(chest, barrel, shulker, tagged, worded, p.getEnderChestInventory()), Itemwise.nearby(p));
        Itemwise.config.enderChest = false;
        // Without enderChest the ender inventory drops out, and a range of 0 finds nothing.
        assertEquals(List.of(chest, barrel, shulker, tagged, worded), Itemwise.nearby(p));
        Itemwise.config.chestRange = 0;
        assertEquals(List.of(), Itemwise.nearby(p));
        Itemwise.config = new Itemwise.Config();
        // Below the build height nothing is loaded.
        p.position = new BlockPos(100 * ++spot, -60, 0);
        // At y -60 the chest at y -65 is not found, while the one at y -64 is.
        put(new ChestBlockEntity(p.blockPosition().offset(0, -5, 0), cs));
        var low = put(new ChestBlockEntity(p.blockPosition().offset(0, -4, 0), cs));
        assertEquals(List.of(low), Itemwise.nearby(p));
    }

    @Test
    void tooltipMissingCountsGridAndStorage() {
        fresh();
        // One plank in the grid, one in the inventory and one in a chest: three of the four a
        // crafting table needs, so the tooltip lists one missing.
        grid(0, stack("oak_planks", 1));
        Host.run("give oak_planks 1", "chest 1 0 0 oak_planks 1");
        String plus = plus("minecraft:crafting_table");
        String tip = Host.run("frame " + plus);
        assertTrue(tip.contains("Takes from your inventory, then from storage within 8 blocks | Missing: |   1 x Oak Planks"), tip);
        // Storage is asked again every 40 ticks.
        Host.run("chest 2 0 0 birch_planks 1");
        assertTrue(Host.run("frame " + plus).contains("1 x Oak Planks"));
        assertFalse(Host.run("tick 40", "frame " + plus).contains("Missing"));
    }

    static ItemStack stack(String id, int n) {
        return new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)), n);
    }

    static void grid(int slot, ItemStack s) {
        // Sets a grid slot directly through its Slot, by its index in grid order.
        Grid.of(p.containerMenu).slots().get(slot).set(s);
    }
}
