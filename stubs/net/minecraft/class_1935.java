// Stand-in for Minecraft's item-like: something that stands for an item, i.e. items and blocks (intermediary class_1935).
package net.minecraft;

public interface class_1935 {
    /** asItem. */
    class_1792 method_8389();
}
