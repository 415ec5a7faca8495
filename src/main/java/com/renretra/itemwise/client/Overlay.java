/*
 * Lays out and runs three panels beside a screen: a paged item list with a search box and toggle
 * buttons on the right, and paged bookmarks above a short recent-items strip on the left. layout
 * must run first, because it stores the geometry and the current screen in static fields that
 * render and every input handler read. render clears and re-records the hovered stack, bookmark
 * and source panel each frame, and click and key act on what the last frame recorded. Each handler
 * returns false when the overlay leaves the event to the screen, and closed drops the screen so
 * later events are ignored until the next layout.
 */
package com.renretra.itemwise.client;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/**
 * The panels beside a screen: the item list on the right with its search box
 * and toggles, plus bookmarks and recent items on the left. The geometry is
 * worked out in {@link #layout} and kept in fields; drawing, clicks, scrolls
 * and hover all read the same values.
 */
public final class Overlay {
    /**
     * Pixel pitch of one slot, used for every grid position and every hit box.
     */
    private static final int CELL = 18;
    /**
     * Y of both grids; the band above holds the page arrows at y minus 19 (17 tall) and the page
     * label at y minus 14, and click claims any click in this band over a panel column.
     */
    private static final int TOP = 22;

    /**
     * Set by layout from the space available, and they gate drawing and the hit tests in overList
     * and overMarks.
     */
    private static boolean listOn, marksOn;
    private static int lx, ly, cols, rows; // the item list
    private static int mx0, my0, mcols, mrows; // bookmarks
    private static int rx, ry, rrows; // recent
    private static int toggleX, cheatX, searchY; // search-row buttons
    /**
     * click and scroll change these without bounds; render wraps them with floorMod, so -1 with 4
     * pages shows page 4.
     */
    private static int page, markPage;
    /**
     * The screen from the last layout; handlers compare against it so events for another screen
     * pass through.
     */
    private static @Nullable Screen on;
    private static @Nullable EditBox search;
    /**
     * Reset at the start of every render, so it describes only the latest frame.
     */
    private static ItemStack hovered = ItemStack.EMPTY;
    private static Store.@Nullable Mark hoveredMark; // set when the hover is a bookmark
    /**
     * Read only when hovered is not empty; otherwise it may hold a value from an earlier frame.
     */
    private static int hoveredFrom; // 0 list, 1 marks, 2 recent

    private Overlay() {}

    /** Whether the item list is drawn on this screen. */
    public static boolean shownOn(Screen screen) {
        // True only after layout ran for this same screen and found room for at least a 3 by 3
        // grid.
        return Store.switches.shown && on == screen && listOn;
    }

    /** What the pointer was over in the last frame. */
    public static ItemStack hovered() {
        return hovered;
    }

    /**
     * Built lazily and then reused on every screen, so typed text persists across screens until
     * cleared.
     */
    private static EditBox search() {
        if (search == null) {
            search = new EditBox(Minecraft.getInstance().font, 0, 0, 80, 16, Component.literal("Search"));
            search.setMaxLength(100);
            search.setHint(Component.literal("Search...").withStyle(ChatFormatting.DARK_GRAY));
        }
        return search;
    }

    /** Focuses the search field. */
    public static void focusSearch() {
        search().setFocused(true);
    }

