// Stand-in for the host (Minecraft): a kind of block entity, registered in BLOCK_ENTITY_TYPE.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = register(Identifier.withDefaultNamespace("chest"));
    public static final BlockEntityType<BarrelBlockEntity> BARREL = register(Identifier.withDefaultNamespace("barrel"));
    public static final BlockEntityType<ShulkerBoxBlockEntity> SHULKER_BOX = register(Identifier.withDefaultNamespace("shulker_box"));
    public static final BlockEntityType<EnderChestBlockEntity> ENDER_CHEST = register(Identifier.withDefaultNamespace("ender_chest"));
    public static final BlockEntityType<FurnaceBlockEntity> FURNACE = register(Identifier.withDefaultNamespace("furnace"));

    /**
     * Unlike Minecraft, this builds a type from only its id, with no block entity factory and no
     * set of valid blocks.
     */
    public static <T extends BlockEntity> BlockEntityType<T> register(Identifier id) {
        BlockEntityType<T> type = new BlockEntityType<>();
        BuiltInRegistries.BLOCK_ENTITY_TYPE.register(id, type);
        return type;
    }
}
