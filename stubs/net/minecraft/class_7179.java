// Stand-in for Minecraft's animation channel (transformation) (intermediary class_7179): a target and its keyframes.
package net.minecraft;

import org.joml.Vector3f;

public record class_7179(class_7183 target, class_7186[] keyframes) {
    /** The transformation targets. */
    public static final class class_7183 {
        /** SCALE. */
        public static final class_7183 field_37888 = new class_7183("scale");
        private final String name;

        private class_7183(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** An interpolation between two keyframe values. */
    @FunctionalInterface
    public interface class_7181 {
        /** LINEAR. */
        class_7181 field_37884 = (from, to, delta) -> new Vector3f(from).lerp(to, delta);

        Vector3f interpolate(Vector3f from, Vector3f to, float delta);
    }
}
