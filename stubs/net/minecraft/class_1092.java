// Stand-in for Minecraft's model manager (intermediary class_1092): block, item and plugin-added models, baked on first use.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelResolver;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.impl.client.model.loading.ModelLoadingPluginManager;
import org.jetbrains.annotations.Nullable;

public class class_1092 {
    private final Map<class_2960, class_1059> atlases = new HashMap<>();
    private final Map<class_2248, class_1087> blockModels = new HashMap<>();
    private final Map<class_1792, class_1087> itemModels = new HashMap<>();
    @Nullable
    private Map<class_2960, class_1087> extraModels;
    @Nullable
    private ModelResolver resolver;
    private final Map<class_2960, Optional<class_1100>> unbaked = new HashMap<>();

    /**
     * Fabric's getModel: the baked model of an id a plugin added (its resolver's model baked, or a plain cube
     * with the missing sprite when no resolver answers); the missing model for any other id.
     */
    public synchronized class_1087 getModel(class_2960 id) {
        load();
        class_1087 model = extraModels.get(id);
        return model != null ? model : missingModel();
    }

    /** Host: the atlas {@code id} (the block atlas is the one models use). */
    public synchronized class_1059 atlas(class_2960 id) {
        return atlases.computeIfAbsent(id, class_1059::new);
    }

    /**
     * Host: the model of a block state. Every state of a block names the model {@code <ns>:block/<name>}: the
     * plugins' resolver's model of that id baked, else a plain cube with the texture {@code <ns>:block/<name>}.
     */
    public synchronized class_1087 blockModel(class_2680 state) {
        // Models are cached per block, so every state of a block shares one model. Minecraft picks
        // a model per state from the blockstate file.
        class_1087 model = blockModels.get(state.method_26204());
        if (model == null) {
            class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
            class_2960 modelId = class_2960.method_60655(id.method_12836(), "block/" + id.method_12832());
            load();
            model = resolve(modelId) != null ? bake(modelId, class_1086.field_5350) : cube(sprite(modelId));
            blockModels.put(state.method_26204(), model);
        }
        return model;
    }

    /**
     * Host: the model of an item: builtin (drawn by the builtin item renderer) when a Fabric builtin renderer is
     * registered for it, else the block's model for a block item, else a flat model textured
     * {@code <ns>:item/<name>}.
     */
    public synchronized class_1087 itemModel(class_1792 item) {
        class_1087 model = itemModels.get(item);
        if (model != null) return model;
        class_2960 id = class_7923.field_41178.method_10221(item);
        class_1058 sprite = sprite(class_2960.method_60655(id.method_12836(), "item/" + id.method_12832()));
        if (BuiltinItemRendererRegistry.INSTANCE.get(item) != null) {
            model = new QuadModel(List.of(), item instanceof class_1747 bi ? blockModel(bi.method_7711().method_9564()).method_4711() : sprite, true);
        } else if (item instanceof class_1747 bi) {
            model = blockModel(bi.method_7711().method_9564());
        } else {
            // Two faces, front and back, in the middle of the block.
            model = new QuadModel(List.of(
                    quad(new float[][] {{0, 1, 8.5F / 16}, {0, 0, 8.5F / 16}, {1, 0, 8.5F / 16}, {1, 1, 8.5F / 16}}, class_2350.field_11035, sprite),
                    quad(new float[][] {{1, 1, 7.5F / 16}, {1, 0, 7.5F / 16}, {0, 0, 7.5F / 16}, {0, 1, 7.5F / 16}}, class_2350.field_11043, sprite)),
                    sprite, false);
        }
        itemModels.put(item, model);
        return model;
    }

    private class_1058 sprite(class_2960 texture) {
        return atlas(class_1059.field_5275).method_4608(texture);
    }

    private class_1087 missingModel() {
        return cube(sprite(class_1059.MISSING));
    }

    // ---- Loading the plugins' models ----

    private void load() {
        if (extraModels != null) return;
        ModelLoadingPluginManager.Loaded loaded = ModelLoadingPluginManager.runPlugins();
        resolver = loaded.resolver();
        extraModels = new HashMap<>();
        for (class_2960 id : loaded.extraModels()) {
            extraModels.put(id, bake(id, class_1086.field_5350));
        }
    }

    @Nullable
    private class_1100 resolve(class_2960 id) {
        Optional<class_1100> known = unbaked.get(id);
        if (known == null) {
            class_1100 model = resolver.resolveModel(() -> id);
            known = Optional.ofNullable(model);
            unbaked.put(id, known);
            if (model != null) model.method_45785(this::resolve);
        }
        return known.orElse(null);
    }

