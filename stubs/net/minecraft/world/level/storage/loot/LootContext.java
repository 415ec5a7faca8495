// Stand-in for the host (Minecraft): a loot roll's context, handed to number providers.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/** No number provider here reads its context, so it holds nothing. */
public class LootContext {
    private LootContext() {
    }

    public static class Builder {
        public Builder(LootParams params) {
        }

        /** `randomSequence` is not used: rolls take the shared random. */
        public LootContext create(Optional<Identifier> randomSequence) {
            return new LootContext();
        }
    }
}
