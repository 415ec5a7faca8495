// Stand-in for the host (Minecraft): typed values by key, for slot display contexts.
package net.minecraft.util.context;

import java.util.Map;

import org.jspecify.annotations.Nullable;

public class ContextMap {
    private final Map<ContextKey<?>, Object> values;

    public ContextMap(Map<ContextKey<?>, Object> values) {
        this.values = Map.copyOf(values);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(ContextKey<T> key) {
        return (T) values.get(key);
    }
}
