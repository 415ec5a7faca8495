// Stand-in for the host (Minecraft): an immutable stack description, for recipe results and displays.
package net.minecraft.world.item;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public record ItemStackTemplate(Holder<Item> item, int count, DataComponentPatch components) {
    /** {"id": "ns:path", "count": n, "components": {...}}; fails when the id is no registered item or is air. */
    public static final Codec<ItemStackTemplate> CODEC = Codec.of(ItemStackTemplate::fromJson, ItemStackTemplate::toJson);

    public ItemStackTemplate(Item item) {
        this(BuiltInRegistries.ITEM.wrapAsHolder(item), 1, DataComponentPatch.EMPTY);
    }

    public static ItemStackTemplate fromNonEmptyStack(ItemStack stack) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Empty stack");
        return new ItemStackTemplate(stack.typeHolder(), stack.getCount(), stack.getComponentsPatch());
    }

    public ItemStack create() {
        return new ItemStack(item, count, components);
    }

    private static ItemStackTemplate fromJson(JsonElement json) {
        JsonObject o = json.getAsJsonObject();
        Identifier id = Identifier.parse(o.get("id").getAsString());
        Holder<Item> item = BuiltInRegistries.ITEM.get(id).orElseThrow(() -> new IllegalArgumentException("Unknown item: " + id));
        if (item.value() == Items.AIR) throw new IllegalArgumentException("Air is no stack");
        int count = o.has("count") ? o.get("count").getAsInt() : 1;
        if (count <= 0) throw new IllegalArgumentException("Count must be positive: " + count);
        DataComponentPatch patch = o.has("components") ? DataComponentPatch.CODEC.decode(o.get("components")) : DataComponentPatch.EMPTY;
        return new ItemStackTemplate(item, count, patch);
    }

    private static JsonElement toJson(ItemStackTemplate t) {
        Identifier id = BuiltInRegistries.ITEM.getKey(t.item.value());
        if (id == null) throw new IllegalStateException("Unregistered item");
        JsonObject o = new JsonObject();
        o.addProperty("id", id.toString());
        if (t.count != 1) o.addProperty("count", t.count);
        if (!t.components.isEmpty()) o.add("components", DataComponentPatch.CODEC.encode(t.components));
        return o;
    }
}
