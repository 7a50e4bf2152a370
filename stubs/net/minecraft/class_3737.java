// Stand-in for Minecraft's waterloggable block (intermediary class_3737).
package net.minecraft;

/** Marks blocks that hold water through their WATERLOGGED property (class_2741.field_12508). */
public interface class_3737 {
}
