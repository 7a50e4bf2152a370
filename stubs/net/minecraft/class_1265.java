// Stand-in for Minecraft's container change listener (intermediary class_1265).
package net.minecraft;

public interface class_1265 {
    /** containerChanged. */
    void method_5453(class_1263 container);
}
