package com.renretra.itemwise.client;

import com.renretra.itemwise.Entry;
import com.renretra.itemwise.Grid;
import com.renretra.itemwise.api.ItemwiseRegistry;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;

import org.jspecify.annotations.Nullable;

/**
 * Shows the recipes or uses of an item, grouped into category tabs and split into pages.
 *
 * <p>Clickable areas are recorded as hits while the frame is drawn, and clicks are tested
 * against that list, so drawing and clicking use the same coordinates.
 */
public final class RecipeScreen extends Screen {
    /**
     * The arrow is 16 high, then a 4 pixel gap, then an 18 pixel slot, for 38 in all.
     */
    private static final int HELD_H = 38;
    private static final int W = 204, TAB = 24, GAP = 6, BUTTON = 12;
    /** What the trailing run of action buttons takes, their own width with their gap. */
    private static final int BUTTONS = 3 * BUTTON + 3;

    final @Nullable Screen parent;

    /** A previous view to go back to, with the tab and page that were open. */
    private record View(ItemStack focus, boolean uses, List<Rec> recs, int tab, int page) {
    }

    private record Hit(int x, int y, int w, int h, Consumer<MouseButtonEvent> click) {
    }

    private final Deque<View> back = new ArrayDeque<>();
    /** Everything clickable as of the last frame; clicks are tested against this list. */
    private final List<Hit> hits = new ArrayList<>();

    private ItemStack focus;
    private boolean uses;
    private List<Rec> recs;
    private List<String> tabs = List.of();
    private Map<String, List<Rec>> groups = Map.of();
    private int tab, tabStart, page;

    private int px, py, ph;
    /** The cycle value kept while shift is held. */
    private long frozenAt;
    private boolean frozen;

    /** What the cursor is resting on this frame, for the overlay's click and key handling. */
    private ItemStack hovered = ItemStack.EMPTY;

    // The tooltip to show at the end of this frame.
    private @Nullable Tip tip;
    private record Tip(ItemStack stack, List<Component> lines) {
    }

    RecipeScreen(@Nullable Screen parent, ItemStack focus, boolean uses, List<Rec> recs) {
        super(Component.literal("Recipes"));
        this.parent = parent;
        set(focus, uses, recs, 0, 0);
    }

    private void set(ItemStack focus, boolean uses, List<Rec> recs, int tab, int page) {
        this.focus = focus;
        this.uses = uses;
        this.recs = recs;
        // The grouping works on a copy, so recs stays as given for the back stack, which regroups
        // it on return.
        this.groups = RecipeIndex.grouped(new ArrayList<>(recs));
        this.tabs = new ArrayList<>(groups.keySet());
        // With no tabs, the upper bound is -1 and the max makes it 0; current() then returns an
        // empty list.
        this.tab = Math.max(0, Math.min(tab, tabs.size() - 1));
        // Not clamped here; the next frame clamps it to the page count.
        this.page = page;
        this.tabStart = 0;
    }

    /** Shows new recipes for {@code focus}, remembering the current view for going back. */
    void go(ItemStack focus, boolean uses, List<Rec> recs) {
        // Stores the ungrouped recipes with the open tab and page; the grouping is rebuilt when
        // going back.
        back.push(new View(this.focus, this.uses, this.recs, tab, page));
        set(focus, uses, recs, 0, 0);
    }

    @Override public boolean isPauseScreen() { return false; }
    public boolean isInGameUi() { return true; }

    @Override public void onClose() { minecraft.gui.setScreen(parent); }

    @Override
    public void removed() {
        // Lets the overlay know this screen is gone.
        Overlay.closed();
    }

    @Override
    protected void init() {
        // The panel is at most 260 pixels tall and leaves 8 pixels above and below. For example, a
        // height of 240 gives ph 224 and py 8.
        ph = Math.min(height - 16, 260);
        px = (width - W) / 2;
        py = (height - ph) / 2;
    }

    private List<Rec> current() {
        return tabs.isEmpty() ? List.of() : groups.get(tabs.get(tab));
    }

