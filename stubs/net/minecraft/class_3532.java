// Stand-in for Minecraft's maths helpers (intermediary class_3532).
package net.minecraft;

public final class class_3532 {
    private class_3532() {
    }

    /** Clamps an int. */
    public static int method_15340(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** Clamps a double. */
    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** Clamps a float. */
    public static float method_15363(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    public static float method_15362(float radians) {
        // Exact here; Minecraft reads sine and cosine from a lookup table.
        return (float) Math.cos(radians);
    }

    public static float method_15374(float radians) {
        return (float) Math.sin(radians);
    }

    /** Floors a float to an int. */
    public static int method_15375(float value) {
        return (int) Math.floor(value);
    }

    /** Linear interpolation from {@code start} to {@code end} by {@code delta}. */
    public static float method_16439(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** Linear interpolation from {@code start} to {@code end} by {@code delta}. */
    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }
}
