// Stand-in for the host (Minecraft): the items the mod and the start name, registered on first use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {
    }

    public static final Item AIR = get("air", false);
    public static final Item ANVIL = get("anvil", true);
    public static final Item BOOK = get("book", false);
    public static final Item BREWING_STAND = get("brewing_stand", true);
    public static final Item COAL = get("coal", false);
    public static final Item COMMAND_BLOCK = get("command_block", true);
    public static final Item COMPOSTER = get("composter", true);
    public static final Item CRAFTER = get("crafter", true);
    public static final Item CRAFTING_TABLE = get("crafting_table", true);
    public static final Item FURNACE = get("furnace", true);
    public static final Item SOUL_CAMPFIRE = get("soul_campfire", true);
    public static final Item BUCKET = get("bucket", false);
    public static final Item WATER_BUCKET = get("water_bucket", false);
    public static final Item POTION = get("potion", false);
    public static final Item GLASS_BOTTLE = get("glass_bottle", false);
    public static final Item BOWL = get("bowl", false);
    public static final Item CHEST = get("chest", true);
    public static final Item ENDER_CHEST = get("ender_chest", true);

    public static Item get(String path, boolean block) {
        return register(Identifier.withDefaultNamespace(path), block);
    }

    /** The item registered under `id`, registering a new one (a BlockItem of the same id's block) when there is none. */
    public static Item register(Identifier id, boolean block) {
        // An id that is already registered gives back its existing item here, whereas Minecraft's
        // registry refuses to register the same id twice.
        Item item = BuiltInRegistries.ITEM.getValue(id);
        if (item == null) {
            if (block) Blocks.register(id);
            item = block ? new BlockItem() : new Item();
            BuiltInRegistries.ITEM.register(id, item);
        }
        return item;
    }
}
