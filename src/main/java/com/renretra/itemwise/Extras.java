/*
 * Makes extra readout entries for items whose fuel, compost and repair behaviour comes from item
 * components instead of recipes. `all` first builds two loot contexts, one for a furnace and one
 * for a composter, then walks the item registry once, emitting up to three entries per enabled
 * item. Each entry uses the `LINE` layout, the item as its input and a furnace, composter or anvil
 * as the station, with the computed figures carried as note text. A failure while building or
 * evaluating the contexts only changes the note text and never drops an entry.
 */
package com.renretra.itemwise;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.Compostable;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/// Cooking fuels, composting and anvil repair come from item components
/// rather than recipes. Each gets a readout entry of its own.
final class Extras {
    private Extras() {
    }

    /**
     * These ids serve both as the entry `type` and as the first path segment of each entry id
     * built by `at`.
     */
    static final Identifier FUEL = Itemwise.id("fuel");
    static final Identifier COMPOSTING = Itemwise.id("composting");
    static final Identifier REPAIR = Itemwise.id("anvil_repair");

    /// A slot display showing a single item.
    private static SlotDisplay item(Item item) {
        return new SlotDisplay.ItemSlotDisplay(BuiltInRegistries.ITEM.wrapAsHolder(item));
    }

    /// Burn times and compost chances are worked out against a furnace and a
    /// composter in the overworld; if that fails they are left out of the notes.
    static List<Entry> all(MinecraftServer server) {
        // Both contexts start as null and stay null if building them throws, so the per-item
        // evaluations below fall back to their default notes.
        List<Entry> out = new ArrayList<>();
        ServerLevel level = server.overworld();
        LootContext furnace = null, composter = null;
        try {
            // A furnace block entity at the origin, bound to the overworld, supplies the block
            // state, block entity and container parameters that the container-process set asks
            // for.
            FurnaceBlockEntity be = new FurnaceBlockEntity(BlockPos.ZERO, Blocks.FURNACE.defaultBlockState());
            be.setLevel(level);
            furnace = new LootContext.Builder(new LootParams.Builder(level)
                    .withParameter(LootContextParams.BLOCK_STATE, be.getBlockState())
                    .withParameter(LootContextParams.BLOCK_ENTITY, be)
                    .withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                    .withParameter(LootContextParams.CONTAINER, be)
                    .create(LootContextParamSets.CONTAINER_PROCESS)).create(Optional.empty());
            composter = new LootContext.Builder(new LootParams.Builder(level)
                    .withParameter(LootContextParams.BLOCK_STATE, Blocks.COMPOSTER.defaultBlockState())
                    .withParameter(LootContextParams.ORIGIN, Vec3.ZERO)
                    .create(LootContextParamSets.BLOCK_INTERACT)).create(Optional.empty());
        } catch (RuntimeException e) {
            System.err.println("[Itemwise] Fuel times and compost chances left out: " + e);
        }
        SlotDisplay furnaceItem = item(Items.FURNACE);
        SlotDisplay composterItem = item(Items.COMPOSTER);
        SlotDisplay anvil = item(Items.ANVIL);
        for (Item item : BuiltInRegistries.ITEM) {
            // Items not enabled by the world's feature flags are skipped entirely.
            if (!item.isEnabled(server.getWorldData().enabledFeatures())) continue;
            ItemStack stack = item.getDefaultInstance();
            Identifier key = BuiltInRegistries.ITEM.getKey(item);
            CookingFuel fuel = stack.get(DataComponents.COOKING_FUEL);
            if (fuel != null) {
                String note = "";
                try {
                    // Ticks are turned into seconds at 20 per second and into items smelted at 200
                    // per item; 1600 ticks reads "Burns 80 s, smelts 8" and 300 ticks reads "Burns
                    // 15 s, smelts 1.5".
                    int ticks = fuel.burnTime().get(furnace, 0);
                    // A burn time of zero or less, or an exception while evaluating it, leaves the
                    // note empty, but the fuel entry is still added.
                    if (ticks > 0) note = "Burns " + seconds(ticks) + ", smelts "
                            + (ticks % 200 == 0 ? String.valueOf(ticks / 200) : String.format("%.1f", ticks / 200f));
                } catch (RuntimeException ignored) {
                }
                out.add(new Entry(at(FUEL, key), FUEL, Entry.LINE, 0, 0, List.of(item(item)),
                        SlotDisplay.Empty.INSTANCE, List.of(), furnaceItem, 0, 0f, List.of(), note));
            }
            Compostable compost = stack.get(DataComponents.COMPOSTABLE);
            if (compost != null) {
                // This generic text stays only if sampling throws.
                String note = "Adds a layer to a composter";
                try {
                    // Sample the layer roll 400 times, so hits / 4 is a percentage
                    int hits = 0;
                    // Example: 260 positive rolls out of 400 gives 260 / 4 = 65, so the note reads
                    // "65% chance of a layer".
                    for (int i = 0; i < 400; i++) if (compost.layers().get(composter, 0) > 0) hits++;
                    note = Math.round(hits / 4f) + "% chance of a layer";
                } catch (RuntimeException ignored) {
                }
                out.add(new Entry(at(COMPOSTING, key), COMPOSTING, Entry.LINE, 0, 0, List.of(item(item)),
                        SlotDisplay.Empty.INSTANCE, List.of(), composterItem, 0, 0f, List.of(), note));
            }
            Repairable repair = stack.get(DataComponents.REPAIRABLE);
            // Only items that both name repair materials and can take damage are shown, since the
            // example depends on a damage value.
            if (repair != null && stack.isDamageableItem()) {
                int max = stack.getMaxDamage();
                ItemStack worn = stack.copy();
                // The worn copy is set to three quarters damaged and the mended copy to one
                // quarter less; for max 250 that is 187 and 187 - 62 = 125, both computed with
                // integer division.
                worn.setDamageValue(max * 3 / 4);
                ItemStack mended = stack.copy();
                mended.setDamageValue(Math.max(0, max * 3 / 4 - max / 4));
                out.add(new Entry(at(REPAIR, key), REPAIR, Entry.LINE, 0, 0,
                        List.of(stackOf(worn), new SlotDisplay.TagSlotDisplay(repair.items())),
                        stackOf(mended), List.of(), anvil, 0, 0f, List.of(), "Each material mends a quarter"));
            }
        }
        return out;
    }

    /// A slot display showing this exact stack, damage included.
    private static SlotDisplay stackOf(ItemStack s) {
        // Uses the stack-based display so the damage values set above show up, unlike `item`,
        // which shows only the bare item.
        return new SlotDisplay.ItemStackSlotDisplay(ItemStackTemplate.fromNonEmptyStack(s));
    }

    /// An id of the form `itemwise:kind/namespace/path`, one per kind and item.
    private static Identifier at(Identifier kind, Identifier item) {
        // For example, kind `fuel` and item `minecraft:coal` give `itemwise:fuel/minecraft/coal`,
        // so each item gets a distinct id for every kind.
        return Identifier.fromNamespaceAndPath("itemwise", kind.getPath() + "/" + item.getNamespace() + "/" + item.getPath());
    }

    /**
     * Whole seconds print without a decimal: 40 ticks gives "2 s" and 30 ticks gives "1.5 s".
     */
    private static String seconds(int ticks) {
        return ticks % 20 == 0 ? ticks / 20 + " s" : String.format("%.1f s", ticks / 20f);
    }
}
