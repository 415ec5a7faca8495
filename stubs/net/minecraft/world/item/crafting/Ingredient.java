// Stand-in for the host (Minecraft): a set of items one recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public final class Ingredient {
    /** "ns:id", "#ns:tag" or a list of ids. */
    public static final Codec<Ingredient> CODEC = Codec.of(Ingredient::fromJson, Ingredient::toJson);

    private final HolderSet<Item> values;

    private Ingredient(HolderSet<Item> values) {
        this.values = values;
    }

    public static Ingredient of(Stream<Item> items) {
        return new Ingredient(HolderSet.direct(items.map(BuiltInRegistries.ITEM::wrapAsHolder).toList()));
    }

    public boolean test(ItemStack stack) {
        return !stack.isEmpty() && items().anyMatch(h -> h.value() == stack.getItem());
    }

    public boolean isEmpty() {
        return values.size() == 0;
    }

    public Stream<Holder<Item>> items() {
        return values.stream();
    }

    /** A tag shows as the tag; a list as its items. */
    public SlotDisplay display() {
        // The host wraps even a single item in a Composite and pairs each item with its crafting
        // remainder, but this stub returns a lone item bare and shows no remainder.
        if (values.unwrapKey().isPresent()) return new SlotDisplay.TagSlotDisplay(values);
        List<SlotDisplay> items = items().<SlotDisplay>map(SlotDisplay.ItemSlotDisplay::new).toList();
        return items.size() == 1 ? items.getFirst() : new SlotDisplay.Composite(items);
    }

    /** A registered item other than air, by id. */
    private static Holder<Item> item(String id) {
        return BuiltInRegistries.ITEM.get(Identifier.parse(id)).<Holder<Item>>map(h -> h)
                .filter(h -> h.value() != Items.AIR)
                .orElseThrow(() -> new IllegalArgumentException("Unknown item " + id));
    }

    private static Ingredient fromJson(JsonElement json) {
        if (json.isJsonArray()) {
            List<Holder<Item>> items = json.getAsJsonArray().asList().stream().map(e -> item(e.getAsString())).toList();
            if (items.isEmpty()) throw new IllegalArgumentException("Empty ingredient");
            return new Ingredient(HolderSet.direct(items));
        }
        if (!json.isJsonPrimitive() || !json.getAsJsonPrimitive().isString()) throw new IllegalArgumentException("Not an ingredient: " + json);
        String s = json.getAsString();
        if (!s.startsWith("#")) return new Ingredient(HolderSet.direct(List.of(item(s))));
        TagKey<Item> tag = TagKey.create(Registries.ITEM, Identifier.parse(s.substring(1)));
        return new Ingredient(BuiltInRegistries.ITEM.get(tag)
                .orElseThrow(() -> new IllegalArgumentException("Unknown item tag " + s)));
    }

    private static JsonElement toJson(Ingredient in) {
        if (in.values.unwrapKey().isPresent()) return new JsonPrimitive("#" + in.values.unwrapKey().get().location());
        List<String> ids = in.items().map(h -> String.valueOf(BuiltInRegistries.ITEM.getKey(h.value()))).toList();
        if (ids.size() == 1) return new JsonPrimitive(ids.getFirst());
        JsonArray array = new JsonArray();
        ids.forEach(array::add);
        return array;
    }
}
