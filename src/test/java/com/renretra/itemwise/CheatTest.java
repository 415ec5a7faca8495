/*
 * Tests cheat mode, where creative players and operators take items from the item list, along with
 * the give and trash packets and the config file behind them. start() writes a config holding only
 * enderChest before the host starts, so the mod must fill in the rest; enderAtStart records the
 * value it loaded. Each test starts from reset(), which closes screens, sets survival without op,
 * empties the 36 main slots and the carried stack, turns the cheat switch off and restores the
 * default config. Server-side checks use the integrated server's player through sp(), or fresh
 * ServerPlayer objects whose messages and drops can be inspected.
 */
package com.renretra.itemwise;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renretra.itemwise.client.Store;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Default window 480x270: the cheat toggle at 460,255, the list's anvil 370,24, book 388,24; hotbar slot 0 at 165,199. */
class CheatTest {
    /**
     * The config file in the temporary game folder; configFallbacks reads it, deletes it and
     * writes broken JSON into it.
     */
    private static Path config;
    /**
     * The enderChest value loaded at start, captured before any reset() replaces the config.
     */
    private static boolean enderAtStart;

    @BeforeAll
    static void start() throws Exception {
        Path game = Files.createTempDirectory("itemwise-cheat");
        config = game.resolve("config/itemwise.json");
        Files.createDirectories(config.getParent());
        // A partial config with only enderChest set to false, so loading must add the other keys
        // and keep this value.
        Files.writeString(config, "{\"enderChest\": false}");
        Host.start("--game", game.toString());
        Host.run("join");
        enderAtStart = Itemwise.config.enderChest;
    }

    private static ServerPlayer sp() {
        // The server player paired with the client connection.
        return ClientPlayNetworking.serverPlayer;
    }

    private static Item item(String path) {
        return Items.get(path, false);
    }

    @BeforeEach
    void reset() {
        // Survival without op and no open screen, so each cheat check depends only on what the
        // test sets.
        Host.run("close", "mode survival", "op off");
        // Slots 0 to 35 are the main inventory and hotbar; only these are cleared.
        for (int i = 0; i < 36; i++) sp().getInventory().setItem(i, ItemStack.EMPTY);
        sp().containerMenu.setCarried(ItemStack.EMPTY);
        Store.switches.cheat = false;
        // A new Config undoes any test's changes to cheats, chestRange or enderChest.
        Itemwise.config = new Itemwise.Config();
    }

    @Test
    void creativeClickInCheatModeTakesAStack() throws Exception {
        // The toggle at 460,255 turns cheat mode on, and a click on the anvil at 370,24 in
        // creative puts a full stack of 64 in slot 0; the switch is saved to
        // itemwise/switches.json beside the config.
        String out = Host.run("mode creative", "open inventory", "click 460 255", "click 370 24", "inv");
        assertTrue(out.contains("inventory: 0=64 minecraft:anvil\n"), out);
        assertTrue(Files.readString(config.resolveSibling("itemwise/switches.json")).contains("\"cheat\": true"));
    }

    @Test
    void cheatToggleOnlyWhenAllowed() {
        // In survival without op the toggle's tooltip is absent; op alone or creative alone shows
        // it, and cheats false hides it after a reload.
        assertFalse(Host.run("open inventory", "frame 460 255").contains("Cheat mode"));
        assertTrue(Host.run("op on", "frame 460 255").contains("Cheat mode: off"));
        assertTrue(Host.run("op off", "mode creative", "frame 460 255").contains("Cheat mode: off"));
        Itemwise.config.cheats = false;
        assertFalse(Host.run("reload", "frame 460 255").contains("Cheat mode"));
        Itemwise.config.cheats = true;
        assertTrue(Host.run("reload", "frame 460 255").contains("Cheat mode"));
        // switched on but no longer allowed: a list click shows recipes and takes nothing
        Store.switches.cheat = true;
        String out = Host.run("mode survival", "click 370 24", "inv");
        // The click falls back to showing recipes, and finds none for the anvil, while the
        // inventory stays empty.
        assertTrue(out.contains("No recipe makes Anvil") && out.contains("inventory: empty"), out);
    }

    @Test
    void listClicksInCheatMode() {
        Store.switches.cheat = true;
        // A right click on the book takes a single one, while a ctrl click on the anvil marks it
        // and takes nothing.
        String out = Host.run("mode creative", "open inventory", "click 388 24 right", "click 370 24 ctrl", "inv");
        assertTrue(out.contains("inventory: 0=1 minecraft:book\n"), out);
        assertTrue(Store.marked(new ItemStack(item("anvil"))));
        // A shift click on the anvil opens the planner, and the output names no anvil, so none was
        // given.
        out = Host.run("click 370 24 shift", "close", "open inventory", "inv");
        assertTrue(out.contains("screen PlannerScreen") && !out.contains("anvil"), out);
        // carrying a stack, a click on the list trashes it on both sides
        out = Host.run("click 165 199", "click 388 24", "inv");
        // The output shows the book carried, then ends with nothing carried, and the inventory is
        // empty.
        assertTrue(out.contains("carried: 1 minecraft:book") && out.contains("inventory: empty\n"), out);
        assertTrue(out.endsWith("carried: nothing\n"), out);
    }

