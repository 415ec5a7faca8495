// Pretend mod for the start: its main entrypoint, which teaches the host its pressing recipes.
package millworks;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.Recipe;

public class Millworks implements ModInitializer {
    public static final Identifier PRESSING = Identifier.fromNamespaceAndPath("millworks", "pressing");

    /** Runs before the server reads recipes, so millworks:pressing files decode to PressingRecipe. */
    @Override
    public void onInitialize() {
        Recipe.registerType(PRESSING, PressingRecipe::fromJson);
    }
}
