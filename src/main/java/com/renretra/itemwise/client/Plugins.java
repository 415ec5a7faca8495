package com.renretra.itemwise.client;

import com.renretra.itemwise.api.ItemwisePlugin;
import com.renretra.itemwise.api.ItemwiseRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

/**
 * What the plugins registered, plus the JEI information texts read from the language files.
 */
final class Plugins implements ItemwiseRegistry {
    static final Plugins ALL = new Plugins();

    final Map<Item, List<Component>> info = new LinkedHashMap<>();
    final Map<Identifier, List<Item>> stations = new HashMap<>();
    /** Items the plugins asked to hide. */
    final Set<Item> hidden = new HashSet<>();

    private record Hook<C, F>(Class<? extends C> type, F f) {}
    private final List<Hook<?, ?>> areas = new ArrayList<>();
    private final List<Hook<?, ?>> unders = new ArrayList<>();
    private final List<Hook<?, ?>> fillers = new ArrayList<>();

    private Plugins() {}

    /**
     * Recipe type and station item pairs for known mods; a pair is added only when the
     * item exists.
     */
    private static final String[][] KNOWN = {
            {"minecraft:campfire_cooking", "farmersdelight:skillet"},
    };

    /**
     * Registers the built-in stations, then runs every plugin entrypoint against this
     * registry.
     */
    static void load() {
        // Built-ins register before the plugins, so they come first in each station list.
        ALL.station(Identifier.withDefaultNamespace("crafting"), Items.CRAFTER);
        ALL.station(Identifier.withDefaultNamespace("campfire_cooking"), Items.SOUL_CAMPFIRE);
        for (String[] known : KNOWN) {
            // An id that names no registered item, as when its mod is absent, adds nothing.
            BuiltInRegistries.ITEM.get(Identifier.parse(known[1]))
                    .ifPresent(item -> ALL.station(Identifier.parse(known[0]), item.value()));
        }
        for (EntrypointContainer<ItemwisePlugin> c
                : FabricLoader.getInstance().getEntrypointContainers("itemwise", ItemwisePlugin.class)) {
            // Throwable is caught, so an error from a plugin, not only an exception, is logged and
            // the next plugin still runs.
            try {
                c.getEntrypoint().register(ALL);
            } catch (Throwable e) {
                // One plugin failing must not stop the others.
                System.err.println("[Itemwise] The plugin of "
                        + c.getProvider().getMetadata().getId() + " failed: " + e);
            }
        }
    }

    /**
     * JEI information pages found in the language files, for modded items no plugin has
     * described: a {@code .info} key per item, and the numbered pages that follow it.
     */
    Map<Item, List<Component>> fromLanguage() {
        Map<Item, List<Component>> out = new LinkedHashMap<>();
        Language lang = Language.getInstance();
        for (Item item : BuiltInRegistries.ITEM) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            String ns = id.getNamespace(), path = id.getPath();
            // Vanilla items, and those a plugin already described, are skipped.
            if (ns.equals("minecraft") || info.containsKey(item)) continue;
            // Try the whole path, then each shorter suffix after an underscore, until one
            // has text.
            List<Component> lines = new ArrayList<>();
            // For a path "copper_fluid_pipe" the names tried are "copper_fluid_pipe",
            // "fluid_pipe", then "pipe". All four key forms are read for one name, and the search
            // stops at the first name that gave any line.
            for (String name = path; !name.isEmpty(); name = name.indexOf('_') < 0 ? ""
                    : name.substring(name.indexOf('_') + 1)) {
                for (String key : List.of(
                        "jei." + ns + ".info." + name,
                        ns + ".jei.info." + name,
                        "jei.info." + ns + "." + name,
                        "jei." + ns + "." + name + ".info")) {
                    if (lang.has(key)) lines.add(Component.translatable(key));
                    // Pages are read from .1 upward and stop at the first missing number, so a gap
                    // hides every page after it.
                    for (int i = 1; lang.has(key + "." + i); i++) {
                        lines.add(Component.translatable(key + "." + i));
                    }
                }
                if (!lines.isEmpty()) break;
            }
            if (!lines.isEmpty()) out.put(item, lines);
        }
        return out;
    }

    @Override
    public void info(ItemLike item, Component... lines) {
        // Repeated calls for one item append lines rather than replace them.
        info.computeIfAbsent(item.asItem(), k -> new ArrayList<>()).addAll(List.of(lines));
    }

    @Override
    public void station(Identifier recipeType, ItemLike item) {
        List<Item> list = stations.computeIfAbsent(recipeType, k -> new ArrayList<>());
        // A station is listed once per recipe type, in the order it was first registered.
        if (!list.contains(item.asItem())) list.add(item.asItem());
    }

    @Override
    public <T extends Screen> void areas(Class<T> screen, Function<T, List<Rect2i>> areas) {
        this.areas.add(new Hook<>(screen, areas));
    }

    @Override
    public <T extends Screen> void stackUnder(Class<T> screen, StackUnder<T> lookup) {
        unders.add(new Hook<>(screen, lookup));
    }

    @Override
    public <M extends AbstractContainerMenu> void filler(Class<M> menu, Filler<M> filler) {
        fillers.add(new Hook<>(menu, filler));
    }

    @Override
    public void hide(ItemLike item) {
        hidden.add(item.asItem());
    }

    List<Rect2i> areasOf(Screen s) {
        List<Rect2i> out = new ArrayList<>();
        for (Hook<?, ?> h : areas) {
            // Matching uses isInstance, so a hook for a screen class also applies to its
            // subclasses; every matching hook adds its rectangles.
            if (!h.type().isInstance(s)) continue;
            try {
                out.addAll(((Function<Object, List<Rect2i>>) h.f()).apply(s));
            } catch (RuntimeException ignored) {
                // One hook answering wrong must not take the others down with it.
            }
        }
        return out;
    }

    /** The stack whose rectangle holds the point, or {@link ItemStack#EMPTY}. */
    ItemStack under(Screen s, double x, double y) {
        // Hooks are tried in registration order and the first non-empty stack wins; null counts as
        // none.
        for (Hook<?, ?> h : unders) {
            if (!h.type().isInstance(s)) continue;
            try {
                @SuppressWarnings("unchecked")
                StackUnder<Screen> f = (StackUnder<Screen>) h.f();
                ItemStack stack = f.at(s, x, y);
                if (stack != null && !stack.isEmpty()) return stack;
            } catch (RuntimeException ignored) {
            }
        }
        return ItemStack.EMPTY;
    }

    /** The filler registered for a menu, or null when none was. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Nullable Filler<AbstractContainerMenu> fillerOf(AbstractContainerMenu menu) {
        // The first filler in registration order whose menu type matches is returned.
        for (Hook<?, ?> h : fillers) {
            if (h.type().isInstance(menu)) return (Filler) h.f();
        }
        return null;
    }
}
