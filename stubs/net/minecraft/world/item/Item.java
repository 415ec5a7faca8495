// Stand-in for the host (Minecraft): an item kind, its settings filled by the start from items.json.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.component.Compostable;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.item.component.NumberProvider;
import net.minecraft.world.item.enchantment.Repairable;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

public class Item implements ItemLike {
    public int maxStackSize = 64;
    public int maxDamage = 0;
    public int fuelTicks = 0;
    public float compostChance = 0;
    public @Nullable TagKey<Item> repairTag;
    public @Nullable Item craftingRemainder;
    /** The creative tab's id path, e.g. "ingredients"; null for none. */
    public @Nullable String tab;
    public boolean enabled = true;

    @Override
    public Item asItem() {
        return this;
    }

    /** "item.ns.path" ("block.ns.path" for block items). */
    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return (this instanceof BlockItem ? "block" : "item") + "." + (id == null ? "unregistered" : id.getNamespace() + "." + id.getPath());
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /**
     * The feature flags are ignored and only the enabled field counts, while the game checks the
     * item's required features against the given set.
     */
    public boolean isEnabled(FeatureFlagSet features) {
        return enabled;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public @Nullable ItemStackTemplate getCraftingRemainder() {
        return craftingRemainder == null ? null : new ItemStackTemplate(craftingRemainder);
    }

    /** The components every stack of this item has unless its patch says otherwise. */
    Map<DataComponentType<?>, Object> components() {
        // Built anew on each call with only damage, fuel, compost and repair entries, while the
        // game's items keep one fixed component map that also holds their stack size and name.
        Map<DataComponentType<?>, Object> out = new LinkedHashMap<>();
        if (maxDamage > 0) out.put(DataComponents.DAMAGE, 0);
        if (fuelTicks > 0) out.put(DataComponents.COOKING_FUEL, new CookingFuel(NumberProvider.constant(fuelTicks)));
        if (compostChance > 0) out.put(DataComponents.COMPOSTABLE, new Compostable(NumberProvider.chance(compostChance)));
        if (repairTag != null) {
            HolderSet<Item> items = BuiltInRegistries.ITEM.get(repairTag).orElse(new HolderSet.Named<>(repairTag, List.of()));
            out.put(DataComponents.REPAIRABLE, new Repairable(items));
        }
        return out;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}
