// Stand-in for the host (Minecraft): a screen rectangle, as plugins report their areas.
package net.minecraft.client.renderer;

public final class Rect2i {
    private final int x, y, width, height;

    public Rect2i(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getWidth() {
        return width;
    }
}
