// Stand-in for Minecraft's vertex consumer (intermediary class_4588): six per-vertex setters; the pose helpers go through them.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
    /** vertex: starts a vertex at this (already transformed) position. */
    class_4588 method_22912(float x, float y, float z);

    /** color (0..255 each). */
    class_4588 method_1336(int red, int green, int blue, int alpha);

    /** texture uv. */
    class_4588 method_22913(float u, float v);

    /** overlay uv. */
    class_4588 method_60796(int u, int v);

    /** light uv (block, sky). */
    class_4588 method_22921(int u, int v);

    /** normal (already transformed). */
    class_4588 method_22914(float x, float y, float z);

    /** vertex transformed by {@code matrix}. */
    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(new Vector3f(x, y, z));
        return method_22912(p.x(), p.y(), p.z());
    }

    /** vertex transformed by the entry's position matrix. */
    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        return method_22918(entry.pose, x, y, z);
    }

    /** overlay, packed (u in the low 16 bits, v in the high 16 bits). */
    default class_4588 method_22922(int packedOverlay) {
        return method_60796(packedOverlay & 0xFFFF, packedOverlay >> 16 & 0xFFFF);
    }

    /** light, packed (block in the low 16 bits, sky in the high 16 bits). */
    default class_4588 method_60803(int packedLight) {
        return method_22921(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    /** normal transformed by the entry's normal matrix and normalised. */
    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
        Vector3f n = entry.normal.transform(new Vector3f(x, y, z));
        if (n.lengthSquared() > 0) n.normalize();
        return method_22914(n.x(), n.y(), n.z());
    }
}
