// Stand-in for the host (Minecraft): a key press by SDL scancode (4 = A ... 29 = Z), modifiers 1 shift, 2 ctrl.
package net.minecraft.client.input;

public record KeyEvent(int key, int modifiers) {
    public boolean isEscape() {
        return key == 41;
    }

    public boolean isConfirmation() {
        return key == 40;
    }

    public boolean hasControlDownWithQuirk() {
        return (modifiers & 2) != 0;
    }

    /** The key's character code: 'a' to 'z' for the letter keys, else 0. */
    public int shortcutKey() {
        return key >= 4 && key <= 29 ? 'a' + key - 4 : 0;
    }
}
