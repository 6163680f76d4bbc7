package net.minecraft.util;

/** Stand-in for the host's Util: the millisecond clock screens animate by. */
public final class Util {
    public static long getMillis() {
        return System.nanoTime() / 1_000_000L;
    }

    private Util() {}
}
