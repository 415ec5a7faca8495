// Stand-in for the host (Minecraft): the parameters of a loot roll, checked against the set the roll needs.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextKeySet;
import net.minecraft.util.context.ContextMap;

public class LootParams {
    private final ServerLevel level;
    private final ContextMap params;

    private LootParams(ServerLevel level, ContextMap params) {
        this.level = level;
        this.params = params;
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            params.put(key, value);
            return this;
        }

        /** Throws when a parameter the set requires is missing. */
        public LootParams create(ContextKeySet set) {
            for (ContextKey<?> key : set.required())
                if (!params.containsKey(key)) throw new IllegalArgumentException("Missing loot parameter " + key.name());
            return new LootParams(level, new ContextMap(params));
        }
    }
}
