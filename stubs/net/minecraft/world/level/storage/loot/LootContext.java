// Stand-in for the host (Minecraft): a loot roll's context, handed to number providers.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public class LootContext {
    private final LootParams params;

    private LootContext(LootParams params) {
        this.params = params;
    }

    public static class Builder {
        private final LootParams params;

        public Builder(LootParams params) {
            this.params = params;
        }

        /** `randomSequence` is not used: rolls take the shared random. */
        public LootContext create(Optional<Identifier> randomSequence) {
            return new LootContext(params);
        }
    }
}
