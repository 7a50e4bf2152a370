// Stand-in for Minecraft's string representable (intermediary class_3542).
package net.minecraft;

/** A value with a lowercase name (used e.g. for state property values). */
public interface class_3542 {
    String method_15434();
}
