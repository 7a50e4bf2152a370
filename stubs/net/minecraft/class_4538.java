// Stand-in for Minecraft's level reader (intermediary class_4538).
package net.minecraft;

/**
 * Adds none of Minecraft's level-reader methods; only inherited ones exist.
 */
public interface class_4538 extends class_1922, class_8235 {
}