    /** Input columns: three once there are three or more outputs, otherwise four. */
    private static int inCols(Rec r) {
        int outputs = outputs(r);
        int limit = outputs > 2 ? 3 : 4;
        // At least one column, so the row count in blockHeight never divides by zero. For example,
        // 5 inputs with 1 held and 3 outputs gives min(3, 4) = 3 columns.
        return Math.min(limit, Math.max(1, r.e.inputs().size() - r.held()));
    }

    private static int outputs(Rec r) {
        return (r.e.result() instanceof SlotDisplay.Empty ? 0 : 1) + r.e.extra().size();
    }

    /** A page's lines, wrapped to the width of the card that shows them. */
    private List<FormattedCharSequence> infoLines(Rec r) {
        var out = new ArrayList<FormattedCharSequence>();
        for (Component line : r.info) out.addAll(font.split(line, W - 14 - 16 - 10));
        return out;
    }

    private int blockHeight(Rec r) {
        // An info page is 10 pixels per wrapped line, and at least one slot high. For example, 3
        // lines give 30.
        if (r.info != null) return Math.max(18, infoLines(r).size() * 10);

        int body = switch (r.e.layout()) {
            case Entry.GRID, Entry.COOK -> 54;
            default -> {
                // Rows are the larger of the input rows and the output rows, with outputs two to a
                // row. For example, 7 inputs in 4 columns and 1 output give 2 rows, or 36 pixels.
                int rows = Math.max(1, Math.max(
                        (Math.max(1, r.e.inputs().size() - r.held()) + inCols(r) - 1) / inCols(r),
                        (outputs(r) + 1) / 2)) * 18;
                // Held containers sit under the arrow, so the block is at least as tall
                // as the arrow and a slot below it.
                yield r.held() > 0 ? Math.max(rows, HELD_H) : rows;
            }
        };
        // A recipe note adds an 11 pixel text line under the body.
        return body + (r.e.note().isEmpty() ? 0 : 11);
    }

    private int perPage() {
        int tallest = 18;
        for (Rec r : current()) tallest = Math.max(tallest, blockHeight(r));
        int chrome = TAB + 22;  // tabs, header
        // Every block on a page is sized by the tallest in the tab, so each page holds the same
        // count. The 8 is the bottom margin. For example, ph 260 with 54 pixel blocks gives (260 -
        // 8 - 46) / 60 = 3 per page.
        return Math.max(1, (ph - 8 - chrome) / (tallest + GAP));
    }

    /**
     * At least one page, so turning with floorMod never divides by zero and an empty tab still
     * reads "1/1".
     */
    private int pages() { return Math.max(1, (current().size() + perPage() - 1) / perPage()); }

    private int visibleTabs() { return 7; }

    // ----------------------------------------------------------------------------------

    /** Seconds used to cycle through item options, frozen while shift is held so you
     * can read what is shown. */
    private int cycle() {
        if (!minecraft.hasShiftDown()) {
            frozen = false;
            return (int) (Util.getMillis() / 1000L);
        }
        // The second is taken on the first frame shift is down, and reused until it is released.
        if (!frozen) { frozen = true; frozenAt = Util.getMillis() / 1000L; }
        return (int) frozenAt;
    }

