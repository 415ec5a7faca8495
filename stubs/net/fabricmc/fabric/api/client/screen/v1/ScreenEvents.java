// Stand-in for the host (Fabric API): screen init, background and removal events; the per-screen ones live on the screen.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = Event.create();

    private ScreenEvents() {}

    public static Event<AfterBackground> afterBackground(Screen screen) {
        return of(screen, "afterBackground");
    }

    public static Event<Remove> remove(Screen screen) {
        return of(screen, "remove");
    }

    /** The screen's event of that name, made on first use; Screen.init drops them all. */
    @SuppressWarnings("unchecked")
    static <T> Event<T> of(Screen screen, String name) {
        return (Event<T>) screen.fabricEvents.computeIfAbsent(name, k -> Event.create());
    }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public interface AfterBackground {
        void afterBackground(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
    }

    public interface Remove {
        void onRemove(Screen screen);
    }
}
