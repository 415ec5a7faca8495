// Stand-in for the host (Minecraft): a crafting table's menu, a 3x3 grid above the inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class CraftingMenu extends AbstractCraftingMenu {
    public CraftingMenu(int containerId, Inventory inv) {
        super(containerId, 3, 3, 30, 17);
        addInventorySlots(inv, 8, 84);
    }
}
