/*
 * Static helpers that screens in this package call to paint vanilla-looking panels, slots, items,
 * buttons and page arrows from built-in sprites and solid fills, plus a hit test, a UI click sound
 * and an item tooltip builder. Nothing here holds state. Callers pass in the graphics extractor
 * and font and work out the hover state themselves, for example with in(), before asking for the
 * highlighted variant.
 */
package com.renretra.itemwise.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;

/** Shared drawing helpers built from vanilla sprites and fills. */
final class Draw {
    private Draw() {}

    /**
     * Sprite ids in the default namespace. Each plain sprite has a highlighted twin, picked by the
     * hot flags below.
     */
    static final Identifier SLOT = Identifier.withDefaultNamespace("container/slot");
    static final Identifier ARROW = Identifier.withDefaultNamespace("container/furnace/burn_progress");
    static final Identifier FLAME = Identifier.withDefaultNamespace("container/furnace/lit_progress");
    static final Identifier BACK = Identifier.withDefaultNamespace("recipe_book/page_backward");
    static final Identifier BACK_HOT = Identifier.withDefaultNamespace("recipe_book/page_backward_highlighted");
    static final Identifier NEXT = Identifier.withDefaultNamespace("recipe_book/page_forward");
    static final Identifier NEXT_HOT = Identifier.withDefaultNamespace("recipe_book/page_forward_highlighted");
    static final Identifier BUTTON = Identifier.withDefaultNamespace("widget/button");
    static final Identifier BUTTON_HOT = Identifier.withDefaultNamespace("widget/button_highlighted");
    static final Identifier BUTTON_OFF = Identifier.withDefaultNamespace("widget/button_disabled");

    /**
     * Colours are ARGB. All of them are fully opaque except HOVER, whose 0x80 alpha lets the item
     * underneath show through.
     */
    static final int LABEL = 0xFF404040;
    static final int LIGHT = 0xFFE0E0E0;
    static final int GREEN = 0xFF3FA33F;
    static final int RED = 0xFFC03030;
    static final int GOLD = 0xFFD89A1E;
    static final int HOVER = 0x80FFFFFF;

    /**
     * Half-open test: the left and top edges are inside, the right and bottom edges are not. A
     * 16-wide box at x=10 accepts mx from 10 up to just under 26, so two boxes that touch never
     * both claim a point.
     */
    static boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    /** Vanilla-style panel: black outline, white highlight, dark shadow, grey interior. */
    static void panel(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        // The two black bars are each one pixel short on opposite sides, so the corners stay
        // unpainted. Each later fill paints over the earlier ones. The white layer is covered by
        // dark grey starting 2 pixels further in at the top-left. The grey interior is inset 3 on
        // every side. This leaves a 2-pixel white band on the top and left and a 2-pixel dark band
        // on the bottom and right.
        g.fill(x + 1, y, x + w - 1, y + h, 0xFF000000);
        g.fill(x, y + 1, x + w, y + h - 1, 0xFF000000);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFFFFFFFF);
        g.fill(x + 3, y + 3, x + w - 1, y + h - 1, 0xFF555555);
        g.fill(x + 3, y + 3, x + w - 3, y + h - 3, 0xFFC6C6C6);
    }

    /**
     * The slot frame is 18x18 while items are 16x16, so an item drawn one pixel inside the frame
     * is centred.
     */
    static void slot(GuiGraphicsExtractor g, int x, int y) {
        g.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT, x, y, 18, 18);
    }

    static void item(GuiGraphicsExtractor g, Font font, ItemStack stack, int x, int y) {
        // An empty stack draws neither the item nor its decorations, such as count or durability.
        if (stack.isEmpty()) return;
        g.item(stack, x, y);
        g.itemDecorations(font, stack, x, y);
    }

    static void hover(GuiGraphicsExtractor g, int x, int y) {
        // Covers only the 16x16 item area, not the 18-pixel slot frame.
        g.fill(x, y, x + 16, y + 16, HOVER);
    }

    static void button(GuiGraphicsExtractor g, Font font, int x, int y, int w, int h, String label, boolean hot, boolean active, int color) {
        // Disabled takes priority over hot, so an inactive button shows the disabled sprite and
        // grey text even under the cursor.
        g.blitSprite(RenderPipelines.GUI_TEXTURED, !active ? BUTTON_OFF : hot ? BUTTON_HOT : BUTTON, x, y, w, h);
        // Centres an 8-pixel text line vertically. For h=20 the text starts at y+6.
        g.centeredText(font, label, x + w / 2, y + (h - 8) / 2, active ? color : 0xFFA0A0A0);
    }

    static void arrow(GuiGraphicsExtractor g, int x, int y, boolean next, boolean hot) {
        // Next picks the forward pair and hot picks the highlighted sprite of that pair.
        g.blitSprite(RenderPipelines.GUI_TEXTURED, next ? hot ? NEXT_HOT : NEXT : hot ? BACK_HOT : BACK, x, y, 12, 17);
    }

    static void click() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    /** Item tooltip with extra lines and the mod name appended. */
    static void tooltip(GuiGraphicsExtractor g, Font font, ItemStack stack, int mx, int my, List<Component> extra) {
        // The vanilla lines are copied into a new list so extras can be appended. The final order
        // is the vanilla lines, then the extra lines, then the mod name.
        List<Component> lines = new ArrayList<>(Screen.getTooltipFromItem(Minecraft.getInstance(), stack));
        lines.addAll(extra);
        lines.add(ItemList.modLine(stack));
        g.setTooltipForNextFrame(font, lines, stack.getTooltipImage(), mx, my);
    }
}
