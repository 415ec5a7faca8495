// Stand-in for the host (Minecraft): one menu slot showing a container slot at a position in the menu's panel.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    /** Position in the menu's panel, from its top left corner. */
    public int x;
    public int y;
    /** Index in the menu's slot list, set by AbstractContainerMenu.addSlot. */
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public int getContainerSlot() {
        return slot;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() {
        container.setChanged();
    }

    public int getMaxStackSize(ItemStack stack) {
        return container.getMaxStackSize(stack);
    }

    /** Takes up to `n` from the slot. */
    public ItemStack remove(int n) {
        ItemStack taken = getItem().split(n);
        if (getItem().isEmpty()) container.setItem(slot, ItemStack.EMPTY);
        setChanged();
        return taken;
    }
}