    private static ItemStack pick(List<ItemStack> options, int cycle) {
        // floorMod keeps the index within the list even when the cycle value is negative.
        return options.isEmpty() ? ItemStack.EMPTY : options.get(Math.floorMod(cycle, options.size()));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float partial) {
        // These are rebuilt every frame. Each hovered element overwrites tip and hovered, so the
        // last one drawn wins.
        hovered = ItemStack.EMPTY;
        tip = null;
        hits.clear();
        Overlay.layout(this, px, py, px + W, py + ph);
        Overlay.render(this, g, mx, my, partial);
        Draw.panel(g, px, py, W, ph);
        // Page is clamped here, not in set(), because pages() depends on ph from init() and on the
        // open tab.
        page = Math.max(0, Math.min(page, pages() - 1));

        tabs(g, mx, my);

        int y = py + 8 + TAB;
        List<Rec> shown = current();

        // The category name, followed by the stations its recipes are made at.
        String pageText = (page + 1) + "/" + pages();
        int right = px + W - 8 - 12;
        int pageX = right - 18 - font.width(pageText);
        String title = shown.isEmpty() ? "" : shown.getFirst().categoryName().getString();
        // The name is clipped so it stops short of the page arrows.
        List<ItemStack> stations = RecipeIndex.stations(shown);
        // The title gets whatever is left after the page arrows, a 4 pixel gap, and 17 pixels for
        // each of up to four stations.
        int limit = pageX - 4 - (px + 8) - Math.min(4, stations.size()) * 17;
        g.text(font, font.plainSubstrByWidth(title, limit), px + 8, y + 5, Draw.LABEL, false);

        int sx = px + 8 + Math.min(font.width(title), limit) + 4;
        for (int i = 0; i < Math.min(4, stations.size()); i++, sx += 17) {
            ItemStack s = stations.get(i);
            g.item(s, sx, y + 1);
            if (Draw.in(mx, my, sx, y + 1, 16, 16)) {
                hovered = s;
                // Setting hovered is what lets a click on a station reach Overlay.act.
                tip = new Tip(s, List.of(Component.literal("Made at this. Click: all its recipes")
                        .withStyle(ChatFormatting.GRAY)));
            }
        }

        // Page arrows are registered as hits before the blocks, so they take a click first.
        arrow(g, mx, my, right, y, true, e -> turn(1));
        g.text(font, pageText, right - 3 - font.width(pageText), y + 5, Draw.LABEL, false);
        arrow(g, mx, my, pageX, y, false, e -> turn(-1));

        int cycle = cycle();
        y += 22;
        int perPage = perPage();
        // Shows the slice [page * perPage, (page + 1) * perPage), cut off at the end of the tab.
        for (int i = page * perPage; i < Math.min(shown.size(), (page + 1) * perPage); i++) {
            Rec r = shown.get(i);
            block(g, r, y, mx, my, cycle);
            y += blockHeight(r) + GAP;
        }

        if (shown.isEmpty()) {
            g.centeredText(font, "Nothing here", px + W / 2, py + 8 + TAB + 40, Draw.LABEL);
        }

        if (tip != null && !tip.stack.isEmpty()) {
            Draw.tooltip(g, font, tip.stack, mx, my, tip.lines);
        } else if (tip != null) {
            g.setComponentTooltipForNextFrame(font, tip.lines, mx, my);
        }
    }

    /** Draws an arrow and registers its area as a hit. */
    private void arrow(GuiGraphicsExtractor g, int mx, int my, int x, int y, boolean down,
                       Consumer<MouseButtonEvent> click) {
        Draw.arrow(g, x, y, down, Draw.in(mx, my, x, y, 12, 17));
        hits.add(new Hit(x, y, 12, 17, click));
    }

    private void tabs(GuiGraphicsExtractor g, int mx, int my) {
        int visible = visibleTabs();
        boolean more = tabs.size() > visible;
        if (more) visible--;  // one tab's room goes to the scroll arrows
        // Keeps the window full: tabStart never passes the point where the last tab sits in the
        // last visible place.
        tabStart = Math.max(0, Math.min(tabStart, tabs.size() - visible));

        int x = px + 8;
        for (int i = tabStart; i < Math.min(tabs.size(), tabStart + visible); i++, x += TAB) {
            List<Rec> category = groups.get(tabs.get(i));
            // Takes each group's first recipe for the icon and name, so every group here must hold
            // at least one.
            Rec sample = category.getFirst();
            boolean on = i == tab, hot = Draw.in(mx, my, x, py + 6, TAB - 2, TAB - 2);
            g.fill(x, py + 6, x + TAB - 2, py + 6 + TAB - 2, on ? 0xFFFFFFFF : 0xFF8B8B8B);
            g.fill(x + 1, py + 7, x + TAB - 3, py + 6 + TAB - 3, on ? 0xFFC6C6C6 : (hot ? 0xFFA8A8A8 : 0xFF9A9A9A));
            g.item(sample.icon(), x + 3, py + 9);
            if (hot) {
                tip = new Tip(ItemStack.EMPTY, List.of(sample.categoryName(),
                        Component.literal(category.size() + (sample.info != null ? " pages" : " recipes"))
                                .withStyle(ChatFormatting.GRAY)));
            }
            int index = i;
            // Changing tab always starts at its first page.
            hits.add(new Hit(x, py + 6, TAB - 2, TAB - 2, e -> {
                tab = index;
                page = 0;
                Draw.click();
            }));
        }
        if (more) {
            // Arrows to scroll the tab row; the wheel scrolls it too.
            arrow(g, mx, my, px + W - 8 - TAB, py + 8, false, e -> scrollTabs(-1));
            arrow(g, mx, my, px + W - 8 - 12, py + 8, true, e -> scrollTabs(1));
        }
    }

