// Stand-in for the host (Minecraft): a numbered set of item stacks, for inventories, chests and menus.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    void setChanged();

    default int getMaxStackSize(ItemStack stack) {
        return stack.getMaxStackSize();
    }
}
