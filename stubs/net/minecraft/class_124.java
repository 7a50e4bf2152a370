// Stand-in for Minecraft's text formatting codes (intermediary class_124).
package net.minecraft;

public enum class_124 {
    /** Green. */
    field_1060,
    /** Aqua. */
    field_1075,
    /** Red. */
    field_1061,
    /** Yellow. */
    field_1054,
    /** Gray. */
    field_1080
}