    private void block(GuiGraphicsExtractor g, Rec r, int y, int mx, int my, int cycle) {
        if (r.info != null) {
            int x = px + 8;
            Draw.slot(g, x, y);
            stack(g, r, 0, x, y, mx, my, cycle);
            int ly = y + 1;
            for (FormattedCharSequence line : infoLines(r)) {
                g.text(font, line, x + 24, ly, Draw.LABEL, false);
                ly += 10;
            }
            return;
        }

        int body = blockHeight(r) - (r.e.note().isEmpty() ? 0 : 11);
        int bodyW = switch (r.e.layout()) {
            case Entry.GRID -> 110;
            case Entry.COOK -> 74;
            // Input columns, then 32 for the arrow and up to two output columns. For example, 3
            // columns with 3 outputs give 54 + 32 + 36 = 122.
            default -> inCols(r) * 18 + (outputs(r) == 0 ? 0 : 32 + Math.min(2, outputs(r)) * 18);
        };
        // Centres the body in the width left of the buttons, 204 - 16 - 39 = 149. For example, a
        // 110 wide grid starts 19 pixels in.
        int bx = px + 8 + (W - 16 - BUTTONS - bodyW) / 2;
        List<List<ItemStack>> inputs = r.inputs();

        int ox, oy;
        switch (r.e.layout()) {
            case Entry.GRID -> {
                for (int row = 0; row < 3; row++) for (int col = 0; col < 3; col++)
                    Draw.slot(g, bx + col * 18, y + row * 18);
                for (int i = 0; i < inputs.size(); i++) {
                    // Shaped inputs wrap at the recipe's width, and shapeless ones three to a row.
                    // The max guards a width of 0, and positions beyond 3 by 3 are not drawn.
                    int w = r.e.shapeless() ? 3 : Math.max(1, r.e.w());
                    int cx = i % w, cy = i / w;
                    if (cy < 3 && cx < 3) stack(g, r, i, bx + cx * 18, y + cy * 18, mx, my, cycle);
                }
                g.blitSprite(RenderPipelines.GUI_TEXTURED, Draw.ARROW, bx + 60, y + 19, 24, 16);
                ox = bx + 92; oy = y + 18;
                if (r.e.shapeless()) {
                    g.text(font, "⇄", bx + 68, y + 7, Draw.LABEL, false);
                    if (Draw.in(mx, my, bx + 66, y + 5, 12, 12))
                        tip = new Tip(ItemStack.EMPTY, List.of(Component.literal("Shapeless: any arrangement works")));
                }
            }
            case Entry.COOK -> {
                // Input 0 sits above the flame and input 1 below it.
                Draw.slot(g, bx, y); Draw.slot(g, bx, y + 36);
                g.blitSprite(RenderPipelines.GUI_TEXTURED, Draw.FLAME, bx + 2, y + 20, 14, 14);
                stack(g, r, 0, bx, y, mx, my, cycle);
                stack(g, r, 1, bx, y + 36, mx, my, cycle);
                g.blitSprite(RenderPipelines.GUI_TEXTURED, Draw.ARROW, bx + 24, y + 19, 24, 16);
                ox = bx + 56; oy = y + 18;
                // Time is in ticks, 20 to a second. For example, 200 shows "10s" and 130 shows
                // "6.5s".
                String seconds = r.e.time() % 20 == 0 ? String.valueOf(r.e.time() / 20) : String.format("%.1f", r.e.time() / 20f);
                g.text(font, seconds + "s", bx + 24, y + 38, Draw.LABEL, false);
                if (r.e.xp() > 0)
                    g.text(font, String.format("%.1f xp", r.e.xp()), bx + 24, y + 4, Draw.LABEL, false);
            }
            default -> {
                // Held containers are the last inputs, so the first rowIns inputs form the grid
                // and the rest sit under the arrow.
                int cols = inCols(r), held = r.held(), rowIns = inputs.size() - held;
                for (int i = 0; i < rowIns; i++) {
                    int cx = bx + (i % cols) * 18, cy = y + (i / cols) * 18;
                    Draw.slot(g, cx, cy);
                    stack(g, r, i, cx, cy, mx, my, cycle);
                }
                ox = bx + cols * 18 + 32;
                int outRows = (outputs(r) + 1) / 2;
                // Centres the output rows in the body height.
                oy = y + (body - outRows * 18) / 2;
                // With held containers, the arrow and the slots under it are centred together.
                int arrowY = y + (held > 0 ? (body - HELD_H) / 2 : (body - 16) / 2);
                if (outputs(r) > 0)
                    g.blitSprite(RenderPipelines.GUI_TEXTURED, Draw.ARROW, bx + cols * 18 + 4, arrowY, 24, 16);
                for (int i = 0; i < held; i++) {
                    // Centres the held slots on the arrow's middle, 16 past its start. For
                    // example, 2 held slots start 2 pixels left of the arrow column and end 34
                    // past it.
                    int cx = bx + cols * 18 + 16 - held * 9 + i * 18, cy = arrowY + 20;
                    Draw.slot(g, cx, cy);
                    stack(g, r, rowIns + i, cx, cy, mx, my, cycle);
                }
            }
        }

        List<List<ItemStack>> outputs = new ArrayList<>();
        // Outputs are indexed main result first, then extras, and i is the index passed to r.note.
        if (!(r.e.result() instanceof SlotDisplay.Empty)) outputs.add(r.outputs());
        outputs.addAll(r.extras());

        for (int i = 0; i < outputs.size(); i++) {
            // Outputs are laid out two to a row.
            int cx = ox + (i % 2) * 18, cy = oy + (i / 2) * 18;
            Draw.slot(g, cx, cy);
            ItemStack s = pick(outputs.get(i), cycle);
            Draw.item(g, font, s, cx + 1, cy + 1);
            if (!r.note(i).isEmpty()) g.text(font, "*", cx + 13, cy + 1, Draw.GOLD, true);
            if (Draw.in(mx, my, cx, cy, 18, 18) && !s.isEmpty()) {
                Draw.hover(g, cx + 1, cy + 1);
                hovered = s;
                var lines = new ArrayList<Component>();
                if (!r.note(i).isEmpty())
                    lines.add(Component.literal(r.note(i)).withStyle(ChatFormatting.GOLD));
                if (Store.starred(r))
                    lines.add(Component.literal("★ Starred").withStyle(ChatFormatting.GOLD));
                if (minecraft.options.advancedItemTooltips && r.fromServer())
                    lines.add(Component.literal("Recipe: " + r.e.id()).withStyle(ChatFormatting.DARK_GRAY));
                tip = new Tip(s, lines);
            }
        }

        if (!r.e.note().isEmpty())
            g.text(font, font.plainSubstrByWidth(r.e.note(), W - 16 - BUTTONS), bx, y + body + 2, Draw.LABEL, false);

        buttons(g, r, y, body, mx, my);
    }

