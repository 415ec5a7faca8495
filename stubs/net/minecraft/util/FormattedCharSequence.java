// Stand-in for the host (Minecraft): one line of text as the font splits it.
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();

    static FormattedCharSequence of(String text) {
        return () -> text;
    }
}
