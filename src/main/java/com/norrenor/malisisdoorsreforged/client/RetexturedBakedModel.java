/*
 * Wraps a baked model so that quads whose sprite id has a registered replacement come out with
 * that replacement's sprite, UVs and tint index, while every other query goes to the wrapped
 * model. The standard quad query retextures every quad without filtering by pass.
 * renderDoorFactory instead fetches quads for each side and once with a null side, then filters
 * them by render pass. It splits them by the block state used for tinting and hands each group to
 * the block model renderer inside a short-lived QuadListModel. The override map is fixed at
 * construction, so anyTranslucentMaterial decides once whether a second pass runs, and Builder
 * returns the wrapped model itself when nothing would change.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.client.compat.RenderTypeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1163;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_324;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5819;
import net.minecraft.class_776;
import net.minecraft.class_777;
import net.minecraft.class_778;
import net.minecraft.class_806;
import net.minecraft.class_809;

import org.jetbrains.annotations.Nullable;

/**
 * Wraps an original {@code class_1087} and remaps specific quads' sprites to another
 * block's sprites. If no overrides are provided the builder returns the original model.
 *
 * Retextured quad construction copies the original quad int buffer, reprojects UV corners from the source
 * sprite rectangle onto the replacement sprite rectangle in normalized coordinates, then
 * rebuilds via the class_777 constructor.
 */
@Environment(EnvType.CLIENT)
public final class RetexturedBakedModel implements class_1087 {

    /** size of {@code class_290.field_1590} expressed as int count. */
    private static final int VERTEX_STRIDE = class_290.field_1590.method_1362() / 4;
    /** Int index where U,V sit within a {@code class_290.field_1590} vertex. U = index 4, V = index 5. */
    private static final int UV_OFFSET_INTS = 4;
    /**
     * Smallest source sprite width or height in UV space that retextureQuad will divide by;
     * anything narrower keeps the quad unchanged.
     */
    private static final float DEGENERATE_EPSILON = 1e-7f;

    /**
     * The only source of geometry, and the answer to every query this class does not override.
     */
    private final class_1087 original;
    /** Source sprite id → full replacement (sprite + tint state for baked quads). */
    private final Map<class_2960, SpriteReplacement> spriteOverrides;
    @Nullable
    private final class_1058 particleOverride;

    /**
     * Computed once from the copied map. When it is false, no quad could pass matchesRenderPass in
     * the translucent pass, because unreplaced quads count as non-translucent, so
     * renderDoorFactory skips that pass.
     */
    private final boolean anyTranslucentMaterial;

    /**
     * @param original        the block's baked model (never null)
     * @param spriteOverrides source sprite id → replacement sprite; null/empty is no overrides
     * @param particleOverride override for {@link #method_4711()} particle; null uses original
     */
    public RetexturedBakedModel(class_1087 original,
                                Map<class_2960, SpriteReplacement> spriteOverrides,
                                @Nullable class_1058 particleOverride) {
        this.original = original;
        // Copied into a new map so later changes to the caller's map, such as further Builder.map
        // calls, do not alter this model; null or empty becomes the shared empty map.
        this.spriteOverrides = (spriteOverrides == null || spriteOverrides.isEmpty())
                ? Collections.emptyMap() : new HashMap<>(spriteOverrides);
        this.particleOverride = particleOverride;
        this.anyTranslucentMaterial = this.spriteOverrides.values().stream().anyMatch(SpriteReplacement::translucent);
    }

    /**
     * True only when at least one sprite is remapped; a model built only to override the particle
     * reports false.
     */
    public boolean hasFactoryMaterialOverrides() {
        return !spriteOverrides.isEmpty();
    }

    public static Builder builder(class_1087 original) {
        return new Builder(original);
    }

    // ------------------------------------------------------------- baked quads

    @Override
    public List<class_777> method_4707(@Nullable class_2680 state, @Nullable class_2350 side, class_5819 rand) {
        // A null pass makes matchesRenderPass accept every quad, so this path retextures without
        // splitting quads by pass.
        return retextureList(original.method_4707(state, side, rand), null);
    }

    /**
     * Source geometry before retexture.
     */
    private List<class_777> fetchSourceQuads(@Nullable class_2680 state, @Nullable class_2350 side, class_5819 rand,
                                                 @Nullable class_1921 outputPass) {
        // outputPass is not used here; retextureList filters by pass later.
        return original.method_4707(state, side, rand);
    }

    // -------------------------------------------------------------- particle & misc

