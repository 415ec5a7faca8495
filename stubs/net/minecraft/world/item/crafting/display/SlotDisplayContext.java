// Stand-in for the host (Minecraft): what slot displays need from the level to resolve (the fuels).
package net.minecraft.world.item.crafting.display;

import java.util.List;
import java.util.Map;
import java.util.stream.StreamSupport;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public final class SlotDisplayContext {
    private SlotDisplayContext() {
    }

    /** The items that burn, in registry order. */
    public static final ContextKey<List<Item>> FUEL_VALUES = new ContextKey<>(Identifier.withDefaultNamespace("fuel_values"));

    public static ContextMap fromLevel(Level level) {
        List<Item> fuels = StreamSupport.stream(BuiltInRegistries.ITEM.spliterator(), false).filter(i -> i.fuelTicks > 0).toList();
        return new ContextMap(Map.of(FUEL_VALUES, fuels));
    }
}
