/*
 * Round-trips one Entry of each layout, grid, cook and line, through a RegistryFriendlyByteBuf.
 * Reading must give back an equal entry and consume every written byte. Between them the entries
 * use single items, a stack of 4, a tag, a composite, and the empty and any-fuel displays.
 */
package com.renretra.itemwise;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.SlotDisplay;

import org.junit.jupiter.api.Test;

class EntryTest {
    private static SlotDisplay item(String path) {
        // Wraps an item from the built-in registry as a plain item display.
        return new SlotDisplay.ItemSlotDisplay(BuiltInRegistries.ITEM.wrapAsHolder(Items.get(path, false)));
    }

    @Test
    void entriesOfEachLayoutComeBackEqual() {
        // Starts the host so that the registries and tags such as minecraft:logs exist before the
        // displays are built.
        Host.start();
        SlotDisplay stack = new SlotDisplay.ItemStackSlotDisplay(new ItemStackTemplate(
                BuiltInRegistries.ITEM.wrapAsHolder(Items.get("stick", false)), 4, DataComponentPatch.EMPTY));
        SlotDisplay tag = new SlotDisplay.TagSlotDisplay(BuiltInRegistries.ITEM.get(
                TagKey.create(Registries.ITEM, Identifier.parse("minecraft:logs"))).orElseThrow());
        SlotDisplay composite = new SlotDisplay.Composite(List.of(item("coal"), stack));
        Identifier id = Itemwise.id("test");
        // The line entry uses the longer constructor, which also takes a display list, a second
        // display, a list of notes and a note string, so the line layout's extra fields are
        // encoded too.
        List<Entry> entries = List.of(
                new Entry(id, Identifier.parse("minecraft:crafting"), Entry.GRID, 2, 1, List.of(tag, SlotDisplay.Empty.INSTANCE),
                        stack, item("crafting_table"), 0, 0),
                new Entry(id, Identifier.parse("minecraft:smelting"), Entry.COOK, 0, 0, List.of(item("coal"), SlotDisplay.AnyFuel.INSTANCE),
                        item("stick"), item("furnace"), 200, 0.35f),
                new Entry(id, Identifier.parse("millworks:grinding"), Entry.LINE, 0, 1, List.of(composite, item("bowl")),
                        stack, List.of(item("coal")), SlotDisplay.Empty.INSTANCE, 100, 0.5f, List.of("", "25% chance"), "5 s, 0.5 xp"));
        for (Entry e : entries) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.INSTANCE);
            e.write(buf);
            assertEquals(e, Entry.read(buf));
            // No readable bytes left shows that read consumed exactly what write produced.
            assertEquals(0, buf.readableBytes());
        }
    }
}
