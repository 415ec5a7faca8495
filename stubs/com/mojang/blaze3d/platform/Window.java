// Stand-in for the host (Minecraft): the game window, by its GUI-scaled size.
package com.mojang.blaze3d.platform;

public final class Window {
    /** GUI-scaled size; the start's `size W H` sets it. */
    public int width = 480;
    public int height = 270;
}