    /** The fill, star and plan buttons, each at a fixed place at the right of the block. */
    private void buttons(GuiGraphicsExtractor g, Rec r, int y, int body, int mx, int my) {
        // The buttons keep fixed places: `at` moves on even when a button is left out, so they
        // line up from block to block.
        // Buttons are centred on the body, not counting the note line.
        int at = px + W - 8 - BUTTONS, y0 = y + (body - BUTTON) / 2;
        Fill fill = fill(r);
        if (fill != null) {
            boolean hot = Draw.in(mx, my, at, y0, BUTTON, BUTTON);
            boolean whole = fill.problem.isEmpty();
            Draw.button(g, font, at, y0, BUTTON, BUTTON, "+", hot, true, whole ? 0xFFFFFFFF : 0xFFFF6060);
            if (hot) {
                var lines = new ArrayList<Component>();
                lines.add(Component.literal("Fill the crafting grid"));
                lines.add(Component.literal("Shift-click: as many as you can")
                        .withStyle(ChatFormatting.GRAY));
                if (fill.chests)
                    lines.add(Component.literal("Takes from your inventory, then from storage within "
                            + RecipeIndex.chestRange + " blocks").withStyle(ChatFormatting.GRAY));
                lines.addAll(fill.problem);
                tip = new Tip(ItemStack.EMPTY, lines);
            }
            hits.add(new Hit(at, y0, BUTTON, BUTTON, e -> {
                Draw.click();
                // The shift state is passed as "as many as you can".
                fill.run.accept(e.hasShiftDown());
                // Back to the screen whose grid was filled.
                minecraft.gui.setScreen(parent);
            }));
        }

        // Only server recipes with an output can be starred.
        at += BUTTON + 1;
        if (r.fromServer() && outputs(r) > 0) {
            boolean hot = Draw.in(mx, my, at, y0, BUTTON, BUTTON);
            boolean starred = Store.starred(r);
            Draw.button(g, font, at, y0, BUTTON, BUTTON, starred ? "★" : "☆", hot, true,
                    starred ? Draw.GOLD : 0xFFFFFFFF);
            if (hot) tip = new Tip(ItemStack.EMPTY, List.of(
                    Component.literal(starred
                            ? "Unstar" : "Star this recipe"),
                    Component.literal("Starred recipes come first and sit among your bookmarks")
                            .withStyle(ChatFormatting.GRAY)));
            hits.add(new Hit(at, y0, BUTTON, BUTTON, e -> { Draw.click(); Store.toggleStar(r); }));
        }
        at += BUTTON + 1;

        if (!r.outputs().isEmpty()) {
            boolean hot = Draw.in(mx, my, at, y0, BUTTON, BUTTON);
            Draw.button(g, font, at, y0, BUTTON, BUTTON, "≡", hot, true, 0xFFFFFFFF);
            if (hot) tip = new Tip(ItemStack.EMPTY, List.of(
                    Component.literal("Plan it"),
                    Component.literal("Everything it takes, down to the raw materials")
                            .withStyle(ChatFormatting.GRAY)));
            hits.add(new Hit(at, y0, BUTTON, BUTTON, e -> {
                Draw.click();
                ItemwiseClient.plan(r.output(), r);
            }));
        }
    }

