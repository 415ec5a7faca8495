// Stand-in for the host (Minecraft): a registry entry (or a bare value) with the tags it is in.
package net.minecraft.core;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Stream<TagKey<T>> tags();

    default boolean is(TagKey<T> tag) {
        return tags().anyMatch(tag::equals);
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    /** A value that is in no registry, so in no tag. */
    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Stream<TagKey<T>> tags() {
            return Stream.empty();
        }
    }

    /** The one holder a registry keeps for each of its ids. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        T value;
        Set<TagKey<T>> tags = new LinkedHashSet<>();

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return tags.stream();
        }

        @Override
        public String toString() {
            return "Reference{" + key.identifier() + "}";
        }
    }
}
