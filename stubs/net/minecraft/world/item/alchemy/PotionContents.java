// Stand-in for the host (Minecraft): the potion a bottle holds, and how that names the stack.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record PotionContents(Holder<Potion> potion) {
    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    /** "Potion of Healing"; water is "Water Bottle". */
    public Component name(Component itemName) {
        String p = potion.value().name();
        if (p.equals("water")) return Component.literal("Water Bottle");
        return Component.literal(itemName.getString() + " of " + capitalised(p));
    }

    /** The tooltip line under the name: the potion's effect, here its name. */
    public Component effectLine() {
        String p = potion.value().name();
        return p.equals("water") ? Component.literal("No Effects") : Component.literal(capitalised(p));
    }

    private static String capitalised(String name) {
        StringBuilder sb = new StringBuilder();
        for (String w : name.split("_")) {
            if (w.isEmpty()) continue;
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }
}
