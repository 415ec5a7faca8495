// Stand-in for the host (Minecraft): the parameters of a loot roll, checked against the set the roll needs.
package net.minecraft.world.level.storage.loot;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextKeySet;

/** Only checked: nothing here reads the values. */
public class LootParams {
    private LootParams() {
    }

    public static class Builder {
        private final Set<ContextKey<?>> given = new HashSet<>();

        public Builder(ServerLevel level) {
        }

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            given.add(key);
            return this;
        }

        /** Throws when a parameter the set requires is missing. */
        public LootParams create(ContextKeySet set) {
            for (ContextKey<?> key : set.required())
                if (!given.contains(key)) throw new IllegalArgumentException("Missing loot parameter " + key.name());
            return new LootParams();
        }
    }
}
