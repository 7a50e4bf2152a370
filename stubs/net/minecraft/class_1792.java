// Stand-in for Minecraft's item (intermediary class_1792).
package net.minecraft;

public class class_1792 {
    public class_1792(class_1793 properties) {
    }

    /** Item properties. */
    public static class class_1793 {
    }
}
