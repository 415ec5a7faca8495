// Stand-in for the host (Minecraft): a set of stacks, one per item and components, in insertion order.
package net.minecraft.world.item;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.component.DataComponentPatch;

public final class ItemStackLinkedSet {
    private ItemStackLinkedSet() {
    }

    public static Set<ItemStack> createTypeAndComponentsSet() {
        return new TypeAndComponents();
    }

    private record Key(Item item, DataComponentPatch patch) {
        Key(ItemStack s) {
            this(s.getItem(), s.getComponentsPatch());
        }
    }

    /**
     * Only add keys on item and components; unlike the host's set, contains and remove compare
     * stacks with equals.
     */
    private static final class TypeAndComponents extends AbstractSet<ItemStack> {
        private final Map<Key, ItemStack> stacks = new LinkedHashMap<>();

        @Override
        public boolean add(ItemStack s) {
            return stacks.putIfAbsent(new Key(s), s) == null;
        }

        @Override
        public Iterator<ItemStack> iterator() {
            return stacks.values().iterator();
        }

        @Override
        public int size() {
            return stacks.size();
        }
    }
}
