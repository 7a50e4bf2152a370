// Stand-in for Minecraft's rotation axes (intermediary class_7833): rotations about the positive X, Y and Z axes.
package net.minecraft;

import org.joml.Quaternionf;

@FunctionalInterface
public interface class_7833 {
    /** positive X. */
    class_7833 field_40714 = angle -> new Quaternionf().rotationX(angle);
    /** positive Y. */
    class_7833 field_40716 = angle -> new Quaternionf().rotationY(angle);
    /** positive Z. */
    class_7833 field_40718 = angle -> new Quaternionf().rotationZ(angle);

    /** The rotation by {@code radians} about this axis. */
    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
