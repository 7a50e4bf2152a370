// Stand-in for Minecraft's menu provider (a named menu constructor) (intermediary class_3908).
package net.minecraft;

public interface class_3908 extends class_1270 {
    /** getDisplayName: the menu title. */
    class_2561 method_5476();
}
