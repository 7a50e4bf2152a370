// Stand-in for Minecraft's affine transformation (intermediary class_4590): a 4x4 matrix.
package net.minecraft;

import org.joml.Matrix4f;

/**
 * Keeps a private matrix copy, hands out copies, and compares by matrix value.
 */
public final class class_4590 {
    private static final class_4590 IDENTITY = new class_4590(new Matrix4f());
    private final Matrix4f matrix;

    public class_4590(Matrix4f matrix) {
        this.matrix = new Matrix4f(matrix);
    }

    /** identity. */
    public static class_4590 method_22931() {
        return IDENTITY;
    }

    /** getMatrix: a copy. */
    public Matrix4f method_22936() {
        return new Matrix4f(matrix);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_4590 t && t.matrix.equals(matrix);
    }

    @Override
    public int hashCode() {
        return matrix.hashCode();
    }
}
