// Stand-in for Minecraft's block position (intermediary class_2338).
package net.minecraft;

/**
 * Unlike Minecraft, where the block position extends the integer vector, this class stands alone,
 * so it cannot be passed where a class_2382 is expected.
 */
public class class_2338 {
    protected int x;
    protected int y;
    protected int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** ORIGIN. */
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    /** containing: the position containing the point. */
    public static class_2338 method_49638(class_243 point) {
        return method_49637(point.field_1352, point.field_1351, point.field_1350);
    }

    /** The position containing the point (coordinates floored). */
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public int method_10260() { return z; }

    public class_2338 method_10069(int dx, int dy, int dz) {
        return new class_2338(x + dx, y + dy, z + dz);
    }

    public class_2338 method_10079(class_2350 dir, int n) {
        return method_10069(dir.method_10148() * n, dir.method_10164() * n, dir.method_10165() * n);
    }

    public class_2338 method_10093(class_2350 dir) { return method_10079(dir, 1); }
    public class_2338 method_10084() { return method_10069(0, 1, 0); }
    public class_2338 method_10086(int n) { return method_10069(0, n, 0); }
    public class_2338 method_10074() { return method_10069(0, -1, 0); }
    public class_2338 method_10087(int n) { return method_10069(0, -n, 0); }
    public class_2338 method_10095() { return method_10069(0, 0, -1); }
    public class_2338 method_10072() { return method_10069(0, 0, 1); }
    public class_2338 method_10067() { return method_10069(-1, 0, 0); }
    public class_2338 method_10078() { return method_10069(1, 0, 0); }

    /** This position minus {@code other}, coordinate by coordinate. */
    public class_2338 method_10059(class_2338 other) {
        return new class_2338(x - other.x, y - other.y, z - other.z);
    }

    /** Squared distance between the two positions. */
    public double method_10262(class_2338 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** Orders by y, then z, then x. */
    public int method_10265(class_2338 other) {
        if (y != other.y) return Integer.compare(y, other.y);
        if (z != other.z) return Integer.compare(z, other.z);
        return Integer.compare(x, other.x);
    }

    /** An immutable copy (the position itself when already immutable). */
    public class_2338 method_10062() { return this; }

    public class_2339 method_25503() { return new class_2339(x, y, z); }

    // Packed as 26 bits x, 26 bits z, 12 bits y.
    public long method_10063() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public static class_2338 method_10092(long packed) {
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public String method_23854() { return x + ", " + y + ", " + z; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override
    public String toString() { return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}"; }

    /** Mutable block position. */
    public static class class_2339 extends class_2338 {
        public class_2339(int x, int y, int z) { super(x, y, z); }

        /** Moves this position one step in {@code dir}. */
        public class_2339 method_10098(class_2350 dir) {
            x += dir.method_10148();
            y += dir.method_10164();
            z += dir.method_10165();
            return this;
        }

        @Override
        public class_2338 method_10062() { return new class_2338(x, y, z); }
    }
}
