// Stand-in for the host (Minecraft): the player's 36 slots (0-8 hotbar, 9-35 main), with adding and stacked contents.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int SIZE = 36;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(SIZE, ItemStack.EMPTY));

    /** Damaged stacks are kept out of crafting. */
    public static boolean isUsableForCrafting(ItemStack stack) {
        return !stack.isDamaged();
    }

    /**
     * Merges into stacks of the same item and components first, then fills empty slots, shrinking
     * `stack` by what went in. True when all of it fit.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int i = 0; i < SIZE && !stack.isEmpty(); i++) {
            ItemStack s = items.get(i);
            if (s.isEmpty() || !ItemStack.isSameItemSameComponents(s, stack)) continue;
            int n = Math.min(stack.getCount(), getMaxStackSize(s) - s.getCount());
            if (n <= 0) continue;
            s.grow(n);
            stack.shrink(n);
        }
        for (int i = 0; i < SIZE && !stack.isEmpty(); i++) {
            if (!items.get(i).isEmpty()) continue;
            items.set(i, stack.split(Math.min(stack.getCount(), getMaxStackSize(stack))));
        }
        return stack.isEmpty();
    }

    public void fillStackedContents(StackedItemContents contents) {
        for (ItemStack s : items) {
            if (!s.isEmpty() && isUsableForCrafting(s)) contents.accountSimpleStack(s);
        }
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public void setChanged() {
    }
}
