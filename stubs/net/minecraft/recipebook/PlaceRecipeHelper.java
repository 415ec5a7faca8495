// Stand-in for the host (Minecraft): walks the grid cells a recipe's ingredients go into.
package net.minecraft.recipebook;

import java.util.Iterator;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;

public final class PlaceRecipeHelper {
    private PlaceRecipeHelper() {
    }

    public interface Output<T> {
        void addItemToSlot(T ingredient, int gridIndex, int x, int y);
    }

    /**
     * Hands out `entries` one per cell, row by row from the top left: a shaped recipe's cells
     * within its width and height, any other recipe's across the whole grid.
     */
    public static <T> void placeRecipe(int gridWidth, int gridHeight, Recipe<?> recipe, Iterable<T> entries, Output<T> output) {
        int w = recipe instanceof ShapedRecipe s ? s.getWidth() : gridWidth;
        int h = recipe instanceof ShapedRecipe s ? s.getHeight() : gridHeight;
        Iterator<T> it = entries.iterator();
        for (int y = 0; y < Math.min(h, gridHeight); y++) {
            for (int x = 0; x < Math.min(w, gridWidth); x++) {
                if (!it.hasNext()) return;
                output.addItemToSlot(it.next(), y * gridWidth + x, x, y);
            }
        }
    }
}