    private void stack(GuiGraphicsExtractor g, Rec r, int idx, int x, int y, int mx, int my, int cycle) {
        List<ItemStack> options = r.inputs().get(idx);
        ItemStack shown = pick(options, cycle);
        Draw.item(g, font, shown, x + 1, y + 1);
        if (shown.isEmpty() || !Draw.in(mx, my, x, y, 18, 18)) return;
        Draw.hover(g, x + 1, y + 1);
        hovered = shown;
        var lines = new ArrayList<Component>();
        // Inputs from inputs().size() - held() onwards are the held containers.
        if (idx >= r.e.inputs().size() - r.held())
            lines.add(Component.literal("Container: it is filled").withStyle(ChatFormatting.GRAY));
        SlotDisplay display = r.e.inputs().get(idx);
        if (display instanceof SlotDisplay.TagSlotDisplay t && t.tag().unwrapKey().isPresent())
            lines.add(Component.literal("Any #" + t.tag().unwrapKey().get().location()).withStyle(ChatFormatting.GRAY));
        else if (display instanceof SlotDisplay.AnyFuel)
            lines.add(Component.literal("Any fuel").withStyle(ChatFormatting.GRAY));
        else if (r.inputs().get(idx).size() > 1)
            lines.add(Component.literal("One of " + r.inputs().get(idx).size()).withStyle(ChatFormatting.GRAY));
        tip = new Tip(shown, lines);
    }

