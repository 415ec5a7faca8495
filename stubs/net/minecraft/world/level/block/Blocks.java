// Stand-in for the host (Minecraft): the blocks the mod and the start name, registered on first use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Block FURNACE = get("furnace");
    public static final Block COMPOSTER = get("composter");
    public static final Block CHEST = get("chest");
    public static final Block BARREL = get("barrel");
    public static final Block SHULKER_BOX = get("shulker_box");
    public static final Block ENDER_CHEST = get("ender_chest");

    private Blocks() {
    }

    private static Block get(String path) {
        return register(Identifier.withDefaultNamespace(path));
    }

    /** The block registered under `id`, registering a new one when there is none. */
    public static Block register(Identifier id) {
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) {
            block = new Block();
            BuiltInRegistries.BLOCK.register(id, block);
        }
        return block;
    }
}
