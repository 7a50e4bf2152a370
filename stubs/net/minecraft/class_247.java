// Stand-in for Minecraft's boolean operator on shapes (intermediary class_247).
package net.minecraft;

/** Decides whether a point is in the joined shape from whether it is in the first and in the second shape. */
@FunctionalInterface
public interface class_247 {
    /**
     * Only the intersection is defined here; Minecraft's operator class defines the other boolean
     * operators as well.
     */
    class_247 field_16896 = (a, b) -> a && b; // both shapes (intersection)

    boolean method_1131(boolean inFirst, boolean inSecond);
}
