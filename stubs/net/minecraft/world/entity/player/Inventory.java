// Stand-in for the host (Minecraft): the player's 36 slots (0-8 hotbar, 9-35 main), with adding and stacked contents.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public static final int SIZE = 36;

    public Inventory() {
        super(SIZE);
    }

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
            ItemStack s = getItem(i);
            if (s.isEmpty() || !ItemStack.isSameItemSameComponents(s, stack)) continue;
            int n = Math.min(stack.getCount(), getMaxStackSize(s) - s.getCount());
            if (n <= 0) continue;
            s.grow(n);
            stack.shrink(n);
        }
        for (int i = 0; i < SIZE && !stack.isEmpty(); i++) {
            if (!getItem(i).isEmpty()) continue;
            setItem(i, stack.split(Math.min(stack.getCount(), getMaxStackSize(stack))));
        }
        return stack.isEmpty();
    }

    public void fillStackedContents(StackedItemContents contents) {
        for (int i = 0; i < SIZE; i++) contents.accountSimpleStack(getItem(i));
    }
}
