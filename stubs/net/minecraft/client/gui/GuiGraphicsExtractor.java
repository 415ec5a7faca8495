// Stand-in for the host (Minecraft): records one frame as text lines (text, items, the tooltip).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public final class GuiGraphicsExtractor {
    /** What was drawn, in order, e.g. `text "Search..." at 301,249 #ffe0e0e0`. */
    public final List<String> lines = new ArrayList<>();
    private @Nullable List<Component> tooltip;

    // Shapes and sprites carry nothing the start prints.
    public void fill(int x0, int y0, int x1, int y1, int argb) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h) {
    }

    public void item(ItemStack stack, int x, int y) {
        lines.add("item " + stack + " at " + x + "," + y);
    }

    /** The count is already in the item line. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    public void text(Font font, String text, int x, int y, int argb) {
        lines.add(String.format("text \"%s\" at %d,%d #%08x", text, x, y, argb));
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        text(font, text, x, y, argb);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
        text(font, text.text(), x, y, argb);
    }

    public void centeredText(Font font, String text, int x, int y, int argb) {
        text(font, text, x - font.width(text) / 2, y, argb);
    }

    /** The last tooltip set in a frame is the one shown, at its end. */
    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {
        tooltip = lines;
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip = lines;
    }

    /** Ends the frame: adds the tooltip as `tooltip: line | line`. */
    public void finish() {
        if (tooltip != null)
            lines.add(tooltip.stream().map(Component::getString).collect(Collectors.joining(" | ", "tooltip: ", "")));
        tooltip = null;
    }
}
