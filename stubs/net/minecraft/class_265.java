// Stand-in for Minecraft's voxel shape (intermediary class_265).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** A shape as a list of boxes in block-local coordinates (boxes may overlap). */
public class class_265 {
    private final List<class_238> boxes;

    class_265(List<class_238> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean method_1110() {
        return boxes.isEmpty();
    }

    /** The box enclosing every box of the shape. */
    public class_238 method_1107() {
        if (boxes.isEmpty()) {
            throw new UnsupportedOperationException("No bounds for empty shape");
        }
        double x0 = Double.MAX_VALUE, y0 = Double.MAX_VALUE, z0 = Double.MAX_VALUE;
        double x1 = -Double.MAX_VALUE, y1 = -Double.MAX_VALUE, z1 = -Double.MAX_VALUE;
        for (class_238 b : boxes) {
            x0 = Math.min(x0, b.field_1323); y0 = Math.min(y0, b.field_1322); z0 = Math.min(z0, b.field_1321);
            x1 = Math.max(x1, b.field_1320); y1 = Math.max(y1, b.field_1325); z1 = Math.max(z1, b.field_1324);
        }
        return new class_238(x0, y0, z0, x1, y1, z1);
    }

    public class_265 method_1096(double dx, double dy, double dz) {
        List<class_238> moved = new ArrayList<>();
        for (class_238 b : boxes) {
            moved.add(b.method_989(dx, dy, dz));
        }
        return new class_265(moved);
    }

    /** The boxes of the shape. */
    public List<class_238> method_1090() {
        // Boxes come back as stored, overlaps included, unlike Minecraft, which returns boxes
        // rebuilt from its voxel grid.
        return boxes;
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
