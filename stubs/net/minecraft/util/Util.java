// Stand-in for the host (Minecraft): the millisecond clock the screens time clicks with.
package net.minecraft.util;

public final class Util {
    private Util() {
    }

    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }
}
