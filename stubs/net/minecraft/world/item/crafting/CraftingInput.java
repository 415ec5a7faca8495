// Stand-in for the host (Minecraft): a crafting grid's items, cut down to the cells in use.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class CraftingInput {
    private final int width;
    private final int height;
    private final List<ItemStack> items;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
    }

    /** `items` row by row, `w` per row; empty rows and columns around the items are dropped. */
    public static CraftingInput of(int w, int h, List<ItemStack> items) {
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (items.get(y * w + x).isEmpty()) continue;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
            }
        }
        List<ItemStack> kept = new ArrayList<>();
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) kept.add(items.get(y * w + x));
        }
        return right < 0 ? new CraftingInput(0, 0, List.of()) : new CraftingInput(right - left + 1, bottom - top + 1, kept);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public ItemStack getItem(int x, int y) {
        return items.get(y * width + x);
    }

    /** The stacks that are not empty. */
    public List<ItemStack> stacks() {
        return items.stream().filter(s -> !s.isEmpty()).toList();
    }
}
