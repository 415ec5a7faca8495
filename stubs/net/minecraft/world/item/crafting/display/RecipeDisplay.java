// Stand-in for the host (Minecraft): what a recipe shows, as slot displays.
package net.minecraft.world.item.crafting.display;

import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.flag.FeatureFlagSet;

public interface RecipeDisplay {
    SlotDisplay result();

    SlotDisplay craftingStation();

    Type<? extends RecipeDisplay> type();

    /** Enabled when every item its result and station show is enabled. */
    default boolean isEnabled(FeatureFlagSet features) {
        ContextMap none = new ContextMap(Map.of());
        return Stream.concat(result().resolveForStacks(none).stream(), craftingStation().resolveForStacks(none).stream())
                .allMatch(s -> s.getItem().isEnabled(features));
    }

    /** A kind of display, registered in the recipe display registry. */
    record Type<T extends RecipeDisplay>(Identifier id) {
        public static <T extends RecipeDisplay> Type<T> register(Identifier id) {
            Type<T> type = new Type<>(id);
            BuiltInRegistries.RECIPE_DISPLAY.register(id, type);
            return type;
        }
    }
}
