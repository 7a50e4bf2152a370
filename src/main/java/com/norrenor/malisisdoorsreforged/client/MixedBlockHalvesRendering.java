/*
 * Draws a block made of two states, each squeezed into one half of the unit cube, or one whole
 * cube when a side tests as air, and sends every piece to either the opaque or the translucent
 * pass. renderHalves picks the case and the split methods scale and offset each half before
 * handing it to blockRenderer. safeForMixedRender swaps out states that would draw nothing. The
 * opaque pass always runs before the translucent one, and each half's transform sits inside its
 * own method_22903/method_22909 pair.
 */
package com.norrenor.malisisdoorsreforged.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4696;
import net.minecraft.class_776;

/**
 * Rendu visuel : une demi-boîte pour chaque bloc (ou pleine boîte si l'autre moitié est de l'air),
 * avec tri opaque / translucide.
 * <p>
 * Sans fancy join, on laisse une micro-fente entre les deux demi-boîtes pour éviter le z-fighting.
 * Avec fancy join, <strong>aucun</strong> décalage.
 */
@Environment(EnvType.CLIENT)
public final class MixedBlockHalvesRendering {

    /**
     * Width of the slit between the two halves in simple mode, in block units; it is taken off the
     * full width before halving, so each half loses half of it.
     */
    private static final float SIMPLE_ANTIFIGHT_GAP = 0.0035F;
    /**
     * Zero width used by the fancy join, which makes the halves meet at exactly 0.5.
     */
    private static final float FANCY_JOIN_GAP = 0.0F;

    private MixedBlockHalvesRendering() {
    }

    /**
     * Alignement sur le pipeline de chunk (translucide après opaque).
     */
    private static boolean isTranslucentChunkType(class_2680 state) {
        // True when the state's layer from class_4696.method_23679 is the very object returned by
        // class_1921.method_23583; any other layer falls to the opaque pass.
        return class_4696.method_23679(state) == class_1921.method_23583();
    }

    /**
     * Shortest entry point: splits along field_11035 and keeps the anti-fighting slit, with the
     * fancy join off.
     */
    public static void renderHalves(class_776 blockRenderer,
            class_4587 poseStack,
            class_4597 buffer,
            int packedLight,
            int packedOverlay,
            class_2680 s1,
            class_2680 s2) {
        renderHalves(
                blockRenderer,
                poseStack,
                buffer,
                packedLight,
                packedOverlay,
                s1,
                s2,
                class_2350.field_11035,
                false);
    }

    /**
     * Same as the full overload with the fancy join off, so the SIMPLE_ANTIFIGHT_GAP slit is
     * always kept.
     */
    public static void renderHalves(class_776 blockRenderer,
            class_4587 poseStack,
            class_4597 buffer,
            int packedLight,
            int packedOverlay,
            class_2680 s1,
            class_2680 s2,
            class_2350 propagationFacing) {
        renderHalves(
                blockRenderer,
                poseStack,
                buffer,
                packedLight,
                packedOverlay,
                s1,
                s2,
                propagationFacing,
                false);
    }

    /**
     * @param welrotorFancyJoin si {@code true} : les deux demi-boîtes se touchent sans micro-gap (style Welrotor).
     *        Si {@code false} : fente {@link #SIMPLE_ANTIFIGHT_GAP} entre les deux demi-boîtes.
     */
    public static void renderHalves(class_776 blockRenderer,
            class_4587 poseStack,
            class_4597 buffer,
            int packedLight,
            int packedOverlay,
            class_2680 s1,
            class_2680 s2,
            class_2350 propagationFacing,
            boolean welrotorFancyJoin) {
        // Air is tested on the raw states, before safeForMixedRender, so an air side collapses the
        // block to one full cube instead of drawing a stone half.
        boolean aAir = s1.method_26215();
        boolean bAir = s2.method_26215();

        // With no solid side at all, the block is drawn as one full cube of the stone state.
        if (aAir && bAir) {
            class_2680 stone = class_2246.field_10340.method_9564();
            renderFullTwoPasses(blockRenderer, poseStack, buffer, packedLight, packedOverlay, stone);
            return;
        }

        // Only the first side is air: the second state fills the whole cube, after the
        // invisible-to-glass swap.
        if (aAir) {
            renderFullTwoPasses(blockRenderer, poseStack, buffer, packedLight, packedOverlay, safeForMixedRender(s2));
            return;
        }

        if (bAir) {
            renderFullTwoPasses(blockRenderer, poseStack, buffer, packedLight, packedOverlay, safeForMixedRender(s1));
            return;
        }

        // Both sides are non-air here; each is made visible on its own before the split draw.
        class_2680 r1 = safeForMixedRender(s1);
        class_2680 r2 = safeForMixedRender(s2);
        renderSplitTwoPasses(blockRenderer, poseStack, buffer, packedLight, packedOverlay, r1, r2, propagationFacing,
                welrotorFancyJoin);
    }

