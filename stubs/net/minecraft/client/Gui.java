// Stand-in for the host (Minecraft): holds the open screen and swaps it.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.gui.screens.Screen;

import org.jspecify.annotations.Nullable;

public final class Gui {
    private final Minecraft minecraft;
    private @Nullable Screen screen;

    Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public @Nullable Screen screen() {
        return screen;
    }

    /** Removes the old screen, then sizes and initialises the new one; null closes. */
    public void setScreen(@Nullable Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null) {
            old.removed();
            for (ScreenEvents.Remove l : ScreenEvents.remove(old).listeners()) l.onRemove(old);
        }
        if (next != null) {
            next.added();
            next.init(minecraft, minecraft.getWindow().width, minecraft.getWindow().height);
        }
    }
}