    // ----------------------------------------------------------------------------------

    /** One way a screen can fill a recipe, checked during layout and run on a click. */
    private record Fill(List<Component> problem, boolean chests, Consumer<Boolean> run) {
    }

    /** The parent screen's menu if it is the player's open container, otherwise none. */
    private @Nullable AbstractContainerMenu menu() {
        // Filling is only offered when the parent's menu is the one the player currently has open.
        return parent instanceof AbstractContainerScreen<?> screen
                && screen.getMenu() == minecraft.player.containerMenu ? screen.getMenu() : null;
    }

    /** How to fill the parent's grid with this recipe and what stands in the way, or
     * null when the parent screen cannot take it. */
    private @Nullable Fill fill(Rec r) {
        var menu = menu();
        if (menu == null || !r.crafting()) return null;

        // A screen with its own filler is asked first, as a dry run, for any problem.
        ItemwiseRegistry.Filler<AbstractContainerMenu> own = Plugins.ALL.fillerOf(menu);
        // Only server recipes go to a screen's own filler. Any other recipe falls through to the
        // grid check below.
        if (own != null && r.fromServer()) {
            List<List<ItemStack>> needed = r.ingredients().stream()
                    .filter(s -> !s.isEmpty()).toList();
            Component problem;
            try {
                // A dry run (last argument false) that only reports a problem, null meaning none.
                // The click makes the same call with that argument true and the shift state as the
                // second flag.
                problem = own.fill(menu, r.e.id(), needed, false, false);
            } catch (RuntimeException e) {
                // A failing filler from another mod is shown as a problem on the button.
                problem = Component.literal("This screen could not take the recipe");
            }
            return new Fill(problem == null ? List.of()
                    : List.of(problem.copy().withStyle(ChatFormatting.RED)), false,
                    max -> own.fill(menu, r.e.id(), needed, max, true));
        }
        Grid grid = Grid.of(menu);
        if (grid == null || !r.fits(grid.width(), grid.height())) return null;
        // Server recipes need the server side to be present. Other recipes need a recipe book id
        // of zero or more.
        if (!(r.fromServer() ? RecipeIndex.server : r.bookId >= 0)) return null;

        List<ItemStack> missing = missing(r, grid);
        var lines = new ArrayList<Component>();
        if (!missing.isEmpty()) {
            lines.add(Component.literal("Missing:").withStyle(ChatFormatting.RED));
            for (ItemStack o : missing)
                lines.add(Component.literal("  " + o.getCount() + " x " + o.getHoverName().getString())
                        .withStyle(ChatFormatting.RED));
        }
        // The storage line in the tooltip only shows when the server side is present and reports a
        // range above zero.
        return new Fill(lines, RecipeIndex.server && RecipeIndex.chestRange > 0,
                max -> ItemwiseClient.fill(r, max));
    }

