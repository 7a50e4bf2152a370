// Stand-in for Minecraft's direction (intermediary class_2350).
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public enum class_2350 implements class_3542 {
    field_11033("down", 0, -1, 0),
    field_11036("up", 0, 1, 0),
    field_11043("north", 0, 0, -1),
    field_11035("south", 0, 0, 1),
    field_11039("west", -1, 0, 0),
    field_11034("east", 1, 0, 0);

    private final String name;
    private final int dx, dy, dz;

    class_2350(String name, int dx, int dy, int dz) {
        this.name = name;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public int method_10148() { return dx; }
    public int method_10164() { return dy; }
    public int method_10165() { return dz; }

    /** Step as an integer vector. */
    public class_2382 method_10163() {
        return new class_2382(dx, dy, dz);
    }

    /** Yaw in degrees that faces this way (south 0, west 90, north 180, east 270). */
    public float method_10144() {
        // Up and down answer 0 in this stub, while Minecraft's direction gives 270 for both.
        return switch (this) {
            case field_11039 -> 90f;
            case field_11043 -> 180f;
            case field_11034 -> 270f;
            default -> 0f;
        };
    }

    public class_2351 method_10166() {
        return dx != 0 ? class_2351.field_11048 : dy != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036;
            case field_11036 -> field_11033;
            case field_11043 -> field_11035;
            case field_11035 -> field_11043;
            case field_11039 -> field_11034;
            case field_11034 -> field_11039;
        };
    }

    /** Quarter turn clockwise seen from above (north to east); only for horizontal directions. */
    public class_2350 method_10170() {
        return switch (this) {
            case field_11043 -> field_11034;
            case field_11034 -> field_11035;
            case field_11035 -> field_11039;
            case field_11039 -> field_11043;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** Quarter turn counter-clockwise seen from above (north to west); only for horizontal directions. */
    public class_2350 method_10160() {
        return method_10170().method_10153();
    }

    public String method_10151() { return name; }

    @Override
    public String method_15434() { return name; }

    @Override
    public String toString() { return name; }

    /** Direction axis. */
    public enum class_2351 implements class_3542 {
        field_11048("x"),
        field_11052("y"),
        field_11051("z");

        private final String name;

        class_2351(String name) { this.name = name; }

        public boolean method_10179() { return this != field_11052; }

        @Override
        public String method_15434() { return name; }

        @Override
        public String toString() { return name; }
    }

    /** Direction plane. */
    public enum class_2353 implements Iterable<class_2350> {
        field_11062(List.of(field_11043, field_11034, field_11035, field_11039));

        private final List<class_2350> faces;

        class_2353(List<class_2350> faces) { this.faces = faces; }

        @Override
        public Iterator<class_2350> iterator() { return faces.iterator(); }
    }
}
