// Pretend mod for the start: its Itemwise plugin, registering one of each kind of addition.
package millworks;

import com.renretra.itemwise.api.ItemwisePlugin;
import com.renretra.itemwise.api.ItemwiseRegistry;
import com.renretra.itemwise.mixin.ContainerScreenAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class MillworksPlugin implements ItemwisePlugin {
    /** The mill badge beside the inventory panel: its size and its gap from the panel's right edge. */
    private static final int BADGE = 18, GAP = 4;

    @Override
    public void register(ItemwiseRegistry registry) {
        Item grinder = item("grinder");
        registry.info(grinder,
                Component.literal("Grinds wheat into flour; needs water and a bowl."),
                Component.literal("Now and then some bran falls out too."));
        // The pressing display names no station; the press is named here.
        registry.station(Millworks.PRESSING, item("press"));
        registry.areas(InventoryScreen.class, screen -> {
            int[] at = badge(screen);
            return List.of(new Rect2i(at[0], at[1], BADGE, BADGE));
        });
        // The badge shows the grinder, so pointing at it looks the grinder up.
        registry.stackUnder(InventoryScreen.class, (screen, x, y) -> {
            int[] at = badge(screen);
            return x >= at[0] && x < at[0] + BADGE && y >= at[1] && y < at[1] + BADGE
                    ? new ItemStack(grinder) : null;
        });
        registry.filler(ChestMenu.class, MillworksPlugin::fromChest);
        registry.hide(item("debug_stick"));
    }

    private static Item item(String path) {
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("millworks", path));
    }

    /** Top left corner of the badge: right of the panel, level with its top. */
    private static int[] badge(InventoryScreen screen) {
        // The panel's place, read through the accessor that Itemwise's mixin gives every container screen.
        ContainerScreenAccess at = (ContainerScreenAccess) screen;
        return new int[] {at.itemwise$left() + at.itemwise$width() + GAP, at.itemwise$top() + GAP};
    }

    /**
     * A chest screen takes a recipe when the chest itself holds every ingredient. The dry run
     * names what the chest lacks; the real run moves nothing and tells the player how many
     * crafts the chest could supply.
     */
    private static @Nullable Component fromChest(ChestMenu menu, Identifier recipe,
            List<List<ItemStack>> needed, boolean max, boolean run) {
        Map<Item, Integer> chest = new HashMap<>();
        for (Slot s : menu.slots) {
            // The player's own slots below the chest do not count.
            if (s.container instanceof Inventory || !s.hasItem()) continue;
            chest.merge(s.getItem().getItem(), s.getItem().getCount(), Integer::sum);
        }
        List<String> lacking = take(chest, needed);
        if (!lacking.isEmpty()) return Component.literal("The chest lacks " + String.join(", ", lacking));
        if (run) {
            int crafts = 1;
            // Each further pass takes one more set out of what is left.
            while (max && crafts < 64 && take(chest, needed).isEmpty()) crafts++;
            Minecraft.getInstance().player.sendOverlayMessage(Component.literal(
                    "The chest holds enough for " + crafts + " x " + recipe));
        }
        return null;
    }

    /** Takes one of the first option in stock for each slot; returns the names of unmet slots. */
    private static List<String> take(Map<Item, Integer> stock, List<List<ItemStack>> needed) {
        List<String> lacking = new ArrayList<>();
        for (List<ItemStack> options : needed) {
            boolean met = false;
            for (ItemStack o : options) {
                int have = stock.getOrDefault(o.getItem(), 0);
                if (have > 0) {
                    stock.put(o.getItem(), have - 1);
                    met = true;
                    break;
                }
            }
            if (!met) lacking.add(options.getFirst().getHoverName().getString());
        }
        return lacking;
    }
}
