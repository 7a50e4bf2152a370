// Stand-in for Minecraft's player abilities (intermediary class_1656).
package net.minecraft;

public class class_1656 {
    /** Instant build (creative mode): blocks break at once and items are not used up. */
    public boolean field_7477;
}
