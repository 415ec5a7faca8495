// Stand-in for the host (Minecraft): item stacks with their components, for the mod's recipes and lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    /** {"id": "ns:path", "count": n, "components": {...}}, count left out when 1; empty stacks have no form. */
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::fromJson, ItemStack::toJson);

    /** The count as a var-int (0 for empty), then the item's id and the patch. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of((buf, s) -> {
        if (s.isEmpty()) {
            buf.writeVarInt(0);
            return;
        }
        buf.writeVarInt(s.count);
        // The item goes out as its id in text form, while the game writes the item's numeric
        // registry id.
        buf.writeIdentifier(BuiltInRegistries.ITEM.getKey(s.item));
        DataComponentPatch.STREAM_CODEC.encode(buf, s.patch);
    }, buf -> {
        int count = buf.readVarInt();
        if (count <= 0) return EMPTY;
        Identifier id = buf.readIdentifier();
        Holder<Item> item = BuiltInRegistries.ITEM.get(id).orElseThrow(() -> new IllegalStateException("Unknown item " + id));
        return new ItemStack(item, count, DataComponentPatch.STREAM_CODEC.decode(buf));
    });

    private final Item item;
    private int count;
    private DataComponentPatch patch;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, DataComponentPatch.EMPTY);
    }

    public ItemStack(Holder<Item> item, int count, DataComponentPatch patch) {
        this(item.value(), count, patch);
    }

    private ItemStack(Item item, int count, DataComponentPatch patch) {
        this.item = item;
        this.count = count;
        this.patch = patch;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.patch.equals(b.patch);
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public Holder<Item> typeHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(getItem());
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void grow(int n) {
        count += n;
    }

    public void shrink(int n) {
        count -= n;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, patch);
    }

    public ItemStack copyWithCount(int n) {
        return isEmpty() ? EMPTY : new ItemStack(item, n, patch);
    }

    /** Takes up to n off this stack and returns them as a new stack. */
    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack out = copyWithCount(taken);
        shrink(taken);
        return out;
    }

    public int getMaxStackSize() {
        // Read from the item alone, so a stack's patch cannot change it as the game's max stack
        // size component can.
        return getItem().maxStackSize;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(Holder<Item> other) {
        return getItem() == other.value();
    }

    public boolean is(TagKey<Item> tag) {
        return typeHolder().is(tag);
    }

    /** The patch's value, else the item's default. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<T> type) {
        return patch.map().containsKey(type) ? (T) patch.map().get(type) : (T) getItem().components().get(type);
    }

    /** Sets a component; a null or the item's default value leaves it out of the patch. */
    public <T> void set(DataComponentType<T> type, @Nullable T value) {
        Map<DataComponentType<?>, Object> map = new LinkedHashMap<>(patch.map());
        if (value == null || Objects.equals(value, getItem().components().get(type))) map.remove(type);
        else map.put(type, value);
        patch = DataComponentPatch.of(map);
    }

    public DataComponentPatch getComponentsPatch() {
        return patch;
    }

    public boolean isDamageableItem() {
        return getMaxDamage() > 0;
    }

    public int getMaxDamage() {
        return getItem().maxDamage;
    }

    public int getDamageValue() {
        Integer d = get(DataComponents.DAMAGE);
        return d == null ? 0 : Math.max(0, Math.min(d, getMaxDamage()));
    }

    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, Math.max(0, Math.min(damage, getMaxDamage())));
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    /** The custom name, else the potion's name ("Potion of Healing"), else the item's. */
    public Component getHoverName() {
        String custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) return Component.literal(custom);
        PotionContents potion = get(DataComponents.POTION_CONTENTS);
        Component name = Component.translatable(getItem().getDescriptionId());
        return potion != null ? potion.name(name) : name;
    }

    /** The name, the potion's effect line, and "Durability: left / max" when damaged. */
    public List<Component> getTooltipLines() {
        List<Component> out = new ArrayList<>();
        out.add(getHoverName());
        PotionContents potion = get(DataComponents.POTION_CONTENTS);
        if (potion != null) out.add(potion.effectLine());
        // Added whenever the stack is damaged, while the game shows durability only with advanced
        // tooltips on and as a translated line.
        if (isDamaged()) out.add(Component.literal("Durability: " + (getMaxDamage() - getDamageValue()) + " / " + getMaxDamage()));
        return out;
    }

    /** No stack here has a picture in its tooltip. */
    public Optional<TooltipComponent> getTooltipImage() {
        // Always empty here, while the game gives bundles a picture of their contents.
        return Optional.empty();
    }

    private static ItemStack fromJson(JsonElement json) {
        return ItemStackTemplate.CODEC.decode(json).create();
    }

    private static JsonElement toJson(ItemStack s) {
        if (s.isEmpty()) throw new IllegalStateException("Empty stack can't be encoded");
        return ItemStackTemplate.CODEC.encode(ItemStackTemplate.fromNonEmptyStack(s));
    }

    /** "3 minecraft:stick". */
    @Override
    public String toString() {
        return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem());
    }
}
