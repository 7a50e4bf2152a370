// Stand-in for Minecraft's model display transforms (intermediary class_809); the stand-in applies none.
package net.minecraft;

public final class class_809 {
    /** NONE. */
    public static final class_809 field_4301 = new class_809();

    private class_809() {
    }
}