    /** Cheats must be allowed and the player must be in creative or a game master. */
    private static boolean cheatAllowed() {
        Minecraft mc = Minecraft.getInstance();
        // Cheats must be enabled in RecipeIndex and a player must exist, and the player must also
        // have infinite materials or the gamemaster permission.
        return RecipeIndex.cheatsAllowed && mc.player != null
                && (mc.player.hasInfiniteMaterials()
                || mc.player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER));
    }

    /** Cheat mode is switched on and currently allowed. */
    public static boolean cheating() {
        return Store.switches.cheat && cheatAllowed();
    }

    /**
     * Work out where the panels go. {@code left} is the free width on the left
     * for bookmarks and recents; {@code right} is where the screen's content
     * ends on the right, and the list takes what's left beyond it.
     */
    public static void layout(Screen screen, int left, int top, int right, int bottom) {
        on = screen;
        Minecraft mc = Minecraft.getInstance();
        // keep clear of the status effect column on container screens
        int effects = screen instanceof AbstractContainerScreen && mc.player != null
                && !mc.player.getActiveEffects().isEmpty() ? 34 : 0;
        int rightEdge = screen.width - 4;
        // For example, width 480, right 340 and no effects give rightEdge 476 and (476 - 340 - 4)
        // / 18 = 7 columns; at most 12 are used.
        cols = Math.min(12, (rightEdge - right - 4 - effects) / CELL);
        // Height 270 gives (270 - 26 - 22) / 18 = 12 rows, leaving the bottom strip for the search
        // row.
        rows = (screen.height - 26 - TOP) / CELL;
        // Under 3 columns or rows the list is hidden and its clicks, scrolls and tooltips are
        // ignored.
        listOn = cols >= 3 && rows >= 3;
        // The grid is right-aligned: 7 columns put lx at 476 - 126 = 350.
        lx = rightEdge - cols * CELL;
        ly = TOP;

        // the search row along the bottom of the list
        searchY = screen.height - 21;
        cheatX = rightEdge - CELL;
        // Without cheat rights the crafting toggle moves into the cheat button's place at the
        // right edge.
        toggleX = cheatAllowed() ? cheatX - 20 : cheatX;
        EditBox box = search();
        box.setX(lx + 1);
        box.setY(searchY);
        // With lx 350 and cheats allowed, toggleX is 438 and the box is 84 wide, leaving a 4 pixel
        // gap before the toggle.
        box.setWidth(toggleX - lx - 4);

        // bookmarks on top, recent items below them
        mcols = Math.min(9, (left - 8) / CELL);
        marksOn = mcols >= 2;
        mx0 = 4;
        my0 = TOP;
        // Rows for recent items round up and stop at 3, so 7 items in 5 columns take 2 rows;
        // Math.max keeps the division valid when mcols is zero or negative.
        rrows = Store.recent.isEmpty() ? 0
                : Math.min(3, (Store.recent.size() + mcols - 1) / Math.max(1, mcols));
        // Recent items are anchored to the bottom, 4 pixels above the edge.
        ry = screen.height - 4 - rrows * CELL;
        rx = mx0;
        // Bookmarks fill from TOP down to 14 pixels above the recent label, or to the bottom when
        // there are no recents, and never go below zero rows.
        mrows = Math.max(0, ((rrows > 0 ? ry - 14 : screen.height - 4) - my0) / CELL);
    }

    /** Render the panel. Also records what's hovered for tooltips and click
     *  handling — both of which use this same frame's geometry. */
    public static void render(Screen screen, GuiGraphicsExtractor g, int mx, int my, float partialTick) {
        // Cleared before the shown check, so a hidden overlay reports nothing hovered and key
        // falls back to the slot under the pointer.
        hovered = ItemStack.EMPTY;
        hoveredMark = null;
        Store.ensure();
        if (!Store.switches.shown)
            return;
        Font font = Minecraft.getInstance().font;
        if (listOn) {
            List<ItemStack> view = ItemList.view(search().getValue(), Store.switches.craftable);
            int per = cols * rows;
            // Pages round up and are at least 1, so an empty view still gives floorMod a valid
            // modulus; 100 items at 84 per page make 2 pages.
            int pages = Math.max(1, (view.size() + per - 1) / per);
            page = Math.floorMod(page, pages);
            int w = cols * CELL;
            Draw.arrow(g, lx, ly - 19, false, Draw.in(mx, my, lx, ly - 19, 12, 17));
            Draw.arrow(g, lx + w - 12, ly - 19, true, Draw.in(mx, my, lx + w - 12, ly - 19, 12, 17));
            String pos = (page + 1) + "/" + pages;
            // The label is skipped unless it fits between the two 12-wide arrows.
            if (font.width(pos) <= w - 28)
                g.centeredText(font, pos, lx + w / 2, ly - 14, Draw.LIGHT);
            // The loop stops at a full page or at the end of the view, whichever comes first.
            for (int i = 0; i < per && page * per + i < view.size(); i++) {
                ItemStack stack = view.get(page * per + i);
                int x = lx + i % cols * CELL + 1, y = ly + i / cols * CELL + 1;
                Draw.item(g, font, stack, x, y);
                // The hit box is the whole 18 pixel cell, one pixel up and left of the item's draw
                // position.
                if (Draw.in(mx, my, x - 1, y - 1, CELL, CELL)) {
                    Draw.hover(g, x, y);
                    hovered = stack;
                    hoveredFrom = 0;
                }
            }
            if (view.isEmpty())
                g.centeredText(font, Store.switches.craftable ? "Nothing craftable" : "No items match", lx + w / 2, ly + 20, Draw.LIGHT);
            search().extractRenderState(g, mx, my, partialTick);
            toggle(g, mx, my, toggleX, Store.switches.craftable, new ItemStack(Items.CRAFTING_TABLE));
            if (cheatAllowed())
                toggle(g, mx, my, cheatX, Store.switches.cheat, new ItemStack(Items.COMMAND_BLOCK));
        }

        if (marksOn) {
            // Math.max keeps per positive when there is no room for bookmark rows, so the page
            // count below stays defined.
            int per = mcols * Math.max(1, mrows);
            int pages = Math.max(1, (Store.marks.size() + per - 1) / per);
            markPage = Math.floorMod(markPage, pages);
            // The header, arrows and grid appear only when bookmarks exist and at least one row
            // fits.
            if (!Store.marks.isEmpty() && mrows > 0) {
                g.text(font, "Bookmarks", mx0 + 1, my0 - 14, Draw.LIGHT);
                if (pages > 1) {
                    int mw = mcols * CELL;
                    // The arrows sit at the right end of the header, 26 and 12 pixels from the
                    // edge; click tests the same offsets.
                    Draw.arrow(g, mx0 + mw - 26, my0 - 19, false, Draw.in(mx, my, mx0 + mw - 26, my0 - 19, 12, 17));
                    Draw.arrow(g, mx0 + mw - 12, my0 - 19, true, Draw.in(mx, my, mx0 + mw - 12, my0 - 19, 12, 17));
                }
                for (int i = 0; i < per && markPage * per + i < Store.marks.size(); i++) {
                    Store.Mark m = Store.marks.get(markPage * per + i);
                    int x = mx0 + i % mcols * CELL + 1, y = my0 + i / mcols * CELL + 1;
                    Draw.item(g, font, m.stack(), x, y);
                    // A star marks a bookmark that carries a recipe.
                    if (m.recipe() != null)
                        g.text(font, "★", x + 10, y - 1, Draw.GOLD, true);
                    if (Draw.in(mx, my, x - 1, y - 1, CELL, CELL)) {
                        Draw.hover(g, x, y);
                        hovered = m.stack();
                        hoveredMark = m;
                        hoveredFrom = 1;
                    }
                }
            }
            // Recent items are not paged; only the first mcols times rrows are shown, at most 3
            // rows.
            if (rrows > 0) {
                g.text(font, "Recent", rx + 1, ry - 11, Draw.LIGHT);
                for (int i = 0; i < mcols * rrows && i < Store.recent.size(); i++) {
                    ItemStack stack = Store.recent.get(i);
                    int x = rx + i % mcols * CELL + 1, y = ry + i / mcols * CELL + 1;
                    Draw.item(g, font, stack, x, y);
                    if (Draw.in(mx, my, x - 1, y - 1, CELL, CELL)) {
                        Draw.hover(g, x, y);
                        hovered = stack;
                        hoveredFrom = 2;
                    }
                }
            }
        }
        // An item under the pointer takes precedence over all other tooltips: starred bookmarks
        // add a recipe note, and list items add the take hint in cheat mode.
        if (!hovered.isEmpty()) {
            List<Component> extra = hoveredMark != null && hoveredMark.recipe() != null
                    ? List.of(Component.literal("Starred recipe").withStyle(ChatFormatting.GOLD))
                    : hoveredFrom == 0 && cheating()
                            ? List.of(Component.literal("Click: take a stack, right-click: take one").withStyle(ChatFormatting.GRAY))
                            : List.of();
            Draw.tooltip(g, font, hovered, mx, my, extra);
        } else if (listOn && !search().isFocused() && search().isMouseOver(mx, my)) {
            // The search help shows only while the box is unfocused and no item is hovered.
            g.setComponentTooltipForNextFrame(font, List.of(
                    Component.literal("Search the item list"),
                    Component.literal("@mod  #tag  $tooltip  %tab  &id").withStyle(ChatFormatting.GRAY),
                    Component.literal("-leave out  a | b either").withStyle(ChatFormatting.GRAY),
                    Component.literal("Right-click clears, Ctrl-F jumps here").withStyle(ChatFormatting.DARK_GRAY)
            ), mx, my);
        } else if (listOn && Draw.in(mx, my, toggleX, searchY, CELL, 16)) {
            g.setComponentTooltipForNextFrame(font, List.of(
                    Component.literal("Only what you can craft now: " + (Store.switches.craftable ? "on" : "off")),
                    Component.literal("From what you carry").withStyle(ChatFormatting.GRAY)
            ), mx, my);
        } else if (listOn && cheatAllowed() && Draw.in(mx, my, cheatX, searchY, CELL, 16)) {
            g.setComponentTooltipForNextFrame(font, List.of(
                    Component.literal("Cheat mode: " + (Store.switches.cheat ? "on" : "off")),
                    Component.literal("Click an item to take it, drop one on the list to delete it")
                            .withStyle(ChatFormatting.GRAY)
            ), mx, my);
        }
    }

    /**
     * Draws an 18 by 16 button on the search row: a green border when on, a lighter border when
     * the pointer is over it, dark otherwise, then an inner fill and the icon.
     */
    private static void toggle(GuiGraphicsExtractor g, int mx, int my, int x, boolean on, ItemStack icon) {
        boolean hot = Draw.in(mx, my, x, searchY, CELL, 16);
        g.fill(x, searchY, x + CELL, searchY + 16, on ? Draw.GREEN : hot ? 0xFF8B8B8B : 0xFF373737);
        g.fill(x + 1, searchY + 1, x + CELL - 1, searchY + 15, on ? 0xFF2E6B2E : 0xFF1E1E1E);
        g.item(icon, x + 1, searchY);
    }

    /**
     * Covers the full screen height under the list, so the arrow band and search row count as over
     * the list.
     */
    private static boolean overList(double mx, double my) {
        return listOn && Draw.in(mx, my, lx, 0, cols * CELL, on.height);
    }

    private static boolean overMarks(double mx, double my) {
        return marksOn && Draw.in(mx, my, mx0, 0, mcols * CELL, on.height);
    }

    /** False when the overlay isn't interested — the vanilla screen keeps
     *  the click. */
    public static boolean click(Screen screen, MouseButtonEvent e) {
        if (!Store.switches.shown || on != screen)
            return false;
        double mx = e.x(), my = e.y();
        int btn = e.button();
        EditBox box = search();
        // The search box is tested before the grid, so its clicks are never read as list clicks;
        // button 3 empties it first.
        if (listOn && box.isMouseOver(mx, my)) {
            if (btn == 3)
                box.setValue("");
            box.setFocused(true);
            box.mouseClicked(e, false);
            return true;
        }
        // Any other click takes focus from the search box, so typing goes back to the screen.
        box.setFocused(false);
        Minecraft mc = Minecraft.getInstance();
        if (overList(mx, my)) {
            if (Draw.in(mx, my, lx, ly - 19, 12, 17))
                page--;
            else if (Draw.in(mx, my, lx + cols * CELL - 12, ly - 19, 12, 17))
                page++;
            else if (Draw.in(mx, my, toggleX, searchY, CELL, 16)) {
                // Changing the filter resets to the first page, because the view's length changes.
                Store.switches.craftable = !Store.switches.craftable;
                Store.saveSwitches();
                page = 0;
            } else if (cheatAllowed() && Draw.in(mx, my, cheatX, searchY, CELL, 16)) {
                Store.switches.cheat = !Store.switches.cheat;
                Store.saveSwitches();
            } else if (cheating() && mc.player != null && !mc.player.containerMenu.getCarried().isEmpty()) {
                ItemwiseClient.trash();
                return true;
            } else if (!hovered.isEmpty() && hoveredFrom == 0) {
                // In cheat mode a plain click gives items, one for button 3 and a full stack
                // otherwise; Ctrl or Shift fall through to act.
                if (cheating() && !e.hasControlDown() && !e.hasShiftDown())
                    ItemwiseClient.give(hovered, btn == 3 ? 1 : hovered.getMaxStackSize());
                else
                    act(e, hovered);
                return true;
            }
            else
                return Draw.in(mx, my, lx, ly, cols * CELL, rows * CELL) || my < TOP;
            // Reached only by the arrow and toggle branches.
            Draw.click();
            return true;
        }
        if (overMarks(mx, my)) {
            int mw = mcols * CELL;
            if (Draw.in(mx, my, mx0 + mw - 26, my0 - 19, 12, 17))
                markPage--;
            else if (Draw.in(mx, my, mx0 + mw - 12, my0 - 19, 12, 17))
                markPage++;
            else if (!hovered.isEmpty() && hoveredMark != null) {
                // Ctrl removes this exact bookmark; button 1 without Shift opens a starred
                // bookmark's recipe, and anything else goes to act.
                if (e.hasControlDown())
                    Store.removeMark(hoveredMark);
                else if (hoveredMark.recipe() != null && btn == 1 && !e.hasShiftDown())
                    ItemwiseClient.showRecipe(hoveredMark.recipe());
                else
                    act(e, hovered);
                return true;
            } else if (!hovered.isEmpty() && hoveredFrom == 2) {
                act(e, hovered);
                return true;
            } else
                return my < TOP || Draw.in(mx, my, mx0, my0, mw, mrows * CELL)
                        || Draw.in(mx, my, rx, ry, mw, rrows * CELL);
            Draw.click();
            return true;
        }
        return false; // a miss passes through to the vanilla screen
    }

    /** Ctrl toggles a bookmark; otherwise shift and the button choose between
     *  planning, recipes and uses. */
    static void act(MouseButtonEvent e, ItemStack stack) {
        // Checks run in order, so Ctrl beats Shift; a button other than 1 or 3 without Ctrl does
        // nothing.
        if (e.hasControlDown())
            Store.toggleMark(stack);
        else if (e.hasShiftDown() && e.button() == 1)
            ItemwiseClient.plan(stack, null);
        else if (e.button() == 1)
            ItemwiseClient.show(stack, false);
        else if (e.button() == 3)
            ItemwiseClient.show(stack, true);
    }

    /**
     * Claims a release over either panel column, the same areas where click can claim a press.
     */
    public static boolean release(Screen screen, MouseButtonEvent e) {
        return Store.switches.shown && on == screen
                && (overList(e.x(), e.y()) || overMarks(e.x(), e.y()));
    }

    /**
     * Only the sign of delta counts: a positive delta such as 2.5 moves back one page, and render
     * wraps the result.
     */
    public static boolean scroll(Screen screen, double mx, double my, double delta) {
        if (!Store.switches.shown || on != screen || delta == 0)
            return false;
        if (overList(mx, my))
            page -= (int) Math.signum(delta);
        else if (overMarks(mx, my))
            markPage -= (int) Math.signum(delta);
        else
            return false;
        return true;
    }

    public static boolean key(Screen screen, KeyEvent e, ItemStack hoveredSlot) {
        EditBox box = search();
        // A focused search box takes every key, so hotkeys don't fire while typing; Escape and
        // confirm only remove focus.
        if (box.isFocused()) {
            if (e.isEscape() || e.isConfirmation())
                box.setFocused(false);
            else
                box.keyPressed(e);
            return true;
        }
        if (e.hasControlDownWithQuirk() && e.shortcutKey() == 102 && Store.switches.shown) { // Ctrl-F: search
            box.setFocused(true);
            return true;
        }
        // The show/hide key works even while the overlay is hidden, so it can bring the panels
        // back.
        if (ItemwiseClient.TOGGLE.matches(e)) {
            Store.switches.shown = !Store.switches.shown;
            Store.saveSwitches();
            return true;
        }
        // an item hovered in the overlay wins over the slot under the pointer
        ItemStack stack = !hovered.isEmpty() ? hovered : hoveredSlot;
        // Nothing under the pointer in the overlay or a slot means the key goes to the screen.
        if (stack.isEmpty())
            return false;
        if (ItemwiseClient.RECIPES.matches(e))
            ItemwiseClient.show(stack, false);
        else if (ItemwiseClient.USES.matches(e))
            ItemwiseClient.show(stack, true);
        else if (ItemwiseClient.BOOKMARK.matches(e)) {
            // The bookmark key on a bookmark removes that exact entry rather than toggling by
            // stack.
            if (hoveredMark != null)
                Store.removeMark(hoveredMark);
            else
                Store.toggleMark(stack);
        } else if (ItemwiseClient.PLAN.matches(e))
            ItemwiseClient.plan(stack, null);
        else
            return false;
        return true;
    }

    public static boolean chr(Screen screen, CharacterEvent e) {
        // Characters reach the box only while it has focus.
        if (!search().isFocused())
            return false;
        search().charTyped(e);
        return true;
    }

    /**
     * Removes focus and forgets the screen so handlers ignore events until the next layout; the
     * search text is kept.
     */
    public static void closed() {
        if (search != null)
            search.setFocused(false);
        on = null;
    }
}
