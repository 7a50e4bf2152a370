// Stand-in for Minecraft's mirror (intermediary class_2415).
package net.minecraft;

public enum class_2415 {
    field_11302(null),                         // none
    field_11300(class_2350.class_2351.field_11051), // left-right: north and south swap
    field_11301(class_2350.class_2351.field_11048); // front-back: east and west swap

    private final class_2350.class_2351 flippedAxis;

    class_2415(class_2350.class_2351 flippedAxis) {
        this.flippedAxis = flippedAxis;
    }

    /** The rotation that turns {@code dir} into its mirror image (half turn when on the flipped axis). */
    public class_2470 method_10345(class_2350 dir) {
        return dir.method_10166() == flippedAxis ? class_2470.field_11464 : class_2470.field_11467;
    }
}
