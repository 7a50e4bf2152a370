// Stand-in for Minecraft's vanilla fluids (intermediary class_3612).
package net.minecraft;

public final class class_3612 {
    public static final class_3611 field_15906 = new class_3611(0); // empty
    public static final class_3609 field_15910 = new class_3609(5); // water

    private class_3612() {
    }
}