    @Override
    public class_1058 method_4711() {
        // A null override falls back to the wrapped model's particle sprite.
        return particleOverride != null ? particleOverride : original.method_4711();
    }

    /**
     * The remaining flags and transforms are passed straight through, so the wrapper differs from
     * the original only in sprites and particle.
     */
    @Override
    public boolean method_4708() {
        return original.method_4708();
    }

    @Override
    public boolean method_4712() {
        return original.method_4712();
    }

    @Override
    public boolean method_24304() {
        return original.method_24304();
    }

    @Override
    public boolean method_4713() {
        return original.method_4713();
    }

    @Override
    public class_809 method_4709() {
        return original.method_4709();
    }

    @Override
    public class_806 method_4710() {
        return original.method_4710();
    }

    // --------------------------------------------------------- custom renderer path

    public void renderDoorFactory(class_4587.class_4665 pose,
                                  class_4597 bufferSource,
                                  class_2680 doorState,
                                  class_2338 pos,
                                  @Nullable class_1937 level,
                                  int packedLight,
                                  int overlay) {
        class_776 blockRenderDispatcher = class_310.method_1551().method_1541();
        // Returns without drawing when the client has no block render dispatcher.
        if (blockRenderDispatcher == null) {
            return;
        }
        class_324 blockColors = class_310.method_1551().method_1505();
        // A fixed seed gives any random model variant the same choice on every frame;
        // renderDoorFactoryPass reseeds this same object before each query.
        class_5819 random = class_5819.method_43049(42L);

        // The solid pass always runs; the translucent pass runs only when some replacement is
        // translucent, and it draws only the quads matchesRenderPass admits for it.
        renderDoorFactoryPass(pose, bufferSource, blockRenderDispatcher, blockColors,
                doorState, pos, level, packedLight, overlay, random, class_1921.method_23581());
        if (anyTranslucentMaterial) {
            renderDoorFactoryPass(pose, bufferSource, blockRenderDispatcher, blockColors,
                    doorState, pos, level, packedLight, overlay, random, class_1921.method_23583());
        }
    }

    private void renderDoorFactoryPass(class_4587.class_4665 pose,
                                       class_4597 bufferSource,
                                       class_776 blockRenderDispatcher,
                                       class_324 blockColors,
                                       class_2680 doorState,
                                       class_2338 pos,
                                       @Nullable class_1937 level,
                                       int packedLight,
                                       int overlay,
                                       class_5819 random,
                                       class_1921 renderType) {
        class_778 modelRenderer = blockRenderDispatcher.method_3350();
        // Insertion order keeps groups in the order their first quad was met, so the draw order
        // stays the same between frames.
        Map<class_2680, List<class_777>> groups = new LinkedHashMap<>();
        for (class_2350 d : class_2350.values()) {
            // Reseeding before each side and before the null-side query gives every query the same
            // random sequence.
            random.method_43052(42L);
            groupQuads(groups, doorState, d, random, renderType);
        }
        random.method_43052(42L);
        groupQuads(groups, doorState, null, random, renderType);

        for (Map.Entry<class_2680, List<class_777>> entry : groups.entrySet()) {
            List<class_777> quads = entry.getValue();
            if (quads.isEmpty()) {
                continue;
            }
            class_2680 tintState = entry.getKey();
            // Color index 0 is sampled from the group's tint state, not from the door state, so a
            // replacement sprite takes on its source block's color.
            int tint = blockColors.method_1697(tintState, level, pos, 0);
            // This one block state takes its color from class_1163.method_4961 at the position;
            // with no level or position it uses a fixed constant instead.
            if (tintState.method_27852(class_2246.field_10382)) {
                tint = (level != null && pos != null) ? class_1163.method_4961(level, pos) : 0x3F76E4;
            }
            // Unpacks 0xRRGGBB into channels from 0 to 1; for example, 0xFF8000 gives r = 1, g =
            // 128/255 ≈ 0.502 and b = 0.
            float r = ((tint >> 16) & 0xFF) / 255f;
            float g = ((tint >> 8) & 0xFF) / 255f;
            float b = (tint & 0xFF) / 255f;

            // The renderer asks the model for quads side by side; QuadListModel answers from this
            // one group, so each group is drawn with its own color.
            class_1087 subset = new QuadListModel(quads);
            // Every group in a pass writes into the buffer for the same converted render type.
            class_4588 consumer = bufferSource.getBuffer(
                    RenderTypeHelper.getEntityRenderType(renderType, false));
            modelRenderer.method_3367(pose, consumer, tintState, subset, r, g, b, packedLight, overlay);
        }
    }

