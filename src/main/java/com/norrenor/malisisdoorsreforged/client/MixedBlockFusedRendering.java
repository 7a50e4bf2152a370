/*
 * Draws two block states as overlapping translucent layers into the same translucent buffer, so
 * both stay visible in one block space. renderFused passes each state through
 * MixedBlockHalvesRendering.safeForMixedRender, picks an alpha for each and calls renderMixedLayer
 * for the back layer, then for the front one. The front layer is enlarged slightly so its faces
 * sit just outside the back layer's. renderMixedLayer collects the model's quads and hands each to
 * emitQuad, which unpacks the vertex data and writes it with fixed white colour and the layer
 * alpha.
 */
package com.norrenor.malisisdoorsreforged.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1087;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5819;
import net.minecraft.class_776;
import net.minecraft.class_777;

import org.joml.Matrix4f;

/**
 * Renders both halves of a mixed block as translucent layers into one vertex stream; the second
 * half is scaled slightly outward so it draws over the first without z-fighting.
 */
@Environment(EnvType.CLIENT)
public final class MixedBlockFusedRendering {

    /** First half alpha. */
    private static final int FIRST_ALPHA = 220;
    /** Second half — translucent. */
    private static final int SECOND_ALPHA = 200;
    /**
     * Subtracted from the second layer's alpha when the second state is the block tested in
     * renderFused: 200 - 40 gives 160.
     */
    private static final int MAGMA_ALPHA_REDUCTION = 40;
    private static final int FULL_LIGHT = -1;

    private MixedBlockFusedRendering() {
    }

    public static void renderFused(class_776 blockRenderer,
                                   class_4587 pose,
                                   class_4597 buffer,
                                   int light,
                                   int overlay,
                                   class_2680 first,
                                   class_2680 second,
                                   class_2350 facing) {
        class_2680 s1 = MixedBlockHalvesRendering.safeForMixedRender(first);
        class_2680 s2 = MixedBlockHalvesRendering.safeForMixedRender(second);
        int firstAlpha = FIRST_ALPHA;
        int secondAlpha = SECOND_ALPHA;
        // Tests the raw second state, not its sanitised copy.
        if (second.method_27852(class_2246.field_10092)) {
            secondAlpha = Math.max(0, SECOND_ALPHA - MAGMA_ALPHA_REDUCTION);
        }
        renderMixedLayer(blockRenderer, pose, buffer, light, overlay, s1, firstAlpha, false);
        renderMixedLayer(blockRenderer, pose, buffer, light, overlay, s2, secondAlpha, true);
    }

    private static void renderMixedLayer(class_776 blockRenderer,
                                         class_4587 pose,
                                         class_4597 buffer,
                                         int light,
                                         int overlay,
                                         class_2680 state,
                                         int alpha,
                                         boolean front) {
        class_1087 model = blockRenderer.method_3349(state);
        // Fixed seed, reset to 42 before every quad query below, so a model with random variants
        // returns the same quads on each frame and for both layers.
        class_5819 random = class_5819.method_43049(42L);
        // Translucent render type so the per-vertex alpha takes effect.
        class_4588 vc = buffer.getBuffer(class_1921.method_23583());
        // The push and its matching pop keep the outward scale from leaking into the caller's
        // pose.
        pose.method_22903();
        if (front) {
            // Shift then scale grows the unit block by 0.0007 on each side about its centre: 0
            // maps to -0.0007, 1 maps to 1.0007 and 0.5 stays 0.5.
            pose.method_22904(-0.0007, -0.0007, -0.0007);
            pose.method_22905(1.0014f, 1.0014f, 1.0014f);
        }
        for (class_2350 dir : class_2350.values()) {
            random.method_43052(42L);
            for (class_777 quad : model.method_4707(state, dir, random)) {
                emitQuad(vc, pose.method_23760(), quad, light, overlay, alpha);
            }
        }
        random.method_43052(42L);
        // A null direction asks for the quads that have no cull face, after the six per-face
        // lists.
        for (class_777 quad : model.method_4707(state, null, random)) {
            emitQuad(vc, pose.method_23760(), quad, light, overlay, alpha);
        }
        pose.method_22909();
    }

    private static void emitQuad(class_4588 vc, class_4587.class_4665 pose, class_777 quad,
                                 int light, int overlay, int alpha) {
        int[] vertices = quad.method_3357();
        // The vertex data holds four vertices of equal stride; ints 0 to 2 are read as position
        // bits and 4 and 5 as texture coordinates, while element 3 is not read because the colour
        // is fixed.
        int stride = vertices.length / 4;
        class_2350 dir = quad.method_3358();
        // The normal comes from the quad's face direction and is shared by all four vertices.
        float nx = dir.method_10148();
        float ny = dir.method_10164();
        float nz = dir.method_10165();
        Matrix4f matrix = pose.method_23761();
        for (int i = 0; i < 4; i++) {
            int base = i * stride;
            float x = Float.intBitsToFloat(vertices[base]);
            float y = Float.intBitsToFloat(vertices[base + 1]);
            float z = Float.intBitsToFloat(vertices[base + 2]);
            float u = Float.intBitsToFloat(vertices[base + 4]);
            float v = Float.intBitsToFloat(vertices[base + 5]);
            // Packed light is split into its low and high 16-bit halves.
            vc.method_22918(matrix, x, y, z)
                    .method_1336(255, 255, 255, alpha)
                    .method_22913(u, v)
                    .method_22922(overlay)
                    .method_22921(light & 0xFFFF, (light >> 16) & 0xFFFF)
                    .method_60831(pose, nx, ny, nz);
        }
    }
}
