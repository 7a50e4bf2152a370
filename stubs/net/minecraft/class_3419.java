// Stand-in for Minecraft's sound source (intermediary class_3419).
package net.minecraft;

/**
 * Only BLOCKS exists here; Minecraft's enum has other sources, such as MASTER and MUSIC.
 */
public enum class_3419 {
    /** Blocks. */
    field_15245
}
