// Stand-in for the host (Minecraft): one registry of ids to values, with its bound tags.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import org.jspecify.annotations.Nullable;

public class Registry<T> implements Iterable<T>, HolderLookup.RegistryLookup<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Adds the value under the id; an id already present keeps its reference and gets the new value. */
    public Holder.Reference<T> register(Identifier id, T value) {
        // Unlike the game's registries, which reject a duplicate id and refuse any registration
        // once frozen, this stub accepts a registration at any time and re-points an existing id
        // to the new value.
        Holder.Reference<T> ref = byId.get(id);
        if (ref == null) {
            ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
            byId.put(id, ref);
        } else {
            byValue.remove(ref.value);
            ref.value = value;
        }
        byValue.put(value, ref);
        return ref;
    }

    /** Replaces every tag of this registry and each reference's tag set. */
    public void bindTags(Map<Identifier, List<Holder<T>>> bound) {
        tags.clear();
        for (Holder.Reference<T> ref : byId.values()) ref.tags = new LinkedHashSet<>();
        bound.forEach((id, members) -> {
            TagKey<T> tag = TagKey.create(key, id);
            tags.put(tag, new HolderSet.Named<>(tag, members));
            for (Holder<T> h : members) {
                if (h instanceof Holder.Reference<T> ref) ref.tags.add(tag);
            }
        });
    }

    public @Nullable Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    public @Nullable T getValue(Identifier id) {
        Holder.Reference<T> ref = byId.get(id);
        return ref == null ? null : ref.value;
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(getValue(id));
    }

    @Override
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(Holder.Reference::value).iterator();
    }
}
