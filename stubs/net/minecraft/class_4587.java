// Stand-in for Minecraft's pose stack (matrix stack) (intermediary class_4587): position and normal matrices on JOML.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.addLast(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    /** translate (doubles). */
    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    /** translate (floats). */
    public void method_46416(float x, float y, float z) {
        stack.getLast().pose.translate(x, y, z);
    }

    /** scale; the normal matrix takes the inverse scale (only its sign for a uniform scale). */
    public void method_22905(float x, float y, float z) {
        class_4665 e = stack.getLast();
        e.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) e.normal.scale(-1, -1, -1);
        } else if (x != 0 && y != 0 && z != 0) {
            e.normal.scale(1 / x, 1 / y, 1 / z);
        }
    }

    /** multiply by a rotation. */
    public void method_22907(Quaternionf rotation) {
        class_4665 e = stack.getLast();
        e.pose.rotate(rotation);
        e.normal.rotate(rotation);
    }

    /** push: a copy of the top entry. */
    public void method_22903() {
        class_4665 e = stack.getLast();
        stack.addLast(new class_4665(new Matrix4f(e.pose), new Matrix3f(e.normal)));
    }

    /** pop. */
    public void method_22909() {
        if (stack.size() == 1) throw new IllegalStateException("pose stack underflow");
        stack.removeLast();
    }

    /** peek: the top entry. */
    public class_4665 method_23760() {
        return stack.getLast();
    }

    /** Host: whether only the base entry is left (every push was popped). */
    public boolean isEmpty() {
        return stack.size() == 1;
    }

    /** Pose stack entry: the position matrix and the normal matrix. */
    public static final class class_4665 {
        final Matrix4f pose;
        final Matrix3f normal;

        class_4665(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** getPositionMatrix (the live matrix). */
        public Matrix4f method_23761() {
            return pose;
        }
    }
}
