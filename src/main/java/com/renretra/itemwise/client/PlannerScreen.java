package com.renretra.itemwise.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * The plan for one stack: how many, which raw ingredients, what to craft, shown as a
 * shopping list next to a dependency tree.
 */
public final class PlannerScreen extends Screen {
    private static final int ROW = 18;

    /** Back to the screen the plan was asked from, not to the bare world. */
    final @Nullable Screen parent;
    private final ItemStack target;
    /** The recipe chosen for the target itself, if any. */
    private @Nullable Rec first;
    private int count;
    // Whether what is in hand comes off the list; kept across screens.
    private static boolean useStock = true;
    private Planner plan;
    private int px, py, pw, ph;
    /** Top of the two lists. */
    private int listTop;
    private int colW;
    private int shopScroll, treeScroll;
    /** The item under the cursor is the one the overlay acts on. */
    private ItemStack hovered = ItemStack.EMPTY;

    PlannerScreen(@Nullable Screen parent, ItemStack target, @Nullable Rec first) {
        super(Component.literal("Plan"));
        this.parent = parent;
        // The stack is kept at one item; the amount to make lives in count only.
        this.target = target.copyWithCount(1);
        this.first = first;
        // Start at what one craft of the first recipe makes.
        Rec best = first != null ? first
                : Planner.candidates(target, new ArrayDeque<>()).stream().findFirst().orElse(null);
        // A recipe that makes 4 of the target starts the count at 4; with no recipe at all it
        // starts at 1.
        this.count = best != null ? best.makes(target.getItem()) : 1;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean isInGameUi() {
        return true;
    }

    @Override
    public void onClose() {
        // Back to the screen it was opened from.
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void removed() {
        Overlay.closed();
    }

    @Override
    protected void init() {
        // At least 60 px stay free on each side and 8 above and below; a 400 px wide screen gives
        // a 280 px panel.
        pw = Math.min(300, width - 120);
        ph = Math.min(height - 16, 260);
        px = (width - pw) / 2;
        py = (height - ph) / 2;
        listTop = py + 56;
        // Two columns between 8 px margins with a 6 px gap: a 300 px panel gives 139 px columns,
        // the tree starting at px + 153.
        colW = (pw - 22) / 2;
        // Ask for the stock nearby before the first plan.
        ItemwiseClient.askStock();
        replan();
    }

    /**
     * Counts of one item are summed across inventory slots and the nearby totals.
     */
    private Map<Item, Integer> stock() {
        Map<Item, Integer> have = new HashMap<>();
        // The inventory plus whatever the nearby chests hold.
        Inventory inv = minecraft.player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty()) have.merge(s.getItem(), s.getCount(), Integer::sum);
        }
        RecipeIndex.nearby.forEach((item, n) -> have.merge(item, n, Integer::sum));
        return have;
    }

    private void replan() {
        // With the switch off the stock is an empty map, so every line shows nothing in hand.
        plan = new Planner(target, count, first, useStock, useStock ? stock() : Map.of());
    }

    @Override
    public void tick() {
        if (minecraft.level == null) return;
        long t = minecraft.level.getGameTime();
        // The stock is asked for again while this screen is open, and the plan redone, so
        // a count that changes while it is on screen shows up shortly after.
        if (t % 40 == 0) ItemwiseClient.askStock();
        if (t % 10 == 0) replan();
    }

