// Stand-in for the host (Minecraft): text with its styles and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translate;
    private final List<ChatFormatting> styles = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, boolean translate) {
        this.text = text;
        this.translate = translate;
    }

    public List<ChatFormatting> getStyles() {
        return styles;
    }

    public MutableComponent append(Component part) {
        siblings.add(part);
        return this;
    }

    @Override
    public MutableComponent withStyle(ChatFormatting... add) {
        // Every format is kept in order, including duplicates and clashing colours; the game folds
        // them into one Style, where a later colour replaces an earlier one.
        styles.addAll(List.of(add));
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(translate ? Language.getInstance().getOrDefault(text) : text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, translate);
        c.styles.addAll(styles);
        for (Component s : siblings) c.siblings.add(s.copy());
        return c;
    }

    @Override
    public String toString() {
        return getString();
    }
}
