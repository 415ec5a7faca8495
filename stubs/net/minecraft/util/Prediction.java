// Stand-in for the host (Minecraft): who predicts a dropped item; only the server here.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
