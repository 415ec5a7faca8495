// Stand-in for the host (Minecraft): a container's slots in rows of nine above the inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(int containerId, Inventory inv, Container container) {
        super(containerId);
        this.container = container;
        int size = container.getContainerSize();
        for (int i = 0; i < size; i++) addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        int rows = (size + 8) / 9;
        addInventorySlots(inv, 8, 18 + rows * 18 + 13);
    }

    /** A locked container can no longer be used. */
    @Override
    public boolean stillValid(Player player) {
        return !(container instanceof BaseContainerBlockEntity b) || b.canOpen(player);
    }
}
