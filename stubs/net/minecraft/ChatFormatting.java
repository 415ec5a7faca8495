// Stand-in for the host (Minecraft): text colours and styles the mod puts on its messages.
package net.minecraft;

public enum ChatFormatting {
    DARK_GRAY, GRAY, BLUE, GREEN, RED, GOLD, YELLOW, ITALIC
}
