// Stand-in for the host (Minecraft): what a recipe slot shows, resolved to stacks and sent over the network.
package net.minecraft.world.item.crafting.display;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public interface SlotDisplay {
    /** A kind byte, then the kind's data: an item id, a stack, a tag id, a list of item ids or a list of displays. */
    StreamCodec<RegistryFriendlyByteBuf, SlotDisplay> STREAM_CODEC = StreamCodec.of(SlotDisplay::write, SlotDisplay::read);

    List<ItemStack> resolveForStacks(ContextMap context);

    default ItemStack resolveForFirstStack(ContextMap context) {
        List<ItemStack> stacks = resolveForStacks(context);
        return stacks.isEmpty() ? ItemStack.EMPTY : stacks.getFirst();
    }

    final class Empty implements SlotDisplay {
        public static final Empty INSTANCE = new Empty();

        private Empty() {
        }

        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of();
        }
    }

    /** Every item that burns in a furnace. */
    final class AnyFuel implements SlotDisplay {
        public static final AnyFuel INSTANCE = new AnyFuel();

        private AnyFuel() {
        }

        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            List<Item> fuels = context.get(SlotDisplayContext.FUEL_VALUES);
            return fuels == null ? List.of() : fuels.stream().map(ItemStack::new).toList();
        }
    }

    record ItemSlotDisplay(Holder<Item> item) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of(new ItemStack(item.value()));
        }
    }

    record ItemStackSlotDisplay(ItemStackTemplate stack) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return List.of(stack.create());
        }
    }

    /**
     * This stub holds a set of items, which may have no tag name. Minecraft's tag slot display
     * holds only the tag key and looks the tag up when it resolves.
     */
    record TagSlotDisplay(HolderSet<Item> tag) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return tag.stream().map(h -> new ItemStack(h.value())).toList();
        }
    }

    /** One slot showing any of several displays. */
    record Composite(List<SlotDisplay> contents) implements SlotDisplay {
        @Override
        public List<ItemStack> resolveForStacks(ContextMap context) {
            return contents.stream().flatMap(d -> d.resolveForStacks(context).stream()).toList();
        }
    }

    private static void write(RegistryFriendlyByteBuf buf, SlotDisplay d) {
        switch (d) {
            case Empty e -> buf.writeByte(0);
            case AnyFuel f -> buf.writeByte(1);
            case ItemSlotDisplay i -> {
                buf.writeByte(2);
                writeItem(buf, i.item());
            }
            case ItemStackSlotDisplay s -> {
                buf.writeByte(3);
                ItemStack.STREAM_CODEC.encode(buf, s.stack().create());
            }
            case TagSlotDisplay t when t.tag().unwrapKey().isPresent() -> {
                buf.writeByte(4);
                buf.writeIdentifier(t.tag().unwrapKey().get().location());
            }
            // A set without a tag name is sent as its item ids, a form with no match in Minecraft.
            case TagSlotDisplay t -> {
                buf.writeByte(5);
                buf.writeVarInt(t.tag().size());
                for (Holder<Item> h : t.tag()) writeItem(buf, h);
            }
            case Composite c -> {
                buf.writeByte(6);
                buf.writeVarInt(c.contents().size());
                for (SlotDisplay part : c.contents()) write(buf, part);
            }
            default -> throw new IllegalArgumentException("Can't send slot display " + d);
        }
    }

    private static SlotDisplay read(RegistryFriendlyByteBuf buf) {
        int kind = buf.readByte();
        return switch (kind) {
            case 0 -> Empty.INSTANCE;
            case 1 -> AnyFuel.INSTANCE;
            case 2 -> new ItemSlotDisplay(readItem(buf));
            case 3 -> new ItemStackSlotDisplay(ItemStackTemplate.fromNonEmptyStack(ItemStack.STREAM_CODEC.decode(buf)));
            case 4 -> {
                TagKey<Item> key = TagKey.create(Registries.ITEM, buf.readIdentifier());
                yield new TagSlotDisplay(BuiltInRegistries.ITEM.get(key).<HolderSet<Item>>map(s -> s)
                        .orElseGet(() -> new HolderSet.Named<>(key, List.of())));
            }
            case 5 -> new TagSlotDisplay(HolderSet.direct(readList(buf, SlotDisplay::readItem)));
            case 6 -> new Composite(readList(buf, SlotDisplay::read));
            default -> throw new IllegalArgumentException("Unknown slot display kind " + kind);
        };
    }

    private static <T> List<T> readList(RegistryFriendlyByteBuf buf, Function<RegistryFriendlyByteBuf, T> reader) {
        int n = buf.readVarInt();
        List<T> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(reader.apply(buf));
        return list;
    }

    private static void writeItem(RegistryFriendlyByteBuf buf, Holder<Item> item) {
        buf.writeIdentifier(BuiltInRegistries.ITEM.getKey(item.value()));
    }

    private static Holder<Item> readItem(RegistryFriendlyByteBuf buf) {
        Identifier id = buf.readIdentifier();
        return BuiltInRegistries.ITEM.get(id).orElseThrow(() -> new IllegalArgumentException("Unknown item " + id));
    }
}
