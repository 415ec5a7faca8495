// Stand-in for the host (Minecraft): the client options the mod reads.
package net.minecraft.client;

import net.minecraft.resources.Identifier;

public final class Options {
    /** E (scancode 8) opens and closes the inventory. */
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 8,
            KeyMapping.Category.register(Identifier.withDefaultNamespace("inventory")));
    public boolean advancedItemTooltips;
    private final OptionInstance<Boolean> operatorItemsTab = new OptionInstance<>(false);

    public OptionInstance<Boolean> operatorItemsTab() {
        return operatorItemsTab;
    }
}
