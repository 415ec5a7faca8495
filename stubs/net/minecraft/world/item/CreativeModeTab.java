// Stand-in for the host (Minecraft): a creative inventory tab and the stacks it shows.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    public enum Type {
        CATEGORY, SEARCH
    }

    private final Component name;
    private final Type type;
    List<ItemStack> displayItems = new ArrayList<>();

    public CreativeModeTab(Component name, Type type) {
        this.name = name;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public Component getDisplayName() {
        return name;
    }

    /** Filled by CreativeModeTabs.tryRebuildTabContents. */
    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }
}