    /** The resolved model of {@code id} baked, or the plain missing cube when nothing resolves it. */
    private class_1087 bake(class_2960 id, class_3665 settings) {
        class_1100 model = resolve(id);
        if (model == null) return missingModel();
        class_1087 baked = model.method_4753(this::bake, m -> atlas(m.atlas).method_4608(m.texture), settings);
        return baked != null ? baked : missingModel();
    }

    // ---- Plain models ----

    private static class_1087 cube(class_1058 sprite) {
        List<class_777> quads = new ArrayList<>();
        for (class_2350 face : class_2350.values()) {
            quads.add(quad(cubeFace(face), face, sprite));
        }
        return new QuadModel(quads, sprite, false);
    }

    /** The corners of a face of the unit cube, counter-clockwise seen from outside, from its top-left corner. */
    private static float[][] cubeFace(class_2350 face) {
        return switch (face) {
            case field_11033 -> new float[][] {{0, 0, 1}, {0, 0, 0}, {1, 0, 0}, {1, 0, 1}};
            case field_11036 -> new float[][] {{0, 1, 0}, {0, 1, 1}, {1, 1, 1}, {1, 1, 0}};
            case field_11043 -> new float[][] {{1, 1, 0}, {1, 0, 0}, {0, 0, 0}, {0, 1, 0}};
            case field_11035 -> new float[][] {{0, 1, 1}, {0, 0, 1}, {1, 0, 1}, {1, 1, 1}};
            case field_11039 -> new float[][] {{0, 1, 0}, {0, 0, 0}, {0, 0, 1}, {0, 1, 1}};
            // Slot numbers are written as ints here; Minecraft writes each "Slot" as a byte.
            case field_11034 -> new float[][] {{1, 1, 1}, {1, 0, 1}, {1, 0, 0}, {1, 1, 0}};
        };
    }

    /** An untinted, shaded quad over the whole sprite, in the block vertex layout (8 ints a vertex). */
    private static class_777 quad(float[][] corners, class_2350 face, class_1058 sprite) {
        float[][] uv = {{0, 0}, {0, 1}, {1, 1}, {1, 0}};
        int normal = (face.method_10148() * 127 & 0xFF) | (face.method_10164() * 127 & 0xFF) << 8
                | (face.method_10165() * 127 & 0xFF) << 16;
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            int o = i * 8;
            data[o] = Float.floatToRawIntBits(corners[i][0]);
            data[o + 1] = Float.floatToRawIntBits(corners[i][1]);
            data[o + 2] = Float.floatToRawIntBits(corners[i][2]);
            data[o + 3] = -1;
            data[o + 4] = Float.floatToRawIntBits(sprite.method_4580(uv[i][0]));
            data[o + 5] = Float.floatToRawIntBits(sprite.method_4570(uv[i][1]));
            data[o + 7] = normal;
        }
        return new class_777(data, -1, face, sprite, true);
    }

    /** A baked model made of fixed quads: each is culled by its own face if it is a cube face, else unculled. */
    static final class QuadModel implements class_1087 {
        private final List<class_777> quads;
        private final class_1058 particle;
        private final boolean builtin;

        QuadModel(List<class_777> quads, class_1058 particle, boolean builtin) {
            this.quads = List.copyOf(quads);
            this.particle = particle;
            this.builtin = builtin;
        }

        @Override
        public List<class_777> method_4707(@Nullable class_2680 state, @Nullable class_2350 face, class_5819 random) {
            List<class_777> out = new ArrayList<>();
            for (class_777 q : quads) {
                if (cullFace(q) == face) out.add(q);
            }
            return out;
        }

        /** Cube faces are culled by their face; the flat item faces are not culled. */
        @Nullable
        private static class_2350 cullFace(class_777 q) {
            float x = Float.intBitsToFloat(q.method_3357()[0]), y = Float.intBitsToFloat(q.method_3357()[1]),
                    z = Float.intBitsToFloat(q.method_3357()[2]);
            class_2350 f = q.method_3358();
            float along = f.method_10148() != 0 ? x : f.method_10164() != 0 ? y : z;
            // The cull face is taken from the first vertex: a quad on the unit cube's boundary
            // counts as culled by its face. Minecraft takes it from the model's cullface entry.
            return along == 0 || along == 1 ? f : null;
        }

        @Override
        public boolean method_4708() {
            return true;
        }

        @Override
        public boolean method_4712() {
            return false;
        }

        @Override
        public boolean method_24304() {
            return true;
        }

        @Override
        public boolean method_4713() {
            return builtin;
        }

        @Override
        public class_1058 method_4711() {
            return particle;
        }

        @Override
        public class_809 method_4709() {
            return class_809.field_4301;
        }

        @Override
        public class_806 method_4710() {
            return class_806.field_4292;
        }
    }
}
