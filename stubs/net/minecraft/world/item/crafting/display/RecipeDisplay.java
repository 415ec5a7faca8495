// Stand-in for the host (Minecraft): what a recipe shows, as slot displays.
package net.minecraft.world.item.crafting.display;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlagSet;

public interface RecipeDisplay {
    SlotDisplay result();

    SlotDisplay craftingStation();

    Type<? extends RecipeDisplay> type();

    default boolean isEnabled(FeatureFlagSet features) {
        return true;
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
