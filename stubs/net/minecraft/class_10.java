// Stand-in for Minecraft's path computation type (land, water, air) (intermediary class_10).
package net.minecraft;

public enum class_10 {
    field_50, // land
    field_48, // water
    field_51  // air
}