    /**
     * Passe opaque puis passe translucide, chacune sur les deux moitiés.
     */
    private static void renderSplitTwoPasses(class_776 blockRenderer,
            class_4587 poseStack,
            class_4597 buffer,
            int packedLight,
            int packedOverlay,
            class_2680 s1,
            class_2680 s2,
            class_2350 propagationFacing,
            boolean welrotorFancyJoin) {
        // Opaque pieces of both halves go first, then translucent ones, and each half is drawn in
        // exactly one of the two calls.
        renderSplitPass(blockRenderer, poseStack, buffer, packedLight, packedOverlay, s1, s2, propagationFacing,
                welrotorFancyJoin, false);
        renderSplitPass(blockRenderer, poseStack, buffer, packedLight, packedOverlay, s1, s2, propagationFacing,
                welrotorFancyJoin, true);
    }

    /**
     * @param translucentPass {@code false} = passe opaque, {@code true} = passe translucide.
     */
    private static void renderSplitPass(class_776 blockRenderer,
            class_4587 poseStack,
            class_4597 buffer,
            int packedLight,
            int packedOverlay,
            class_2680 s1,
            class_2680 s2,
            class_2350 propagationFacing,
            boolean welrotorFancyJoin,
            boolean translucentPass) {
        // When the facing's axis is field_11052 the cube is cut across its middle coordinate,
        // otherwise across its first; the third coordinate is never split.
        boolean verticalSplit = propagationFacing.method_10166() == class_2350.class_2351.field_11052;
        float gap = welrotorFancyJoin ? FANCY_JOIN_GAP : SIMPLE_ANTIFIGHT_GAP;
        // Worked numbers: simple mode gives half = (1 - 0.0035) / 2 = 0.49825, so the first half
        // spans 0 to 0.49825 and the second 0.50175 to 1.0, leaving a 0.0035 slit; the fancy join
        // gives 0.5 and 0.5 with no slit.
        float half = (1f - gap) / 2f;

        // A half is drawn only in the pass matching its own layer, so an opaque s1 with a
        // translucent s2 draws s1 in the first call and s2 in the second.
        if (translucentPass == isTranslucentChunkType(s1)) {
            poseStack.method_22903();
            if (verticalSplit) {
                poseStack.method_22905(1F, half, 1F);
            } else {
                poseStack.method_22905(half, 1F, 1F);
            }
            blockRenderer.method_3353(s1, poseStack, buffer, packedLight, packedOverlay);
            poseStack.method_22909();
        }

        if (translucentPass == isTranslucentChunkType(s2)) {
            poseStack.method_22903();
            if (verticalSplit) {
                // The second half is shifted by half + gap before scaling, so its far edge lands
                // exactly on 1.0.
                poseStack.method_46416(0F, half + gap, 0F);
                poseStack.method_22905(1F, half, 1F);
            } else {
                poseStack.method_46416(half + gap, 0F, 0F);
                poseStack.method_22905(half, 1F, 1F);
            }
            blockRenderer.method_3353(s2, poseStack, buffer, packedLight, packedOverlay);
            poseStack.method_22909();
        }
    }

    private static void renderFullTwoPasses(class_776 blockRenderer,
            class_4587 poseStack,
            class_4597 buffer,
            int packedLight,
            int packedOverlay,
            class_2680 state) {
        // The two checks are complementary, so the cube is drawn once, in whichever branch matches
        // the state's layer.
        if (!isTranslucentChunkType(state)) {
            renderFullCube(blockRenderer, poseStack, buffer, packedLight, packedOverlay, state);
        }
        if (isTranslucentChunkType(state)) {
            renderFullCube(blockRenderer, poseStack, buffer, packedLight, packedOverlay, state);
        }
    }

    private static void renderFullCube(class_776 blockRenderer,
            class_4587 poseStack,
            class_4597 buffer,
            int packedLight,
            int packedOverlay,
            class_2680 state) {
        poseStack.method_22903();
        blockRenderer.method_3353(state, poseStack, buffer, packedLight, packedOverlay);
        poseStack.method_22909();
    }

    /**
     * Remplace l'air par de la pierre et un bloc à rendu invisible (hors fluide) par du verre,
     * pour que chaque moitié reste visible.
     */
    static class_2680 safeForMixedRender(class_2680 state) {
        // Air becomes the default state of field_10340, the stone named in the Javadoc.
        if (state.method_26215()) {
            return class_2246.field_10340.method_9564();
        }
        // A non-empty method_26227 result returns the state untouched, so fluid-carrying states
        // keep their own look even when their render shape is field_11455.
        if (!state.method_26227().method_15769()) {
            return state;
        }
        class_2464 rs = state.method_26217();
        // Only the render shape field_11455 is swapped for the default state of field_10033; any
        // other shape passes through.
        if (rs == class_2464.field_11455) {
            return class_2246.field_10033.method_9564();
        }
        return state;
    }
}
