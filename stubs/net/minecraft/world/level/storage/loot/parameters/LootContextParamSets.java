// Stand-in for the host (Minecraft): which parameters each kind of loot roll needs.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

import net.minecraft.util.context.ContextKeySet;

public final class LootContextParamSets {
    public static final ContextKeySet CONTAINER_PROCESS = new ContextKeySet(Set.of(
            LootContextParams.BLOCK_STATE, LootContextParams.ORIGIN, LootContextParams.CONTAINER));
    public static final ContextKeySet BLOCK_INTERACT = new ContextKeySet(Set.of(
            LootContextParams.BLOCK_STATE, LootContextParams.ORIGIN));

    private LootContextParamSets() {
    }
}