    private void groupQuads(Map<class_2680, List<class_777>> groups,
                              class_2680 doorState,
                              @Nullable class_2350 side,
                              class_5819 rand,
                              class_1921 renderType) {
        // Each source quad is retextured on its own so its tint group is chosen from its original
        // sprite, before the replacement sprite hides which source it came from.
        for (class_777 src : fetchSourceQuads(doorState, side, rand, renderType)) {
            class_2680 tintState = tintStateForQuad(src, doorState);
            for (class_777 q : retextureList(Collections.singletonList(src), renderType)) {
                groups.computeIfAbsent(tintState, k -> new ArrayList<>()).add(q);
            }
        }
    }

    /**
     * Looks up the replacement by the quad's source sprite id; a quad with no sprite, no
     * replacement, or a replacement without a tint state is colored by the door state.
     */
    private class_2680 tintStateForQuad(class_777 quad, class_2680 doorState) {
        class_1058 sprite = quad.method_35788();
        if (sprite == null) {
            return doorState;
        }
        SpriteReplacement rep = spriteOverrides.get(sprite.method_45851().method_45816());
        if (rep == null || rep.tintState() == null) {
            return doorState;
        }
        return rep.tintState();
    }



    private List<class_777> retextureList(List<class_777> originalQuads, @Nullable class_1921 renderType) {
        // An empty input is returned as it is rather than copied.
        if (originalQuads.isEmpty()) {
            return originalQuads;
        }
        List<class_777> result = new ArrayList<>(originalQuads.size());
        for (class_777 q : originalQuads) {
            class_1058 source = q.method_35788();
            // Quads are keyed by the same sprite id type that the override map uses.
            class_2960 key = source == null ? null : source.method_45851().method_45816();
            SpriteReplacement replacement = (key == null) ? null : spriteOverrides.get(key);
            if (replacement == null) {
                // Unreplaced quads count as non-translucent: they appear in the solid pass and in
                // the unfiltered null pass, never in the translucent pass.
                if (matchesRenderPass(false, renderType)) {
                    result.add(q);
                }
                continue;
            }
            // A replaced quad is kept only in the pass matching its replacement's translucency;
            // for example, a translucent replacement is dropped from the solid pass and kept in
            // the translucent one.
            if (!matchesRenderPass(replacement.translucent(), renderType)) {
                continue;
            }
            // Both branches keep a quad; when the source sprite is degenerate, retextureQuad hands
            // back the same quad, which is added unchanged.
            class_777 out = retextureQuad(q, replacement);
            if (out != q) result.add(out);
            else result.add(q);  // fallback: keep original
        }
        return result;
    }

    /**
     * A null pass means no filtering; otherwise a pass counts as translucent only if it is the
     * exact instance returned by class_1921.method_23583().
     */
    private static boolean matchesRenderPass(boolean translucentMaterial, @Nullable class_1921 renderType) {
        if (renderType == null) {
            return true;
        }
        boolean passTranslucent = renderType == class_1921.method_23583();
        return translucentMaterial == passTranslucent;
    }

    /**
     * Rebuild {@code src} with vertices remapped onto the replacement's sub-rect.
     * Returns {@code src} unchanged when sprite rects are degenerate.
     */
    private static class_777 retextureQuad(class_777 src, SpriteReplacement replacement) {
        class_1058 newSprite = replacement.sprite();
        class_1058 oldSprite = src.method_35788();

        // The source sprite is non-null here because the replacement was found by its id; du and
        // dv are its size in atlas UV space.
        float oldU0 = oldSprite.method_4594();
        float oldU1 = oldSprite.method_4577();
        float oldV0 = oldSprite.method_4593();
        float oldV1 = oldSprite.method_4575();
        float du = oldU1 - oldU0;
        float dv = oldV1 - oldV0;
        // Dividing by a near-zero width or height would produce infinite or NaN UVs, so the quad
        // is returned as it is.
        if (Math.abs(du) < DEGENERATE_EPSILON || Math.abs(dv) < DEGENERATE_EPSILON) {
            return src;
        }

        float newU0 = newSprite.method_4594();
        float newU1 = newSprite.method_4577();
        float newV0 = newSprite.method_4593();
        float newV1 = newSprite.method_4575();
        float ndu = newU1 - newU0;
        float ndv = newV1 - newV0;

        // Cloned so the source quad's array is left untouched, since the wrapped model may still
        // hand that quad out elsewhere.
        int[] vertices = src.method_3357().clone();
        for (int i = 0; i < 4; i++) {
            int idx = i * VERTEX_STRIDE + UV_OFFSET_INTS;
            float u = Float.intBitsToFloat(vertices[idx]);
            float v = Float.intBitsToFloat(vertices[idx + 1]);
            // Each UV is made relative to the old rectangle and then stretched onto the new one.
            // For example, with an old U range of 0.25 to 0.5, u = 0.375 gives uLocal = 0.5, and a
            // new range of 0.5 to 0.75 gives 0.625.
            float uLocal = (u - oldU0) / du;
            float vLocal = (v - oldV0) / dv;
            float newU = newU0 + uLocal * ndu;
            float newV = newV0 + vLocal * ndv;
            // Raw bits are written back so each float lands exactly in the int buffer slot it was
            // read from.
            vertices[idx]     = Float.floatToRawIntBits(newU);
            vertices[idx + 1] = Float.floatToRawIntBits(newV);
        }

        // A negative tint index in the replacement keeps the quad's own index; face, the last flag
        // and vertex positions are carried over from the source.
        int tintIndex = replacement.tintIndex() >= 0 ? replacement.tintIndex() : src.method_3359();
        return new class_777(vertices, tintIndex, src.method_3358(), newSprite, src.method_24874());
    }

