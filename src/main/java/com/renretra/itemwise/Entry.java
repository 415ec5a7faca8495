/*
 * Turns each kind of recipe display into one uniform record and sends it over the network field by
 * field. `of` picks the layout and the input list from the display's concrete type, and the short
 * constructor leaves `extra` and `notes` empty and `note` as an empty string. `read` must consume
 * fields in exactly the order `write` emits them, since neither stores names or lengths beyond the
 * list counts.
 */
package com.renretra.itemwise;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.display.FurnaceRecipeDisplay;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapedCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.crafting.display.SmithingRecipeDisplay;
import net.minecraft.world.item.crafting.display.StonecutterRecipeDisplay;

/// One recipe, flattened to plain data that can be sent over the network.
/// `layout` is `GRID` for crafting, `COOK` for furnace recipes and `LINE` for
/// everything shown as a row of inputs.
public record Entry(Identifier id, Identifier type, int layout,
                    int w, int h, List<SlotDisplay> inputs, SlotDisplay result, List<SlotDisplay> extra,
                    SlotDisplay station, int time, float xp, List<String> notes, String note) {
    /**
     * Short form for recipe displays, which carry no extra slots or notes.
     */
    public Entry(Identifier id, Identifier type, int layout, int w, int h, List<SlotDisplay> inputs, SlotDisplay result, SlotDisplay station, int time, float xp) {
        this(id, type, layout, w, h, inputs, result, List.of(), station, time, xp, List.of(), "");
    }

    public static final int GRID = 0, COOK = 1, LINE = 2;

    /**
     * `w` is zero only for layouts built without a width, so a shaped 3x3 recipe gives `w` 3 and
     * returns false, while a shapeless one gives `w` 0 and returns true.
     */
    public boolean shapeless() {
        return layout == GRID && w == 0;
    }

    /**
     * `others` is used only by the default branch, as the input row for display types not matched
     * above; a shapeless recipe keeps width and height at 0 to mark it apart from shaped ones.
     */
    public static Entry of(Identifier id, Identifier type, RecipeDisplay d, List<SlotDisplay> others) {
        return switch (d) {
            case ShapedCraftingRecipeDisplay s -> new Entry(id, type, GRID, s.width(), s.height(), s.ingredients(), s.result(), s.craftingStation(), 0, 0);
            case ShapelessCraftingRecipeDisplay s -> new Entry(id, type, GRID, 0, 0, s.ingredients(), s.result(), s.craftingStation(), 0, 0);
            // Inputs are always the ingredient first, then the fuel, so readers can index them by
            // position; duration and experience go into `time` and `xp`.
            case FurnaceRecipeDisplay f -> new Entry(id, type, COOK, 0, 0, List.of(f.ingredient(), f.fuel()), f.result(), f.craftingStation(), f.duration(), f.experience());
            case StonecutterRecipeDisplay s -> new Entry(id, type, LINE, 0, 0, List.of(s.input()), s.result(), s.craftingStation(), 0, 0);
            // Smithing inputs keep the template, base and addition order.
            case SmithingRecipeDisplay s -> new Entry(id, type, LINE, 0, 0, List.of(s.template(), s.base(), s.addition()), s.result(), s.craftingStation(), 0, 0);
            default -> new Entry(id, type, LINE, 0, 0, others, d.result(), d.craftingStation(), 0, 0);
        };
    }

    /**
     * The order of these writes is the wire format, and `read` mirrors it step for step.
     */
    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeIdentifier(id);
        buf.writeIdentifier(type);
        // Written as a byte, which holds the three layout values.
        buf.writeByte(layout);
        buf.writeVarInt(w);
        buf.writeVarInt(h);
        list(buf, inputs);
        SlotDisplay.STREAM_CODEC.encode(buf, result);
        list(buf, extra);
        SlotDisplay.STREAM_CODEC.encode(buf, station);
        buf.writeVarInt(time);
        buf.writeFloat(xp);
        // Notes are written as a count followed by that many strings, the same length-prefixed
        // scheme that `list` uses for slot displays.
        buf.writeVarInt(notes.size());
        for (String n : notes) buf.writeUtf(n);
        buf.writeUtf(note);
    }

    private static void list(RegistryFriendlyByteBuf buf, List<SlotDisplay> list) {
        buf.writeVarInt(list.size());
        for (SlotDisplay s : list) SlotDisplay.STREAM_CODEC.encode(buf, s);
    }

    /**
     * Reads the count written by the writer `list`, then decodes that many displays; a count of
     * zero gives an empty list.
     */
    private static List<SlotDisplay> list(RegistryFriendlyByteBuf buf) {
        List<SlotDisplay> out = new ArrayList<>();
        for (int n = buf.readVarInt(); n > 0; n--) out.add(SlotDisplay.STREAM_CODEC.decode(buf));
        return out;
    }

    public static Entry read(RegistryFriendlyByteBuf buf) {
        Identifier id = buf.readIdentifier();
        Identifier type = buf.readIdentifier();
        int layout = buf.readByte();
        int w = buf.readVarInt();
        int h = buf.readVarInt();
        List<SlotDisplay> inputs = list(buf);
        SlotDisplay result = SlotDisplay.STREAM_CODEC.decode(buf);
        List<SlotDisplay> extra = list(buf);
        SlotDisplay station = SlotDisplay.STREAM_CODEC.decode(buf);
        int time = buf.readVarInt();
        float xp = buf.readFloat();
        List<String> notes = new ArrayList<>();
        for (int n = buf.readVarInt(); n > 0; n--) notes.add(buf.readUtf());
        // The single `note` is read last, matching its position in `write`.
        return new Entry(id, type, layout, w, h, inputs, result, extra, station, time, xp, notes, buf.readUtf());
    }
}
