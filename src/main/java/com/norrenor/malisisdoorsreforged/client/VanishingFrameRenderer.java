/*
 * Draws a vanishing frame as either its facade block state or its own model with VANISHED forced
 * false, scaled about the block centre by an eased factor. visualMultiplier turns the block
 * entity's pulse game time and the block's VANISHED flag into a factor from 0 to 1, using
 * vanishInterpolationTicks for the duration. method_3569 skips drawing when that factor is about
 * zero. renderBakedBlockModel draws the frame model with its block tint, once per render type that
 * ModelCompat returns, each mapped through RenderTypeHelper.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.client.compat.ModelCompat;
import com.norrenor.malisisdoorsreforged.client.compat.RenderTypeHelper;
import com.norrenor.malisisdoorsreforged.content.VanishingFrameBlock;
import com.norrenor.malisisdoorsreforged.content.VanishingFrameBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1087;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_324;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_5819;
import net.minecraft.class_776;
import net.minecraft.class_827;

/**
 * Draws the facade block, or the frame's own model when there is no facade, scaled around the block
 * center by the vanish animation. Without a diamond delay the animation lasts
 * {@link #DEFAULT_VANISH_ANIM_TICKS} ticks.
 */
@Environment(EnvType.CLIENT)
public final class VanishingFrameRenderer implements class_827<VanishingFrameBlockEntity> {

    /**
     * Used only when the diamond delay is 0 or less.
     */
    private static final int DEFAULT_VANISH_ANIM_TICKS = 15;

    private final class_776 blockRenderer;

    public VanishingFrameRenderer(class_5614.class_5615 ctx) {
        // Fetched once at construction and reused for every draw.
        blockRenderer = class_310.method_1551().method_1541();
    }

    @Override
    public void method_3569(VanishingFrameBlockEntity be, float partialTicks, class_4587 poseStack,
            class_4597 bufferSource, int packedLight, int packedOverlay) {
        class_2680 state = be.method_11010();
        // Reading VANISHED below needs this block, so any other block at this position draws
        // nothing.
        if (!(state.method_26204() instanceof VanishingFrameBlock)) {
            return;
        }
        class_1937 level = be.method_10997();
        if (level == null) {
            return;
        }

        class_2338 pos = be.method_11016();
        float multiplier = visualMultiplier(be, state, partialTicks, level);
        // Below this the block would be too small to see; for example, a vanished frame whose
        // animation has finished gives exactly 0.
        if (multiplier <= 0.001f) {
            return;
        }
        // The frame's own model is always drawn in its non-vanished form; the shrinking comes from
        // the scale, not from the model.
        class_2680 shellState = state.method_11657(VanishingFrameBlock.VANISHED, false);
        class_324 blockColors = class_310.method_1551().method_1505();

        class_2680 facade = be.getFacade();
        poseStack.method_22903();
        // Translating, scaling and translating back scales about the block centre instead of its
        // corner; the push and pop keep this transform away from later draws.
        poseStack.method_22904(0.5D, 0.5D, 0.5D);
        poseStack.method_22905(multiplier, multiplier, multiplier);
        poseStack.method_22904(-0.5D, -0.5D, -0.5D);
        if (!facade.method_26215()) {
            blockRenderer.method_3353(facade, poseStack, bufferSource, packedLight, packedOverlay);
        } else {
            renderBakedBlockModel(blockColors, shellState, pos, level, poseStack, bufferSource, packedLight, packedOverlay);
        }
        poseStack.method_22909();
    }

    /**
     * Smooth ease 0..1 from (partial) game time so motion is not tied to render framerate. Shrink: 1 to 0
     * (same duration); grow: 0 to 1 when not vanished.
     */
    private static float visualMultiplier(VanishingFrameBlockEntity be, class_2680 state, float partialTicks, class_1937 level) {
        boolean vanished = state.method_11654(VanishingFrameBlock.VANISHED);
        long pulse = be.getVanishAnimPulseGameTime();
        // A negative pulse means no animation is recorded, so the block is shown fully or not at
        // all, according to VANISHED.
        if (pulse < 0L) {
            return vanished ? 0f : 1f;
        }
        // Adding partial ticks keeps the time continuous between game ticks.
        float elapsed = level.method_8510() + partialTicks - (float) pulse;
        float u = elapsed / vanishInterpolationTicks(be);
        u = class_3532.method_15363(u, 0.0f, 1.0f);
        // Smoothstep 3u²-2u³ is flat at both ends: u 0.25 gives 0.15625 and u 0.5 gives 0.5. For
        // example, with 15 ticks and 3.75 elapsed, a vanishing frame returns 0.84375.
        float smooth = u * u * (3.0f - 2.0f * u);
        if (vanished) {
            return 1.0f - smooth;
        }
        return smooth;
    }

    private static float vanishInterpolationTicks(VanishingFrameBlockEntity be) {
        int d = be.getDiamondDelayTicks();
        // Delays above 0 are clamped to 2..40, so 1 gives 2 and 60 gives 40, and the divisor in
        // visualMultiplier is never zero.
        if (d <= 0) {
            return DEFAULT_VANISH_ANIM_TICKS;
        }
        return class_3532.method_15340(d, 2, 40);
    }

    private void renderBakedBlockModel(class_324 blockColors, class_2680 state, class_2338 pos, class_1937 level,
            class_4587 poseStack, class_4597 bufferSource, int packedLight, int packedOverlay) {
        class_1087 bakedModel = blockRenderer.method_3349(state);
        // The tint from index 0 is split into 0..1 channels; for example, 0x80FF40 gives r 0.502,
        // g 1.0 and b 0.251.
        int tint = blockColors.method_1697(state, level, pos, 0);
        float r = (tint >> 16 & 255) / 255f;
        float g = (tint >> 8 & 255) / 255f;
        float b = (tint & 255) / 255f;
        // The fixed seed gives the same random sequence on every frame.
        class_5819 random = class_5819.method_43049(42L);

        // Each branch of ModelCompat.getRenderTypes yields exactly one type, so the model is drawn
        // once, into the buffer of the matching entity render type.
        for (class_1921 renderType : ModelCompat.getRenderTypes(bakedModel, state, random)) {
            class_4588 consumer = bufferSource.getBuffer(RenderTypeHelper.getEntityRenderType(renderType, false));
            blockRenderer.method_3350().method_3367(poseStack.method_23760(), consumer, state, bakedModel,
                    r, g, b, packedLight, packedOverlay);
        }
    }
}
