// Stand-in for Minecraft's animation helpers (intermediary class_7187).
package net.minecraft;

import org.joml.Vector3f;

public final class class_7187 {
    private class_7187() {
    }

    /** createScalingVector: the scale factors of a scale keyframe. */
    public static Vector3f method_41822(double x, double y, double z) {
        // Keeps factors as given; Minecraft stores each minus 1.
        return new Vector3f((float) x, (float) y, (float) z);
    }
}
