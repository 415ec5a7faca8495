// Stand-in for the host (Minecraft): a number rolled in a loot context (burn time, compost layers).
package net.minecraft.world.item.component;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.level.storage.loot.LootContext;

import org.jspecify.annotations.Nullable;

public interface NumberProvider {
    int get(@Nullable LootContext context, int fallback);

    static NumberProvider constant(int value) {
        return (context, fallback) -> value;
    }

    /** 1 with the given probability, else 0. */
    static NumberProvider chance(float probability) {
        return (context, fallback) -> ThreadLocalRandom.current().nextFloat() < probability ? 1 : 0;
    }
}
