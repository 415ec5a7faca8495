/*
 * Finds the input slots of the open menu's crafting grid, together with its width and height.
 * Crafting menus report their own slots. For any other menu, its slots are grouped by the crafting
 * container they belong to, and the largest container whose every slot appears is used. It returns
 * null when no such container exists.
 */
package com.renretra.itemwise;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.Slot;

import org.jspecify.annotations.Nullable;

public record Grid(List<Slot> slots, int width, int height) {
    public static @Nullable Grid of(AbstractContainerMenu menu) {
        if (menu instanceof AbstractCraftingMenu m)
            return new Grid(m.getInputGridSlots(), m.getGridWidth(), m.getGridHeight());
        // Otherwise take the largest crafting container whose slots all appear in the menu
        Map<CraftingContainer, List<Slot>> found = new IdentityHashMap<>();
        for (Slot s : menu.slots)
            if (s.container instanceof CraftingContainer c)
                found.computeIfAbsent(c, k -> new ArrayList<>()).add(s);
        Grid best = null;
        for (var e : found.entrySet()) {
            CraftingContainer c = e.getKey();
            List<Slot> slots = new ArrayList<>(e.getValue());
            // A 3x3 container with only 8 of its slots in the menu is skipped, since a partial
            // grid cannot be filled.
            if (slots.size() != c.getWidth() * c.getHeight()) continue;
            // Sorting by container slot makes list positions match container indices, which the
            // filler addresses by grid index.
            slots.sort(Comparator.comparingInt(Slot::getContainerSlot));
            if (best != null && slots.size() <= best.slots.size()) continue;
            best = new Grid(slots, c.getWidth(), c.getHeight());
        }
        return best;
    }
}
