// Stand-in for the host (Minecraft): the player's own menu, a 2x2 crafting grid above the inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractCraftingMenu {
    public InventoryMenu(Inventory inv) {
        super(0, 2, 2, 98, 18);
        addInventorySlots(inv, 8, 84);
    }
}
