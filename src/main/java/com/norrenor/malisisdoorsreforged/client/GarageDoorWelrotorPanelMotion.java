/*
 * Turns one shared timeline into the motion of each panel in a column. The panel at deltaFromTop
 * first slides up until it reaches the top row. It then folds over one timeline unit, and finally
 * slides along its folded axis by up to the number of panels below it. Callers take the timeline,
 * get a panelMotion for each panel and apply it with applyPanelTransform. applyColumnCeilingPull
 * is applied once to the whole column.
 */
package com.norrenor.malisisdoorsreforged.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2350;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

/**
 * Per-panel row transforms for garage door columns.
 */
@Environment(EnvType.CLIENT)
public final class GarageDoorWelrotorPanelMotion {

    private GarageDoorWelrotorPanelMotion() {
    }

    @Environment(EnvType.CLIENT)
    public record PanelMotion(float vertical, float rotate, float horizontal) {
    }

    public static float timeline(int panelCount, float deltaClamped01) {
        return deltaClamped01 * panelCount;
    }

    /**
     * With 3 panels, delta 1 and timeline 1.5, distanceFromBottom is 1 and vertical is 1. rotate
     * is 0.5, and horizontal clamps -0.5 up to 0.
     */
    public static PanelMotion panelMotion(int panelCount, int deltaFromTop, float timeline) {
        int distanceFromBottom = panelCount - (deltaFromTop + 1);
        float vertical = Math.min(deltaFromTop, timeline);
        float rotate = Math.max(0, Math.min(1, timeline - deltaFromTop));
        float horizontal = Math.max(0, Math.min(distanceFromBottom, timeline - deltaFromTop - 1));
        return new PanelMotion(vertical, rotate, horizontal);
    }

    /**
     * Baked panel models face east; rotates them to the door's facing, then applies the panel's slide and fold.
     */
    public static void applyPanelTransform(class_4587 poseStack, class_2350 facing, int deltaFromTop, PanelMotion motion) {
        poseStack.method_46416(0.5f, 0.5f, 0.5f);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(yawForEastBakedModel(facing)));
        // -deltaFromTop puts the panel on its own row. Adding vertical raises it, and it reaches
        // the top row once vertical equals deltaFromTop.
        poseStack.method_46416(0f, -deltaFromTop + motion.vertical(), 0f);
        if (motion.rotate() > 0f) {
            float clamped = Math.min(1f, motion.rotate());
            // The panel is lifted by the fold fraction and then turned about its lower edge,
            // offset from the centre by -0.5 on X and Y.
            poseStack.method_46416(0f, clamped, 0f);
            poseStack.method_46416(-0.5f, -0.5f, 0f);
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(-90f * clamped));
            poseStack.method_46416(0.5f, 0.5f, 0f);
        }
        if (motion.horizontal() > 0f) {
            poseStack.method_46416(0f, motion.horizontal(), 0f);
        }
        poseStack.method_46416(-0.5f, -0.5f, -0.5f);
    }

    /**
     * Shifts the whole column down by up to 1/16 block, scaled by progress.
     */
    public static void applyColumnCeilingPull(class_4587 poseStack, float progressClamped01) {
        poseStack.method_46416(0f, -0.0625f * progressClamped01, 0f);
    }

    /**
     * Uses the same yaw table as GarageDoorRenderer.applyGarageFacingYaw, with east unrotated and
     * non-horizontal facings at 0.
     */
    private static float yawForEastBakedModel(class_2350 facing) {
        return switch (facing) {
            case field_11034 -> 0f;
            case field_11043 -> 90f;
            case field_11039 -> 180f;
            case field_11035 -> 270f;
            default -> 0f;
        };
    }
}
