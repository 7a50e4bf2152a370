// Stand-in for Minecraft's buffer source (vertex consumer provider) (intermediary class_4597); class_4598 records what is drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface class_4597 {
    /** The consumer that takes the vertices of {@code layer}. */
    class_4588 getBuffer(class_1921 layer);

    /**
     * The immediate buffer source the frame draws into. The stand-in draws no pixels: it records every vertex
     * sent, per render type, in the order sent.
     */
    final class class_4598 implements class_4597 {
        private final Map<class_1921, Recorder> buffers = new LinkedHashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return buffers.computeIfAbsent(layer, Recorder::new);
        }

        /** Host: the render types that received vertices, in first-use order. */
        public List<class_1921> layers() {
            List<class_1921> out = new ArrayList<>();
            buffers.forEach((layer, r) -> {
                if (!r.snapshot().isEmpty()) out.add(layer);
            });
            return out;
        }

        /** Host: the vertices recorded for {@code layer} (empty if none). */
        public List<Vertex> vertices(class_1921 layer) {
            Recorder r = buffers.get(layer);
            return r == null ? List.of() : r.snapshot();
        }

        /** Host: every vertex recorded, render type by render type. */
        public List<Vertex> vertices() {
            List<Vertex> all = new ArrayList<>();
            for (Recorder r : buffers.values()) all.addAll(r.snapshot());
            return Collections.unmodifiableList(all);
        }
    }

    /**
     * A recorded vertex: position after the pose, colour (ARGB), texture uv, overlay and light (packed as
     * v << 16 | u), normal after the pose.
     */
    record Vertex(class_1921 layer, float x, float y, float z, int color, float u, float v, int overlay, int light,
            float nx, float ny, float nz) {
    }

    /** The consumer of one render type: each method_22912 starts a vertex, the other setters fill the last one. */
    final class Recorder implements class_4588 {
        private final class_1921 layer;
        private final List<float[]> floats = new ArrayList<>(); // x y z u v nx ny nz
        private final List<int[]> ints = new ArrayList<>(); // colour, overlay, light

        Recorder(class_1921 layer) {
            this.layer = layer;
        }

        private void check() {
            if (floats.isEmpty()) throw new IllegalStateException("no vertex started in " + layer);
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            // Colour starts white; everything else starts at 0.
            floats.add(new float[] {x, y, z, 0, 0, 0, 0, 0});
            // An element never set keeps this default; Minecraft's buffer builder throws when a
            // vertex lacks an element its format needs.
            ints.add(new int[] {-1, 0, 0});
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            check();
            ints.get(ints.size() - 1)[0] = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            check();
            float[] d = floats.get(floats.size() - 1);
            d[3] = u;
            d[4] = v;
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            check();
            ints.get(ints.size() - 1)[1] = v << 16 | u & 0xFFFF;
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            check();
            ints.get(ints.size() - 1)[2] = v << 16 | u & 0xFFFF;
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            check();
            float[] d = floats.get(floats.size() - 1);
            d[5] = x;
            d[6] = y;
            d[7] = z;
            return this;
        }

        List<Vertex> snapshot() {
            List<Vertex> out = new ArrayList<>(floats.size());
            for (int i = 0; i < floats.size(); i++) {
                float[] f = floats.get(i);
                int[] n = ints.get(i);
                out.add(new Vertex(layer, f[0], f[1], f[2], n[0], f[3], f[4], n[1], n[2], f[5], f[6], f[7]));
            }
            return Collections.unmodifiableList(out);
        }
    }
}
