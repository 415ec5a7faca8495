// Stand-in for the host (Minecraft): a one-line text field that types at its end, with a hint when empty.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private @Nullable Component hint;

    /** The message names the box for narration, which the stand-in lacks. */
    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    /** The text, or the hint when empty and unfocused; a focused box shows its cursor `_`. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        int tx = getX() + 4, ty = getY() + (getHeight() - 8) / 2;
        // Like the cursor, the end of the text stays in view.
        String shown = value + (isFocused() ? "_" : "");
        while (font.width(shown) > getWidth() - 8) shown = shown.substring(1);
        if (value.isEmpty() && !isFocused() && hint != null)
            g.text(font, hint.getString(), tx, ty, 0xFF555555);
        else
            g.text(font, shown, tx, ty, 0xFFE0E0E0);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return isMouseOver(event.x(), event.y());
    }

    /** Backspace (42) deletes the last character. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isFocused() || event.key() != 42) return false;
        if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isFocused() || Character.isISOControl(event.codepoint()) || event.codepoint() == '§') return false;
        if (value.length() < maxLength) value += Character.toString(event.codepoint());
        return true;
    }
}
