/*
 * Draws a garage door column each frame from the block entity at its top. Only the animation
 * master draws: it clamps its progress, turns it into one timeline shared by every panel, and
 * walks the panels downward. For each panel it gets a motion from GarageDoorWelrotorPanelMotion,
 * applies that transform, and draws the panel's baked model with its block tint.
 * getRenderBoundingBox sizes the visible box to the whole column so the moving stack is not cut
 * off.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.client.compat.ModelCompat;
import com.norrenor.malisisdoorsreforged.client.compat.RenderTypeHelper;
import com.norrenor.malisisdoorsreforged.content.GarageDoorBlock;
import com.norrenor.malisisdoorsreforged.content.GarageDoorBlockEntity;
import com.norrenor.malisisdoorsreforged.content.GarageDoorColumn;
import com.norrenor.malisisdoorsreforged.content.GaragePart;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1087;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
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
import net.minecraft.class_7833;
import net.minecraft.class_827;

@Environment(EnvType.CLIENT)
public final class GarageDoorRenderer implements class_827<GarageDoorBlockEntity> {

    private final class_776 blockRenderer;

    public GarageDoorRenderer(class_5614.class_5615 ctx) {
        // The block renderer comes from the running client instance, not from ctx, and is kept for
        // every draw.
        this.blockRenderer = class_310.method_1551().method_1541();
    }

    /**
     * Spans the column from its top block downward. Without a level it falls back to this block
     * and one panel. The box reaches a quarter block past each side. For a top at y=64 with 3
     * panels it runs from 61.75 to 65.75 on Y.
     */
    public class_238 getRenderBoundingBox(GarageDoorBlockEntity be) {
        class_1937 level = be.method_10997();
        class_2338 pos = be.method_11016();
        class_2338 top = level != null ? GarageDoorColumn.findColumnTop(level, pos) : pos;
        int panels = level != null ? GarageDoorColumn.countPanels(level, top) : 1;
        // The panel count is clamped to 1..10, so the box never grows past ten panels.
        panels = class_3532.method_15340(panels, 1, 10);
        return new class_238(
                top.method_10263() - 0.25, top.method_10264() - (panels - 1) - 0.25, top.method_10260() - 0.25,
                top.method_10263() + 1.25, top.method_10264() + 1.75, top.method_10260() + 1.25);
    }

    @Override
    public boolean method_3563(GarageDoorBlockEntity blockEntity) {
        return true;
    }

    @Override
    public void method_3569(GarageDoorBlockEntity be, float partialTick, class_4587 poseStack,
            class_4597 bufferSource, int packedLight, int packedOverlay) {
        class_1937 level = be.method_10997();
        if (level == null) return;
        // Other block entities in the column return here, and the master draws every panel of the
        // column.
        if (!be.isAnimationMaster(level)) return;

        class_2680 masterState = be.method_11010();
        // FACING is read from this state below, so a state of any other block stops the draw
        // first.
        if (!(masterState.method_26204() instanceof GarageDoorBlock)) return;

        float progress = class_3532.method_15363(be.getProgress(partialTick), 0f, 1f);
        // Record the lerped progress so the hitbox follows the animation.
        be.recordClientLerpedProgressForHitbox(progress);
        class_2338 topPos = be.method_11016();
        class_2350 facing = masterState.method_11654(GarageDoorBlock.FACING);

        // At least one panel keeps the timeline and the loop going even when the count comes back
        // as 0.
        int panels = Math.max(1, GarageDoorColumn.countPanels(level, topPos));
        // The timeline runs from 0 to the panel count. With 3 panels at progress 0.5 it is 1.5.
        float timeline = GarageDoorWelrotorPanelMotion.timeline(panels, progress);
        class_324 blockColors = class_310.method_1551().method_1505();

        poseStack.method_22903();
        GarageDoorWelrotorPanelMotion.applyColumnCeilingPull(poseStack, progress);
        // delta 0 is the top block, and each further delta is one block lower.
        for (int delta = 0; delta < panels; delta++) {
            class_2338 panelPos = topPos.method_10087(delta);
            class_2680 panelState = level.method_8320(panelPos);
            // A position that holds another block is skipped, which leaves a gap rather than
            // drawing the wrong model.
            if (!panelState.method_27852(masterState.method_26204())) continue;

            // Tint and model both use the closed state. The channels are unpacked to 0..1, so
            // 0xFF8040 gives r=1.0, g≈0.502 and b≈0.251.
            class_2680 tintBase = panelState.method_11657(GarageDoorBlock.OPEN, false);
            int tint = blockColors.method_1697(tintBase, level, panelPos, 0);
            float r = ((tint >> 16) & 0xFF) / 255f;
            float g = ((tint >> 8) & 0xFF) / 255f;
            float b = (tint & 0xFF) / 255f;

            GarageDoorWelrotorPanelMotion.PanelMotion motion =
                    GarageDoorWelrotorPanelMotion.panelMotion(panels, delta, timeline);

            // Only the TOP part uses the windowed model, and every other part maps to BOTTOM.
            boolean windowed = panelState.method_11654(GarageDoorBlock.PART) == GaragePart.TOP;

            poseStack.method_22903();
            GarageDoorWelrotorPanelMotion.applyPanelTransform(poseStack, facing, delta, motion);
            // FACING is forced to east because applyPanelTransform already rotates the east-facing
            // models to the real facing. Keeping the real facing here would rotate the panel
            // twice.
            class_2680 modelState = tintBase
                    .method_11657(GarageDoorBlock.FACING, class_2350.field_11034)
                    .method_11657(GarageDoorBlock.PART, windowed ? GaragePart.TOP : GaragePart.BOTTOM);
            class_1087 model = blockRenderer.method_3349(modelState);
            renderBakedModel(blockRenderer, poseStack, bufferSource, modelState, model, r, g, b, packedLight, packedOverlay);
            poseStack.method_22909();
        }
        // Restores the outer pose, which still holds the ceiling pull applied before the loop.
        poseStack.method_22909();
    }

    /** Rotates about the block's vertical center axis to the given facing, east being unrotated. */
    static void applyGarageFacingYaw(class_4587 poseStack, class_2350 facing) {
        // South maps to 270, west to 180 and north to 90. Up and down fall back to 0.
        float yDeg = switch (facing) {
            case field_11035 -> 270f;
            case field_11039 -> 180f;
            case field_11043 -> 90f;
            case field_11034 -> 0f;
            default -> 0f;
        };
        // Moving to the block centre and back makes the yaw turn about the block's middle rather
        // than its corner.
        poseStack.method_22904(0.5, 0.0, 0.5);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(yDeg));
        poseStack.method_22904(-0.5, 0.0, -0.5);
    }

    /** Renders a tinted baked block model into each render type it uses, as a moving block. */
    static void renderBakedModel(class_776 blockRenderer, class_4587 poseStack, class_4597 bufferSource,
            class_2680 renderState, class_1087 model, float r, float g, float b,
            int packedLight, int packedOverlay) {
        // A fixed seed makes the model return the same render types and quads every frame, so
        // random variants do not flicker.
        class_5819 random = class_5819.method_43049(42L);
        for (class_1921 renderType : ModelCompat.getRenderTypes(model, renderState, random)) {
            // Each render type the model asks for is swapped for its moving-block variant before
            // quads are written.
            class_4588 consumer = bufferSource.getBuffer(RenderTypeHelper.getMovingBlockRenderType(renderType));
            blockRenderer.method_3350().method_3367(
                    poseStack.method_23760(), consumer, renderState, model,
                    r, g, b, packedLight, packedOverlay);
        }
    }
}