    // ------------------------------------------------------------------- internals

    @Environment(EnvType.CLIENT)
    private static final class QuadListModel implements class_1087 {
        /**
         * One tint group, shared with the caller rather than copied.
         */
        private final List<class_777> quads;

        private QuadListModel(List<class_777> quads) {
            this.quads = quads;
        }

        @Override
        public List<class_777> method_4707(@Nullable class_2680 state,
                                          @Nullable class_2350 side,
                                          class_5819 rand) {
            return quadsForSide(side);
        }

        /**
         * Each quad is returned only for a side equal to its own method_3358 value, so the
         * null-side query returns just the quads whose value is null.
         */
        private List<class_777> quadsForSide(@Nullable class_2350 side) {
            List<class_777> out = new ArrayList<>();
            for (class_777 q : quads) {
                if (q.method_3358() == side) {
                    out.add(q);
                }
            }
            return out;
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
            return false;
        }

        @Override
        public class_1058 method_4711() {
            // Particle comes from the first quad's sprite, or null for an empty group.
            return quads.isEmpty() ? null : quads.get(0).method_35788();
        }

        @Override
        public class_809 method_4709() {
            // Fixed constants; nothing here is derived from the group.
            return class_809.field_4301;
        }

        @Override
        public class_806 method_4710() {
            return class_806.field_4292;
        }
    }

    /** Replacement sprite plus block state used for tinting baked quads. */
    @Environment(EnvType.CLIENT)
    public record SpriteReplacement(class_1058 sprite, @Nullable class_2680 tintState, int tintIndex, boolean translucent) {
        /**
         * Tint index and translucency are computed once from the tint state through
         * BlockSpriteResolver, so later reads are plain field accesses.
         */
        static SpriteReplacement of(class_1058 sprite, @Nullable class_2680 tintState) {
            return new SpriteReplacement(sprite, tintState,
                    BlockSpriteResolver.sampleTintIndex(tintState),
                    BlockSpriteResolver.isTranslucentMaterial(tintState));
        }

        @Nullable
        public class_2680 tintState() {
            return tintState;
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class Builder {
        private final class_1087 original;
        private final Map<class_2960, SpriteReplacement> overrides = new HashMap<>();
        @Nullable
        private class_1058 particle;

        private Builder(class_1087 original) {
            this.original = original;
        }

        public Builder map(class_2960 sourceSpriteName, @Nullable class_1058 target) {
            return map(sourceSpriteName, target, null);
        }

        /**
         * @param tintState block state used when sampling block/item color for this replacement; null uses baked quad tint field
         */
        public Builder map(class_2960 sourceSpriteName, @Nullable class_1058 target, @Nullable class_2680 tintState) {
            // A null source id or target is ignored rather than stored; a repeated source id
            // replaces the earlier mapping.
            if (sourceSpriteName == null || target == null) {
                return this;
            }
            overrides.put(sourceSpriteName, SpriteReplacement.of(target, tintState));
            return this;
        }

        public Builder particle(@Nullable class_1058 sprite) {
            this.particle = sprite;
            return this;
        }

        public class_1087 build() {
            // When there is nothing to change, the wrapped model itself is returned, so callers
            // cannot count on getting a RetexturedBakedModel.
            if (overrides.isEmpty() && particle == null) {
                return original;
            }
            return new RetexturedBakedModel(original, overrides, particle);
        }
    }
}