    private int visibleRows() {
        // With a 260 px panel, (260 - 8 - 56) / 18 gives 10 whole rows; a partial row is not
        // drawn.
        return (py + ph - 8 - listTop) / ROW;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float a) {
        // Cleared each frame so a click or key acts only on a stack the cursor was over in the
        // last frame drawn.
        hovered = ItemStack.EMPTY;
        Overlay.layout(this, px, py, px + pw, py + ph);
        Overlay.render(this, g, mouseX, mouseY, a);
        Draw.panel(g, px, py, pw, ph);
        List<Component> tip = null;
        ItemStack tipStack = ItemStack.EMPTY;

        Draw.item(g, font, target, px + 8, py + 7);
        g.text(font, font.plainSubstrByWidth("Plan: " + target.getHoverName().getString(), pw - 110),
                px + 28, py + 11, Draw.LABEL, false);

        // The count.
        int cx = px + pw - 8 - 12;
        boolean hotPlus = Draw.in(mouseX, mouseY, cx, py + 8, 12, 12);
        boolean hotMinus = Draw.in(mouseX, mouseY, cx - 50, py + 8, 12, 12);
        Draw.button(g, font, cx, py + 8, 12, 12, "+", hotPlus, true, -1);
        Draw.button(g, font, cx - 50, py + 8, 12, 12, "-", hotMinus, count > 1, -1);
        g.centeredText(font, String.valueOf(count), cx - 19, py + 10, Draw.LABEL);
        if (hotPlus || hotMinus) tip = List.of(Component.literal("How many to make"),
                Component.literal("Shift: 10 at a time").withStyle(ChatFormatting.GRAY));

        // Count what is in hand.
        String sw = "Count what I have: " + (useStock ? "on" : "off");
        int sx = px + 8, sy = py + 24;
        int swW = font.width(sw) + 10;
        boolean hotSw = Draw.in(mouseX, mouseY, sx, sy, swW, 14);
        Draw.button(g, font, sx, sy, swW, 14, sw, hotSw, true, -1);
        if (hotSw) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.literal("Take what you already have off the list"));
            lines.add(Component.literal("Your inventory" + (RecipeIndex.server && RecipeIndex.chestRange > 0
                    ? " and the chests within " + RecipeIndex.chestRange + " blocks" : ""))
                    .withStyle(ChatFormatting.GRAY));
            tip = lines;
        }

        // How much of the list is covered.
        int done = 0;
        // With an empty list this reads 0/0 and is drawn green, since done equals the size.
        for (Planner.Line l : plan.shopping) if (l.have() >= l.need()) done++;
        String progress = done + "/" + plan.shopping.size() + " ready";
        g.text(font, progress, px + pw - 8 - font.width(progress), sy + 3,
                done == plan.shopping.size() ? Draw.GREEN : Draw.LABEL, false);

        int lx = px + 8, rx = px + 14 + colW;
        int rows = visibleRows();

        g.text(font, "Shopping list", lx, listTop - 11, Draw.LABEL, false);
        g.text(font, "Steps", rx, listTop - 11, Draw.LABEL, false);
        g.fill(lx + colW + 2, listTop - 2, lx + colW + 3, py + ph - 8, 0xFF8B8B8B);

        // Shopping: what to gather and how much of it is already in hand.
        shopScroll = Math.max(0, Math.min(shopScroll, plan.shopping.size() - rows));
        for (int i = 0; i < rows && shopScroll + i < plan.shopping.size(); i++) {
            Planner.Line l = plan.shopping.get(shopScroll + i);
            int y = listTop + i * ROW;
            Draw.item(g, font, l.stack(), lx, y);
            boolean ok = l.have() >= l.need();
            String text = ok ? "\u2714 " + l.need() : l.have() + "/" + l.need();
            g.text(font, text, lx + colW - font.width(text), y + 4,
                    ok ? Draw.GREEN : Draw.RED, false);
            g.text(font, font.plainSubstrByWidth(l.stack().getHoverName().getString(),
                    colW - 22 - font.width(text) - 4), lx + 19, y + 4, Draw.LABEL, false);
            if (Draw.in(mouseX, mouseY, lx, y, colW, ROW)) {
                hovered = l.stack();
                tipStack = l.stack();
                tip = List.of(Component.literal("Takes " + l.need() + ", you have " + l.have())
                        .withStyle(ok ? ChatFormatting.GREEN : ChatFormatting.RED));
            }
        }
        if (plan.shopping.isEmpty()) {
            g.text(font, "Nothing to gather", lx, listTop + 4, Draw.LABEL, false);
        }

        // The steps, as a tree.
        List<Planner.Node> nodes = plan.rows();
        // The same clamp as the shopping list, against the tree's own length.
        treeScroll = Math.max(0, Math.min(treeScroll, nodes.size() - rows));
        for (int i = 0; i < rows && treeScroll + i < nodes.size(); i++) {
            Planner.Node n = nodes.get(treeScroll + i);
            int y = listTop + i * ROW;
            // The indent stops at depth 6, so 36 px, which keeps room for the name and amount in
            // deep trees.
            int x = rx + Math.min(n.depth, 6) * 6;
            Draw.item(g, font, n.stack, x, y);
            String text;
            int color;
            // A finished row below the top shows a check mark; the target itself never does.
            if (n.done() && n.depth > 0) {
                text = "\u2714 " + n.need;
                color = Draw.GREEN;
            } else if (n.leaf) {
                text = n.have + "/" + n.need;
                color = Draw.RED;
            } else {
                // The part already in hand is shown, when part of it is; the rest is the
                // crafts below.
                text = n.depth == 0 ? "x" + n.need
                        : (n.have > 0 ? n.have + "+" : "") + "make " + (n.need - n.have);
                color = Draw.LABEL;
            }
            int right = rx + colW;
            // The station, at the end of the row.
            if (n.rec != null && !n.done()) {
                ItemStack at = n.rec.station();
                if (!at.isEmpty()) {
                    g.item(at, right - 16, y);
                    right -= 18;
                }
            }
            g.text(font, text, right - font.width(text), y + 4, color, false);
            // The name fills the room left between the indent and the quantity; skipped when
            // too little is left.
            int nameX = x + 18;
            int room = right - font.width(text) - 4 - nameX;
            if (room > 12) {
                g.text(font, font.plainSubstrByWidth(n.stack.getHoverName().getString(), room),
                        nameX, y + 4, Draw.LABEL, false);
            }
            if (Draw.in(mouseX, mouseY, rx, y, colW, ROW)) {
                hovered = n.stack;
                tipStack = n.stack;
                tip = treeTip(n);
            }
        }

        if (!tipStack.isEmpty()) {
            // The item's own tooltip carries the hint lines too.
            Draw.tooltip(g, font, tipStack, mouseX, mouseY, tip);
        } else if (tip != null) {
            g.setComponentTooltipForNextFrame(font, tip, mouseX, mouseY);
        }
    }

    /** What a row is, and what clicking it would change. */
    private static List<Component> treeTip(Planner.Node n) {
        List<Component> lines = new ArrayList<>();
        if (n.rec != null && n.crafts > 0) lines.add(Component.literal(
                n.crafts + " x " + n.rec.categoryName().getString()
                        + (n.rec.makes(n.stack.getItem()) > 1 ? ", " + n.rec.makes(n.stack.getItem()) + " each" : ""))
                .withStyle(ChatFormatting.GRAY));
        if (n.have > 0) lines.add(Component.literal("You have " + n.have)
                .withStyle(ChatFormatting.GREEN));
        if (n.recipes > 1 && !n.leaf) lines.add(Component.literal(
                "Click: another recipe (" + n.recipes + " in all)").withStyle(ChatFormatting.DARK_GRAY));
        if (n.choices > 1) lines.add(Component.literal(
                "Shift-click: another option (" + (n.pick + 1) + " of " + n.choices + ")")
                .withStyle(ChatFormatting.DARK_GRAY));
        if (n.depth > 0 && n.recipes > 0) lines.add(Component.literal(
                n.leaf ? "Right-click: make it from its recipe" : "Right-click: gather it instead")
                .withStyle(ChatFormatting.DARK_GRAY));
        return lines;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        if (Overlay.click(this, e)) return true;
        double x = e.x(), y = e.y();
        boolean left = e.button() == 1;
        boolean right = e.button() == 3;
        int cx = px + pw - 8 - 12;
        int step = e.hasShiftDown() ? 10 : 1;
        // These boxes must match the plus and minus drawn in extractRenderState, and the switch
        // box below must match the one sized there from the same label. Shift steps by 10; minus
        // never goes below 1.
        if (left && Draw.in(x, y, cx, py + 8, 12, 12)) return change(count + step);
        if (left && Draw.in(x, y, cx - 50, py + 8, 12, 12)) return change(Math.max(1, count - step));
        String sw = "Count what I have: " + (useStock ? "on" : "off");
        if (left && Draw.in(x, y, px + 8, py + 24, font.width(sw) + 10, 14)) {
            useStock = !useStock;
            Draw.click();
            replan();
            return true;
        }
        int rows = visibleRows();
        int rx = px + 14 + colW;
        if (Draw.in(x, y, rx, listTop, colW, rows * ROW)) {
            // The cast applies to the offset before the division, so with no scroll a click 40 px
            // below listTop picks row 2. A click below the last row is still consumed.
            int i = treeScroll + (int) (y - listTop) / ROW;
            List<Planner.Node> nodes = plan.rows();
            if (i >= nodes.size()) return true;
            Planner.Node n = nodes.get(i);
            // Control is checked first, so it marks the item whatever the button or the other
            // modifiers.
            if (e.hasControlDown()) {
                // Control toggles the mark on the item.
                Store.toggleMark(n.stack);
            } else if (left && e.hasShiftDown() && n.choices > 1) {
                // The next option for each of this row's slots.
                for (String slot : n.slots) Planner.optionChoice.put(slot, n.pick + 1);
            } else if (left && n.recipes > 1 && !n.leaf) {
                // The next recipe for this item.
                if (n.depth == 0) first = null;
                Planner.recipeChoice.merge(n.stack.getItem(), 1, Integer::sum);
            } else if (right && n.depth > 0 && n.recipes > 0) {
                // Flip it between gathered and made.
                Item item = n.stack.getItem();
                // Leaving one of raw and opened puts the item in the other, so this toggle never
                // leaves it in both.
                if (n.leaf) {
                    Planner.raw.remove(item);
                    Planner.opened.add(item);
                } else {
                    Planner.raw.add(item);
                    Planner.opened.remove(item);
                }
            } else {
                // Any other click on a tree row goes to the overlay for the hovered stack and is
                // consumed either way, with no replan.
                if (!hovered.isEmpty()) Overlay.act(e, hovered);
                return true;
            }
            Draw.click();
            replan();
            return true;
        }
        // Outside the tree, a left or right click on a hovered shopping line goes to the overlay.
        if (!hovered.isEmpty() && (left || right)) {
            Overlay.act(e, hovered);
            return true;
        }
        return super.mouseClicked(e, doubleClick);
    }

    /** Steps the count and replans. Always consumes the click. */
    private boolean change(int to) {
        // Capped at 9999; the minus button keeps it at 1 or more.
        count = Math.min(9999, to);
        Draw.click();
        replan();
        return true;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        if (Overlay.scroll(this, x, y, scrollY)) return true;
        // One row per wheel notch whatever the size of the delta; the column is picked by which
        // side of the divider the cursor is on.
        int by = -(int) Math.signum(scrollY);
        if (x < px + 8 + colW) shopScroll = Math.max(0, shopScroll + by);
        else treeScroll = Math.max(0, treeScroll + by);
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent e) {
        // The overlay gets the key first; the inventory key closes the plan.
        if (Overlay.key(this, e, hovered)) return true;
        // Closing through onClose returns to the parent rather than to the world.
        if (minecraft.options.keyInventory.matches(e)) { onClose(); return true; }
        return super.keyPressed(e);
    }

    @Override
    public boolean charTyped(CharacterEvent e) {
        return Overlay.chr(this, e) || super.charTyped(e);
    }
}
