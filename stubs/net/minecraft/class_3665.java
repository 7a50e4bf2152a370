// Stand-in for Minecraft's model bake settings (intermediary class_3665).
package net.minecraft;

public interface class_3665 {
    /** getRotation. */
    default class_4590 method_3509() {
        return class_4590.method_22931();
    }
}
