// Stand-in for the host (Minecraft): the item components the mod reads and the stacks carry.
package net.minecraft.core.component;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.Compostable;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.item.enchantment.Repairable;

public final class DataComponents {
    private DataComponents() {
    }

    public static final DataComponentType<CookingFuel> COOKING_FUEL = type("cooking_fuel");
    public static final DataComponentType<Compostable> COMPOSTABLE = type("compostable");
    public static final DataComponentType<Repairable> REPAIRABLE = type("repairable");
    public static final DataComponentType<Integer> DAMAGE = type("damage");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = type("potion_contents");
    /**
     * The game's custom name holds a chat Component; this stub keeps it as plain String text.
     */
    public static final DataComponentType<String> CUSTOM_NAME = type("custom_name");

    private static <T> DataComponentType<T> type(String path) {
        return new DataComponentType<>(Identifier.withDefaultNamespace(path));
    }
}
