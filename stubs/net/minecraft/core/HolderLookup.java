// Stand-in for the host (Minecraft): registry lookups handed to codecs and recipe readers.
package net.minecraft.core;

import java.util.Optional;

import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderLookup {
    interface Provider {
        <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<T>> key);

        /** The stand-in's registries are global, so the ops need nothing added. */
        default <V> DynamicOps<V> createSerializationContext(DynamicOps<V> ops) {
            return ops;
        }
    }

    interface RegistryLookup<T> {
        Optional<HolderSet.Named<T>> get(TagKey<T> tag);
    }
}
