package net.minecraft.util;

/** Stand-in for the host's Mth: small float helpers. */
public final class Mth {
    public static float clamp(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float lerp(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** The same angle within [-180, 180). */
    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) wrapped -= 360.0F;
        if (wrapped < -180.0F) wrapped += 360.0F;
        return wrapped;
    }

    /** Turns {@code current} towards {@code target} by at most {@code step} degrees, the short way. */
    public static float approachDegrees(float current, float target, float step) {
        float delta = wrapDegrees(target - current);
        return current + clamp(delta, -step, step);
    }

    private Mth() {}
}
