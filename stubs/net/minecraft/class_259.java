// Stand-in for Minecraft's voxel shape helpers (intermediary class_259).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class class_259 {
    private static final class_265 EMPTY = new class_265(List.of());
    private static final class_265 BLOCK = new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1)));

    private class_259() {
    }

    public static class_265 method_1073() {
        return EMPTY;
    }

    /** The full block (0..1 on each axis). */
    public static class_265 method_1077() {
        return BLOCK;
    }

    /** A one-box shape, in block units; an empty box gives the empty shape. */
    public static class_265 method_31943(double x1, double y1, double z1, double x2, double y2, double z2) {
        // Minecraft throws when a min exceeds its max; this stub gives the empty shape instead.
        return method_1078(new class_238(x1, y1, z1, x2, y2, z2));
    }

    public static class_265 method_1078(class_238 box) {
        // Minecraft also counts sides shorter than 1e-7 as empty; here only zero or negative sides
        // count.
        boolean empty = box.field_1320 <= box.field_1323 || box.field_1325 <= box.field_1322 || box.field_1324 <= box.field_1321;
        return empty ? EMPTY : new class_265(List.of(box));
    }

    /** Union of two shapes. */
    public static class_265 method_1084(class_265 a, class_265 b) {
        if (a.method_1110()) return b;
        if (b.method_1110()) return a;
        List<class_238> all = new ArrayList<>(a.method_1090());
        all.addAll(b.method_1090());
        return new class_265(all);
    }

    /**
     * Joins two shapes with a boolean operator: space is cut into cells along every box edge of both
     * shapes, and each cell is kept when the operator says so for "cell in a" and "cell in b".
     */
    public static class_265 method_1072(class_265 a, class_265 b, class_247 op) {
        double[] xs = edges(a, b, 0), ys = edges(a, b, 1), zs = edges(a, b, 2);
        List<class_238> cells = new ArrayList<>();
        for (int i = 0; i + 1 < xs.length; i++) {
            for (int j = 0; j + 1 < ys.length; j++) {
                for (int k = 0; k + 1 < zs.length; k++) {
                    double cx = (xs[i] + xs[i + 1]) / 2, cy = (ys[j] + ys[j + 1]) / 2, cz = (zs[k] + zs[k + 1]) / 2;
                    if (op.method_1131(contains(a, cx, cy, cz), contains(b, cx, cy, cz))) {
                        cells.add(new class_238(xs[i], ys[j], zs[k], xs[i + 1], ys[j + 1], zs[k + 1]));
                    }
                }
            }
        }
        return cells.isEmpty() ? EMPTY : new class_265(cells);
    }

    private static double[] edges(class_265 a, class_265 b, int axis) {
        TreeSet<Double> set = new TreeSet<>();
        for (class_265 s : List.of(a, b)) {
            for (class_238 box : s.method_1090()) {
                set.add(axis == 0 ? box.field_1323 : axis == 1 ? box.field_1322 : box.field_1321);
                set.add(axis == 0 ? box.field_1320 : axis == 1 ? box.field_1325 : box.field_1324);
            }
        }
        return set.stream().mapToDouble(Double::doubleValue).toArray();
    }

    private static boolean contains(class_265 s, double x, double y, double z) {
        for (class_238 b : s.method_1090()) {
            if (x > b.field_1323 && x < b.field_1320 && y > b.field_1322 && y < b.field_1325 && z > b.field_1321 && z < b.field_1324) {
                return true;
            }
        }
        return false;
    }
}
