/*
 * Draws one half of a curtain door by re-emitting its block model's baked quads with some vertices
 * shifted sideways, so the curtain bunches toward one edge as progress rises. Quads are gathered
 * unculled and then for each of the six faces. Each vertex goes through the deformation, which
 * moves only vertices lying on the moving edge of the chosen axis, pulling them toward a folded
 * width of 3/16 block. Everything is written to the cutout layer in white, using the light and
 * overlay passed in.
 */
package com.norrenor.malisisdoorsreforged.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1087;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5819;
import net.minecraft.class_776;
import net.minecraft.class_777;

/**
 * Renderiza cada metade da curtain door como BakedQuads reais, com deformação geométrica.
 */
@Environment(EnvType.CLIENT)
public final class CurtainDoorRenderHelper {

    /**
     * applyRenderEps insets the drawn cube by this amount on each side.
     */
    private static final float RENDER_EPS = 0.001F;
    private static final float FOLDED_WIDTH = 3f / 16f;

    private CurtainDoorRenderHelper() {
    }

    public static void renderCurtainHalf(
            class_2680 state,
            class_2338 pos,
            float progress,
            boolean upperHalf,
            boolean foldToMax,
            boolean foldAlongBlockX,
            class_4587 poseStack,
            class_4597 buffer,
            int packedLight,
            int packedOverlay
    ) {
        class_776 dispatcher = class_310.method_1551().method_1541();
        class_1087 model = dispatcher.method_3349(state);
        class_1921 renderType = class_1921.method_23581();
        class_4588 consumer = buffer.getBuffer(renderType);
        class_4587.class_4665 pose = poseStack.method_23760();
        // The seed is position-based, so the same block picks the same model variant each frame.
        long seed = state.method_26190(pos);

        List<class_777> generalQuads = model.method_4707(state, null, class_5819.method_43049(seed));
        emitCurtainQuads(state, generalQuads, progress, upperHalf, foldToMax, foldAlongBlockX, pose, consumer, packedLight, packedOverlay);

        for (class_2350 direction : class_2350.values()) {
            // Each face gets its own seed by XORing in the direction's ordinal.
            List<class_777> faceQuads = model.method_4707(state, direction, class_5819.method_43049(seed ^ direction.ordinal()));
            emitCurtainQuads(state, faceQuads, progress, upperHalf, foldToMax, foldAlongBlockX, pose, consumer, packedLight, packedOverlay);
        }
    }

    private static void emitCurtainQuads(
            class_2680 state,
            List<class_777> quads,
            float progress,
            boolean upperHalf,
            boolean foldToMax,
            boolean foldAlongBlockX,
            class_4587.class_4665 pose,
            class_4588 consumer,
            int packedLight,
            int packedOverlay
    ) {
        if (quads == null || quads.isEmpty()) {
            return;
        }
        for (class_777 quad : quads) {
            int[] vertices = quad.method_3357();
            for (int i = 0; i < 4; i++) {
                // Each vertex takes 8 ints: position at 0 to 2, texture u and v at 4 and 5, and
                // the packed normal at 7.
                int base = i * 8;
                float x = Float.intBitsToFloat(vertices[base]);
                float y = Float.intBitsToFloat(vertices[base + 1]);
                float z = Float.intBitsToFloat(vertices[base + 2]);
                float[] deformed = deformCurtainVertex(x, y, z, progress, upperHalf, foldToMax, foldAlongBlockX);
                x = deformed[0];
                // Only x and z change; y stays as the model has it.
                z = deformed[1];

                float u = Float.intBitsToFloat(vertices[base + 4]);
                float v = Float.intBitsToFloat(vertices[base + 5]);

                int packedNormal = vertices[base + 7];
                // Normal components are signed bytes, so dividing by 127 maps them back to roughly
                // -1 to 1.
                float nx = (byte) (packedNormal & 255) / 127.0F;
                float ny = (byte) ((packedNormal >> 8) & 255) / 127.0F;
                float nz = (byte) ((packedNormal >> 16) & 255) / 127.0F;

                // Colour is forced to opaque white, and light is split into its low and high
                // 16-bit halves.
                consumer.method_22918(pose.method_23761(), x, y, z)
                        .method_1336(255, 255, 255, 255)
                        .method_22913(u, v)
                        .method_22922(packedOverlay)
                        .method_22921(packedLight & 65535, packedLight >> 16)
                        .method_60831(pose, nx, ny, nz);
            }
        }
    }

    private static float[] deformCurtainVertex(
            float x,
            float y,
            float z,
            float progress,
            boolean upperHalf,
            boolean foldToMax,
            boolean foldAlongBlockX
    ) {
        // No progress leaves the model untouched.
        if (progress <= 0f) {
            return new float[]{x, z};
        }

        float value = foldAlongBlockX ? x : z;
        float movingEdge = foldToMax ? 0f : 1f;
        // Vertices more than 0.01 from the moving edge stay put, so only that edge slides.
        if (Math.abs(value - movingEdge) > 0.01f) {
            return new float[]{x, z};
        }

        // With foldToMax, the edge at 0 slides toward 1 - 3/16 = 0.8125; otherwise the edge at 1
        // slides toward 0.1875.
        float target = foldToMax ? 1f - FOLDED_WIDTH : FOLDED_WIDTH;
        // In the upper half the pull fades with height, so y 0 moves fully and y 1 not at all; the
        // lower half always moves fully.
        float influence = upperHalf ? (1f - y) : 1f;
        influence = Math.max(0f, Math.min(1f, influence));
        // For example, with foldToMax, value 0, progress 0.5 and the upper half at y 0: 0 + 0.8125
        // * 0.5 * 1 = 0.40625.
        float moved = value + (target - value) * progress * influence;
        return foldAlongBlockX ? new float[]{moved, z} : new float[]{x, moved};
    }

    public static void applyRenderEps(class_4587 poseStack) {
        // Maps 0 to 0.001 and 1 to 0.001 + 0.998 = 0.999 on every axis.
        poseStack.method_46416(RENDER_EPS, RENDER_EPS, RENDER_EPS);
        poseStack.method_22905(1.0F - RENDER_EPS * 2.0F, 1.0F - RENDER_EPS * 2.0F, 1.0F - RENDER_EPS * 2.0F);
    }
}
