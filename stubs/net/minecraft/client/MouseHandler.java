// Stand-in for the host (Minecraft): where the pointer is, in GUI-scaled pixels.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

public final class MouseHandler {
    /** Set by the screen entry points the start calls (frame, click, scroll). */
    public double xpos, ypos;

    /** The stand-in's window runs at GUI scale 1, so the pointer is already scaled. */
    public double getScaledXPos(Window window) {
        return xpos;
    }

    public double getScaledYPos(Window window) {
        return ypos;
    }
}
