// Stand-in for the host (Minecraft): a mouse press at a position (button 1 left, 3 right; modifiers 1 shift, 2 ctrl).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }

    public boolean hasControlDown() {
        return (modifiers & 2) != 0;
    }
}
