// Stand-in for the host (Minecraft): a fixed-width font, 6 px a character.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class Font {
    private static final int CHAR = 6;

    public int width(String text) {
        return text.length() * CHAR;
    }

    /** The longest start of `text` no wider than `width`. */
    public String plainSubstrByWidth(String text, int width) {
        return text.substring(0, Math.clamp(width / CHAR, 0, text.length()));
    }

    /** Wraps at spaces to lines no wider than `width`; a longer word is cut. */
    public List<FormattedCharSequence> split(Component text, int width) {
        int max = Math.max(1, width / CHAR);
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                if (!line.isEmpty() && line.length() + 1 + word.length() > max) {
                    out.add(FormattedCharSequence.of(line));
                    line = "";
                }
                line = line.isEmpty() ? word : line + " " + word;
                for (; line.length() > max; line = line.substring(max))
                    out.add(FormattedCharSequence.of(line.substring(0, max)));
            }
            out.add(FormattedCharSequence.of(line));
        }
        return out;
    }
}
