// Stand-in for Minecraft's render shape (intermediary class_2464).
package net.minecraft;

public enum class_2464 {
    field_11455, // invisible
    field_11456, // drawn by the block entity renderer
    field_11458  // block model
}
