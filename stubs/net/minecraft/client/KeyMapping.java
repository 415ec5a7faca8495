// Stand-in for the host (Minecraft): a named key binding by SDL scancode, matched against key presses.
package net.minecraft.client;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final int keyCode;

    /** The name and category only label the key in the controls screen, which the stand-in lacks. */
    public KeyMapping(String name, int keyCode, Category category) {
        this.keyCode = keyCode;
    }

    public boolean matches(KeyEvent event) {
        return event.key() == keyCode;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
