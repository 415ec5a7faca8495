// Stand-in for the host (Minecraft): a menu with a crafting grid, which reports the grid's slots.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractCraftingMenu extends AbstractContainerMenu {
    private final TransientCraftingContainer craftSlots;
    private final List<Slot> gridSlots;

    /** Adds the grid's slots first, row by row, from (left, top). */
    protected AbstractCraftingMenu(int containerId, int width, int height, int left, int top) {
        super(containerId);
        craftSlots = new TransientCraftingContainer(width, height);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                addSlot(new Slot(craftSlots, y * width + x, left + x * 18, top + y * 18));
        gridSlots = List.copyOf(slots);
    }

    public List<Slot> getInputGridSlots() {
        return gridSlots;
    }

    public int getGridWidth() {
        return craftSlots.getWidth();
    }

    public int getGridHeight() {
        return craftSlots.getHeight();
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** The grid's items go back to the player too. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        for (Slot s : gridSlots) {
            if (!s.hasItem()) continue;
            ItemStack stack = s.getItem();
            s.set(ItemStack.EMPTY);
            giveBack(player, stack);
        }
    }
}
