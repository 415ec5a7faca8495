package com.renretra.itemwise.api;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jspecify.annotations.Nullable;

/**
 * What a plugin can register with Itemwise.
 */
public interface ItemwiseRegistry {

    /** Adds information lines for an item. */
    void info(ItemLike item, Component... lines);

    /** Names the item that recipes of the given type are made at. */
    void station(Identifier type, ItemLike item);

    /** Supplies the rectangles that screens of the given class occupy. */
    <T extends Screen> void areas(Class<T> screenClass, Function<T, List<Rect2i>> find);

    /** Supplies the stack at a position on screens of the given class. */
    <T extends Screen> void stackUnder(Class<T> screenClass, StackUnder<T> find);

    /** Supplies how menus of the given class are filled with a recipe's stacks. */
    <M extends AbstractContainerMenu> void filler(Class<M> menuClass, Filler<M> filler);

    /** Hides an item. */
    void hide(ItemLike item);

    /**
     * A functional interface, so a lambda or method reference can be registered as a position
     * lookup. A null result means the screen has no stack at that position.
     */
    @FunctionalInterface
    interface StackUnder<T extends Screen> {
        /** The stack at the given position of the screen, or null. */
        @Nullable ItemStack at(T screen, double x, double y);
    }

    /**
     * A functional interface for filling menus. The stack options come as a nested list, and the
     * returned component may be null.
     */
    @FunctionalInterface
    interface Filler<M extends AbstractContainerMenu> {
        /** Fills the menu for the given recipe from the given stack options; run false is a dry run. */
        @Nullable Component fill(M menu, Identifier recipe, List<List<ItemStack>> needed, boolean max, boolean run);
    }
}
