// Stand-in for Minecraft's model rotations (intermediary class_1086).
package net.minecraft;

public enum class_1086 implements class_3665 {
    /**
     * Minecraft has sixteen.
     */
    field_5350; // x 0, y 0: no rotation
}
