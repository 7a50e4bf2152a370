/*
 * Draws a QuadModel or a plain quad list through the submit node collector. submit makes two
 * passes over the model: first the quads whose render layer is not translucent, on the cutout item
 * sheet, then the translucent ones, on the translucent sheet. Each pass wraps the quads it keeps
 * in a QuadListPart so the collector can treat them as a model part, and a pass that keeps nothing
 * submits nothing. submitWithAlpha skips the part adapter and writes vertices directly with one
 * uniform colour.
 */
package com.norrenor.malisisdoorsreforged.client.compat;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3fc;

/**
 * Submits arbitrary baked quads through {@link SubmitNodeCollector#submitBlockModel}, using a
 * quad-list {@link BlockStateModelPart} adapter.
 *
 * <p>{@link #submit} splits non-translucent and translucent quads into separate passes, on the cutout
 * and translucent block item sheets respectively.
 */
public final class QuadSubmitter {

    private QuadSubmitter() {}

    /** Submit {@code model} at the current pose — translucent quads in their own pass (see class doc). */
    public static void submit(
        PoseStack poseStack,
        SubmitNodeCollector collector,
        QuadModel model,
        int[] tints,
        int packedLight,
        int packedOverlay
    ) {
        // The non-translucent pass is submitted before the translucent one; both share the same
        // tint array, light and overlay.
        submitPass(poseStack, collector, model, tints, packedLight, packedOverlay, false);
        submitPass(poseStack, collector, model, tints, packedLight, packedOverlay, true);
    }

    private static void submitPass(
        PoseStack poseStack,
        SubmitNodeCollector collector,
        QuadModel model,
        int[] tints,
        int packedLight,
        int packedOverlay,
        boolean translucentPass
    ) {
        // Only faces that keep at least one quad get a map entry; QuadListPart returns an empty
        // list for the rest.
        Map<Direction, List<BakedQuad>> byFace = new EnumMap<>(Direction.class);
        boolean any = false;
        for (Direction d : Direction.values()) {
            List<BakedQuad> kept = filter(model.quads(d), translucentPass);
            if (!kept.isEmpty()) {
                byFace.put(d, kept);
                any = true;
            }
        }
        List<BakedQuad> unculled = filter(model.quads(null), translucentPass);
        // any records whether a face list or the unculled list kept a quad. For example, a model
        // with no translucent quads skips the translucent pass entirely.
        any |= !unculled.isEmpty();
        if (!any) {
            return;
        }

        BlockStateModelPart part = new QuadListPart(byFace, unculled, model.particle(), model.useAmbientOcclusion());
        collector.submitBlockModel(
            poseStack,
            translucentPass ? Sheets.translucentBlockItemSheet() : Sheets.cutoutBlockItemSheet(),
            List.of(part),
            tints,
            packedLight,
            packedOverlay,
            0);
    }

    private static List<BakedQuad> filter(List<BakedQuad> quads, boolean translucentPass) {
        List<BakedQuad> out = new ArrayList<>(quads.size());
        for (BakedQuad q : quads) {
            // Each quad lands in exactly one pass, the one matching its layer's translucent flag.
            if (q.materialInfo().layer().translucent() == translucentPass) {
                out.add(q);
            }
        }
        return out;
    }

    /**
     * Submit all quads on the translucent sheet modulated by {@code red}/{@code green}/{@code blue}/
     * {@code alpha} (each clamped to 0..1) via custom geometry.
     */
    public static void submitWithAlpha(
        PoseStack poseStack,
        SubmitNodeCollector collector,
        List<BakedQuad> quads,
        float red,
        float green,
        float blue,
        float alpha,
        int packedLight,
        int packedOverlay
    ) {
        if (quads.isEmpty()) {
            return;
        }
        // Each channel is clamped to 0..1, scaled by 255 and truncated. For example, 0.5 gives
        // 127, 1.4 clamps to 255 and -0.2 clamps to 0.
        int r = (int) (Math.min(Math.max(red, 0F), 1F) * 255F);
        int g = (int) (Math.min(Math.max(green, 0F), 1F) * 255F);
        int b = (int) (Math.min(Math.max(blue, 0F), 1F) * 255F);
        int a = (int) (Math.min(Math.max(alpha, 0F), 1F) * 255F);
        // Every quad goes on the translucent sheet, whatever its own layer.
        collector.submitCustomGeometry(poseStack, Sheets.translucentBlockItemSheet(), (pose, consumer) -> {
            for (BakedQuad quad : quads) {
                emitQuad(quad, pose, consumer, r, g, b, a, packedLight, packedOverlay);
            }
        });
    }

    private static void emitQuad(
        BakedQuad quad,
        PoseStack.Pose pose,
        VertexConsumer consumer,
        int r,
        int g,
        int b,
        int a,
        int packedLight,
        int packedOverlay
    ) {
        // One normal per quad, the unit vector of its facing direction, is shared by all four
        // vertices.
        Vector3fc normal = quad.direction().getUnitVec3f();
        // Each of a baked quad's four vertices gets its position, its packed UV split into U and
        // V, the uniform colour, overlay and light.
        for (int i = 0; i < 4; i++) {
            Vector3fc position = quad.position(i);
            long packedUV = quad.packedUV(i);
            // The position goes through the pose matrix and the normal through the pose, so both
            // follow the current transform.
            consumer.addVertex(pose.pose(), position.x(), position.y(), position.z())
                .setColor(r, g, b, a)
                .setUv(UVPair.unpackU(packedUV), UVPair.unpackV(packedUV))
                .setOverlay(packedOverlay)
                .setLight(packedLight)
                .setNormal(pose, normal.x(), normal.y(), normal.z());
        }
    }

    /** In-memory {@link BlockStateModelPart} backed by explicit quad lists. */
    private record QuadListPart(
        Map<Direction, List<BakedQuad>> byFace,
        List<BakedQuad> unculled,
        @Nullable TextureAtlasSprite particle,
        boolean ambientOcclusion
    ) implements BlockStateModelPart {

        @Override
        public List<BakedQuad> getQuads(@Nullable Direction direction) {
            // Same lookup rule as QuadModel.quads: null selects the unculled list, and a face
            // without an entry yields an empty list.
            return direction == null ? unculled : byFace.getOrDefault(direction, List.of());
        }

        @Override
        public boolean useAmbientOcclusion() {
            return ambientOcclusion;
        }

        @Override
        public Material.Baked particleMaterial() {
            return new Material.Baked(particle, false);
        }

        @Override
        public int materialFlags() {
            // ORs together the flags of every quad in both the unculled and face lists. For
            // example, quads with flags 1 and 2 report 3.
            int flags = 0;
            for (BakedQuad q : unculled) {
                flags |= q.materialInfo().flags();
            }
            for (List<BakedQuad> quads : byFace.values()) {
                for (BakedQuad q : quads) {
                    flags |= q.materialInfo().flags();
                }
            }
            return flags;
        }
    }
}