    /** Counts what is on you and in the grid, and what the server says is near you, and
     * names whatever falls short. */
    private List<ItemStack> missing(Rec r, Grid grid) {
        // The shortfall is counted per ingredient slot: each slot uses up one of the first option
        // still in stock, with slots taken in order and no other assignment tried. The inventory,
        // the grid's own slots and the server's nearby stock are summed into one pool first.
        Map<Item, Integer> own = new HashMap<>();
        Inventory inv = minecraft.player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty()) own.merge(s.getItem(), s.getCount(), Integer::sum);
        }
        // Items already in the grid count too.
        for (Slot s : grid.slots())
            if (s.hasItem()) own.merge(s.getItem().getItem(), s.getItem().getCount(), Integer::sum);
        if (RecipeIndex.server) RecipeIndex.nearby.forEach((item, n) -> own.merge(item, n, Integer::sum));

        // A linked map, so the missing lines follow the order of the recipe's ingredients.
        Map<Item, Integer> lacking = new LinkedHashMap<>();
        for (List<ItemStack> options : r.ingredients()) {
            if (options.isEmpty()) continue;
            boolean met = false;
            for (ItemStack o : options) {
                int have = own.getOrDefault(o.getItem(), 0);
                if (have > 0) { own.put(o.getItem(), have - 1); met = true; break; }
            }
            // An unmet slot is listed under its first option, so two unmet slots that each accept
            // planks or logs show as "2 x" of whichever option comes first.
            if (!met) lacking.merge(options.getFirst().getItem(), 1, Integer::sum);
        }
        List<ItemStack> out = new ArrayList<>();
        lacking.forEach((item, n) -> out.add(new ItemStack(item, n)));
        return out;
    }

    /** Asks for the nearby stock every 40 ticks while a fillable menu is open. */
    public void tick() {
        // Counted in game time, so the request goes out every 40 ticks while the world runs.
        if (minecraft.level != null && minecraft.level.getGameTime() % 40 == 0 && menu() != null)
            ItemwiseClient.askStock();
    }

    /** Asks for the nearby stock as soon as the screen opens. */
    @Override
    public void added() {
        if (menu() != null) ItemwiseClient.askStock();
    }

    // ----------------------------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean dbl) {
        // The overlay gets clicks before the screen's own hit areas.
        if (Overlay.click(this, event)) return true;
        // Hit areas recorded during the last frame.
        if (event.button() == 1) {
            // A copy, since a click may change the hit list.
            for (Hit hit : List.copyOf(hits))
                if (Draw.in(event.x(), event.y(), hit.x, hit.y, hit.w, hit.h)) {
                    // The first hit that contains the click takes it, so hits registered earlier
                    // have priority.
                    hit.click.accept(event);
                    return true;
                }
        }
        // Clicks on a hovered item are handed to the overlay.
        if (!hovered.isEmpty() && (event.button() == 1 || event.button() == 3)) {
            Overlay.act(event, hovered);
            return true;
        }
        return super.mouseClicked(event, dbl);
    }

    private void scrollTabs(int by) {
        // The upper bound is one past the window of visibleTabs(), which matches the one fewer tab
        // shown while the scroll arrows take a tab's room. For example, 10 tabs give a last start
        // of 4, showing tabs 4 to 9.
        tabStart = Math.max(0, Math.min(tabs.size() - visibleTabs() + 1, tabStart + by));
        Draw.click();
    }

    private void turn(int by) {
        page = Math.floorMod(page + by, pages());
        Draw.click();
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        if (Overlay.scroll(this, mx, my, dy)) return true;
        if (dy == 0) return false;
        // The wheel over the tab strip scrolls the tabs one step per event, whatever the size of
        // the delta. It is consumed there even when there is nothing to scroll.
        if (Draw.in(mx, my, px, py, W, TAB + 8)) {
            if (tabs.size() > visibleTabs())
                tabStart = Math.max(0, Math.min(tabs.size() - visibleTabs() + 1, tabStart - (int) Math.signum(dy)));
            return true;
        }
        // Elsewhere the wheel turns pages and wraps around; wheel up goes back a page.
        page = Math.floorMod(page - (int) Math.signum(dy), pages());
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The overlay gets keys first.
        if (Overlay.key(this, event, hovered)) return true;
        // Back to the previous view.
        if (event.key() == 42 && !back.isEmpty()) {
            // The restored tab is clamped by set(), and the page by the next frame.
            View v = back.pop();
            set(v.focus, v.uses, v.recs, v.tab, v.page);
            return true;
        }
        // The inventory key closes the screen, as it does the inventory.
        if (minecraft.options.keyInventory.matches(event)) { onClose(); return true; }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        return Overlay.chr(this, event) || super.charTyped(event);
    }
}
