// Stand-in for the host (Minecraft): the creative tabs, filled from each item's tab setting.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;

public final class CreativeModeTabs {
    private CreativeModeTabs() {
    }

    /** Only shown to players who may use operator blocks. */
    private static final String OP_BLOCKS = "op_blocks";

    private static final Map<String, CreativeModeTab> TABS = new LinkedHashMap<>();
    private static final CreativeModeTab SEARCH =
            new CreativeModeTab(Component.translatable("itemGroup.search"), CreativeModeTab.Type.SEARCH);

    /** The category tab with that id, made on first use and named by the language key "itemGroup.<id>". */
    private static CreativeModeTab tab(String id) {
        return TABS.computeIfAbsent(id, k -> new CreativeModeTab(Component.translatable("itemGroup." + k), CreativeModeTab.Type.CATEGORY));
    }

    /** Refills every tab from the enabled items' tab settings; the search tab gets every item shown in a tab. */
    public static void tryRebuildTabContents(FeatureFlagSet features, boolean hasPermissions, HolderLookup.Provider registries) {
        for (CreativeModeTab t : TABS.values()) t.displayItems = new ArrayList<>();
        SEARCH.displayItems = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item.tab == null || !item.isEnabled(features)) continue;
            if (item.tab.equals(OP_BLOCKS) && !hasPermissions) continue;
            ItemStack stack = item.getDefaultInstance();
            tab(item.tab).displayItems.add(stack);
            SEARCH.displayItems.add(stack);
        }
    }

    public static CreativeModeTab searchTab() {
        return SEARCH;
    }

    /** The category tabs in the order they were made, then the search tab. */
    public static List<CreativeModeTab> allTabs() {
        List<CreativeModeTab> out = new ArrayList<>(TABS.values());
        out.add(SEARCH);
        return out;
    }
}
