// Stand-in for the host (Minecraft): a piece of chat or screen text, plain or translated.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, false);
    }

    /** Resolved through the language when read, so it follows later loads. */
    static MutableComponent translatable(String key) {
        return new MutableComponent(key, true);
    }

    String getString();

    MutableComponent copy();

    MutableComponent withStyle(ChatFormatting... styles);
}
