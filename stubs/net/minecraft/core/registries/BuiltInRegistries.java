// Stand-in for the host (Minecraft): the global registries, filled by the host's classes and the start.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

import org.jspecify.annotations.Nullable;

public final class BuiltInRegistries {
    private BuiltInRegistries() {
    }

    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Fluid> FLUID = new Registry<>(Registries.FLUID);
    public static final Registry<RecipeType<?>> RECIPE_TYPE = new Registry<>(Registries.RECIPE_TYPE);
    public static final Registry<RecipeDisplay.Type<?>> RECIPE_DISPLAY = new Registry<>(Registries.RECIPE_DISPLAY);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<Potion> POTION = new Registry<>(Registries.POTION);

    /**
     * Only these seven registries exist, so byKey returns null for any other key; the game's
     * registry of registries holds many more.
     */
    private static final List<Registry<?>> ALL = List.of(ITEM, BLOCK, FLUID, RECIPE_TYPE, RECIPE_DISPLAY, BLOCK_ENTITY_TYPE, POTION);

    /** The registry with that key, or null (recipes live in the recipe manager, not here). */
    public static @Nullable Registry<?> byKey(ResourceKey<?> key) {
        for (Registry<?> r : ALL) if (r.key().equals(key)) return r;
        return null;
    }
}
