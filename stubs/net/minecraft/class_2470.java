// Stand-in for Minecraft's rotation (intermediary class_2470).
package net.minecraft;

/** A turn around the vertical axis, clockwise seen from above. */
public enum class_2470 {
    field_11467, // none
    field_11463, // clockwise 90
    field_11464, // 180
    field_11465; // counter-clockwise 90

    /** Turns a direction; up and down stay as they are. */
    public class_2350 method_10503(class_2350 dir) {
        if (dir.method_10166() == class_2350.class_2351.field_11052) {
            return dir;
        }
        return switch (this) {
            case field_11467 -> dir;
            case field_11463 -> dir.method_10170();
            case field_11464 -> dir.method_10153();
            case field_11465 -> dir.method_10160();
        };
    }
}
