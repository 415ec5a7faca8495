// Stand-in for the host (Minecraft): the components a stack has beyond its item's defaults.
package net.minecraft.core.component;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());

    /** {"minecraft:damage": 5, "minecraft:potion_contents": "minecraft:healing", "minecraft:custom_name": "..."} */
    public static final Codec<DataComponentPatch> CODEC = Codec.of(json -> {
        Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
            // Only the three types listed in byId are known here, and a "!"-prefixed removal key
            // is not read; the game's patch codec accepts any registered component and removals.
            DataComponentType<?> type = byId(Identifier.parse(e.getKey()));
            map.put(type, read(type, e.getValue()));
        }
        return of(map);
    }, patch -> {
        JsonObject o = new JsonObject();
        patch.map.forEach((type, value) -> o.add(type.id().toString(), write(type, value)));
        return o;
    });

    /** The JSON form above, as text. */
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = StreamCodec.of(
            (buf, patch) -> buf.writeUtf(CODEC.encode(patch).toString()), buf -> CODEC.decode(JsonParser.parseString(buf.readUtf())));

    private final Map<DataComponentType<?>, Object> map;

    private DataComponentPatch(Map<DataComponentType<?>, Object> map) {
        this.map = map;
    }

    public static DataComponentPatch of(Map<DataComponentType<?>, Object> map) {
        return map.isEmpty() ? EMPTY : new DataComponentPatch(Collections.unmodifiableMap(new LinkedHashMap<>(map)));
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Map<DataComponentType<?>, Object> map() {
        return map;
    }

    private static DataComponentType<?> byId(Identifier id) {
        for (DataComponentType<?> t : new DataComponentType<?>[] {DataComponents.DAMAGE, DataComponents.POTION_CONTENTS, DataComponents.CUSTOM_NAME}) {
            if (t.id().equals(id)) return t;
        }
        throw new IllegalArgumentException("Unknown stack component: " + id);
    }

    private static Object read(DataComponentType<?> type, JsonElement json) {
        if (type == DataComponents.DAMAGE) return json.getAsInt();
        if (type == DataComponents.CUSTOM_NAME) return json.getAsString();
        // Potion contents are read only as a bare potion id string; the game's codec also takes an
        // object form with custom effects and colour.
        Identifier id = Identifier.parse(json.getAsString());
        Holder<Potion> potion = BuiltInRegistries.POTION.get(id).orElseThrow(() -> new IllegalArgumentException("Unknown potion: " + id));
        return new PotionContents(potion);
    }

    private static JsonElement write(DataComponentType<?> type, Object value) {
        if (type == DataComponents.DAMAGE) return new JsonPrimitive((Integer) value);
        if (type == DataComponents.CUSTOM_NAME) return new JsonPrimitive((String) value);
        if (type == DataComponents.POTION_CONTENTS) {
            Identifier id = BuiltInRegistries.POTION.getKey(((PotionContents) value).potion().value());
            if (id == null) throw new IllegalStateException("Unregistered potion");
            return new JsonPrimitive(id.toString());
        }
        throw new IllegalStateException("Can't write component " + type.id());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentPatch p && map.equals(p.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
