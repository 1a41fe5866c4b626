// Stand-in for Minecraft's Mth: small math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Exact sine; Minecraft's Mth.sin reads a lookup table.
     */
    public static float sin(float radians) {
        return (float) Math.sin(radians);
    }

    public static float lerp(float amount, float from, float to) {
        return from + amount * (to - from);
    }
}
