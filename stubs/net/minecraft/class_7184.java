// Stand-in for Minecraft's keyframe animation (intermediary class_7184): a length and channels by part name.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no looping flag, unlike Minecraft's animation definition.
 */
public record class_7184(float lengthInSeconds, Map<String, List<class_7179>> boneAnimations) {
    /** Builder. */
    public static final class class_7185 {
        private final float length;
        private final Map<String, List<class_7179>> channels = new LinkedHashMap<>();

        private class_7185(float length) {
            this.length = length;
        }

        /** create: a builder for an animation {@code lengthInSeconds} long. */
        public static class_7185 method_41818(float lengthInSeconds) {
            return new class_7185(lengthInSeconds);
        }

        /** addBoneAnimation: one more channel for the part {@code name}. */
        public class_7185 method_41820(String name, class_7179 transformation) {
            channels.computeIfAbsent(name, k -> new ArrayList<>()).add(transformation);
            return this;
        }

        /** build. */
        public class_7184 method_41821() {
            Map<String, List<class_7179>> copy = new LinkedHashMap<>();
            channels.forEach((k, v) -> copy.put(k, List.copyOf(v)));
            return new class_7184(length, copy);
        }
    }
}
