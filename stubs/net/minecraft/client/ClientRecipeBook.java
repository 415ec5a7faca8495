// Stand-in for the host (Minecraft): the recipes the client has unlocked, in collections.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.recipebook.RecipeCollection;
import net.minecraft.world.item.crafting.display.RecipeDisplayEntry;

public final class ClientRecipeBook {
    private final List<RecipeCollection> collections = new ArrayList<>();

    public List<RecipeCollection> getCollections() {
        return collections;
    }

    /** Unlocks one recipe (the start's `unlock`), in a collection of its own. */
    public void add(RecipeDisplayEntry entry) {
        collections.add(new RecipeCollection(List.of(entry)));
    }
}
