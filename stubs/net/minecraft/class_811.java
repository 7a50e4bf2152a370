// Stand-in for Minecraft's item display context (model transformation mode) (intermediary class_811).
package net.minecraft;

/**
 * Only four of Minecraft's contexts, so ordinals differ from Minecraft's.
 */
public enum class_811 {
    field_4322, // first person, right hand (the in-world context a host render uses)
    field_4317, // gui
    field_4318, // ground
    field_4319  // fixed (item frame)
}