    @Test
    void whoMayCheat() {
        List<Component> said = new ArrayList<>();
        // The anonymous subclass records each system message, so the refusal text and its style
        // can be checked.
        ServerPlayer p = new ServerPlayer(sp().level()) {
            @Override
            public void sendSystemMessage(Component message, boolean overlay) {
                said.add(message);
            }
        };
        // A new player is neither creative nor an operator, so give refuses, leaves slot 0 empty
        // and sends a red message.
        Itemwise.give(p, new ItemStack(item("stick"), 5));
        assertTrue(p.getInventory().getItem(0).isEmpty());
        assertEquals("Only creative players and operators can take items from the list", said.getFirst().getString());
        assertTrue(((MutableComponent) said.getFirst()).getStyles().contains(ChatFormatting.RED));
        p.creative = true;
        // Either creative mode or permission level 2 on its own is enough to cheat.
        assertTrue(Itemwise.cheater(p));
        p.creative = false;
        p.permissionLevel = 2;
        assertTrue(Itemwise.cheater(p));
        p.creative = true;
        // cheats false overrides both, and give then refuses again, adding a second message.
        Itemwise.config.cheats = false;
        assertFalse(Itemwise.cheater(p));
        Itemwise.give(p, new ItemStack(item("stick"), 5));
        assertTrue(p.getInventory().getItem(0).isEmpty());
        assertEquals(2, said.size());
    }

    @Test
    void giveClampsAndDropsWhenFull() {
        ServerPlayer p = new ServerPlayer(sp().level());
        p.creative = true;
        // 200 anvils are clamped to one stack of 64, and 5 pickaxes to 1, the pickaxe's stack
        // size.
        Itemwise.give(p, new ItemStack(item("anvil"), 200));
        Itemwise.give(p, new ItemStack(item("iron_pickaxe"), 5));
        assertEquals(64, p.getInventory().getItem(0).getCount());
        assertEquals(1, p.getInventory().getItem(1).getCount());
        // Slot 0 has room for 4 more anvils and every other slot holds 64 stone, so of the 64
        // given, 4 join slot 0 and 60 are dropped as one stack.
        p.getInventory().setItem(0, new ItemStack(item("anvil"), 60));
        for (int i = 1; i < 36; i++) p.getInventory().setItem(i, new ItemStack(item("stone"), 64));
        Itemwise.give(p, new ItemStack(item("anvil"), 64));
        assertEquals(64, p.getInventory().getItem(0).getCount());
        assertEquals(1, p.dropped.size());
        assertEquals(60, p.dropped.getFirst().getCount());
        assertTrue(p.dropped.getFirst().is(item("anvil")));
    }

    @Test
    void trashRefusedToOthers() {
        ItemStack held = new ItemStack(item("stick"), 7);
        sp().containerMenu.setCarried(held);
        // In survival the trash packet is refused and the carried stack stays; after switching to
        // creative, the same packet clears it.
        ClientPlayNetworking.send(new Itemwise.Trash());
        assertEquals(held, sp().containerMenu.getCarried());
        Host.run("mode creative");
        ClientPlayNetworking.send(new Itemwise.Trash());
        assertTrue(sp().containerMenu.getCarried().isEmpty());
    }

    @Test
    void configFallbacks() throws Exception {
        // the file written before the start lacked keys: they were written back, its own value kept
        String text = Files.readString(config);
        // chestRange 8 and cheats true are the defaults that were written back into the file.
        assertTrue(text.contains("\"chestRange\": 8") && text.contains("\"cheats\": true"), text);
        assertTrue(text.contains("\"enderChest\": false") && !enderAtStart, text);

        // A chest at 0,0,0 holds 5 stone, and the ender chest at 0,0,2 gives access to the
        // player's ender inventory, which then gets 3 pearls.
        Host.run("chest 0 0 0 stone 5", "enderchest 0 0 2");
        sp().getEnderChestInventory().setItem(0, new ItemStack(item("ender_pearl"), 3));
        Itemwise.config.enderChest = false;
        // nearbyCounts includes the ender inventory only while enderChest is true, and a
        // chestRange of 0 finds nothing at all.
        assertEquals(null, Itemwise.nearbyCounts(sp()).get(item("ender_pearl")));
        assertEquals(Integer.valueOf(5), Itemwise.nearbyCounts(sp()).get(item("stone")));
        Itemwise.config.enderChest = true;
        assertEquals(Integer.valueOf(3), Itemwise.nearbyCounts(sp()).get(item("ender_pearl")));
        Itemwise.config.chestRange = 0;
        assertTrue(Itemwise.nearbyCounts(sp()).isEmpty());

        Files.delete(config);
        reinit();
        // With the file deleted, the restart writes a full default config in which enderChest is
        // true.
        assertTrue(Files.readString(config).contains("\"enderChest\": true"));

        Files.writeString(config, "{not json");
        Itemwise.config.cheats = false;
        String err = reinit();
        // Unparseable JSON logs a notice and falls back to the defaults, restoring cheats to true,
        // and the broken file is left as it was.
        assertTrue(err.contains("Using the default config"), err);
        assertTrue(Itemwise.config.cheats && Itemwise.config.chestRange == 8);
        assertEquals("{not json", Files.readString(config));
    }

    /** Runs the mod's server start again, which reads the config again; returns what it logged. */
    private static String reinit() {
        // stderr is swapped for a buffer and restored in finally, so it is put back even if
        // onInitialize throws.
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true));
        try {
            new Itemwise().onInitialize();
        } finally {
            System.setErr(err);
        }
        return buf.toString();
    }
}
