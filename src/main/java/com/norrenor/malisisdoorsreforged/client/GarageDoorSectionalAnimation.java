package com.norrenor.malisisdoorsreforged.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2350;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

/**
 * Opening pose for sectional garage doors built from 1-block segments.
 * <p>
 * The motion has three phases over the progress range:
 * <ol>
 *   <li>Segments with stacks above them rise from below into place ({@code dirY0}).</li>
 *   <li>The segment lifts by {@code FOLD_LIFT_BLOCKS} while folding 90 degrees about a hinge at
 *       {@code PIVOT_Y} ({@code dirY1}, {@code dirRot}).</li>
 *   <li>The folded segment moves up by the stacks below it ({@code dirY2}).</li>
 * </ol>
 */
@Environment(EnvType.CLIENT)
public final class GarageDoorSectionalAnimation {

    /** Height of one segment in blocks. */
    private static final float SEG_HEIGHT_BLOCKS = 1f;
    /** Vertical lift applied while folding. */
    private static final float FOLD_LIFT_BLOCKS = 1f;
    /** Fold pivot height in panel-local blocks. */
    private static final float PIVOT_Y = SEG_HEIGHT_BLOCKS;

    private GarageDoorSectionalAnimation() {
    }

    /**
     * Applies the opening pose for a segment with the given number of stacks above and below it.
     */
    public static void applyOpeningPose(
            class_4587 poseStack, class_2350 facing, int stacksAbove, int stacksBelow, float progress) {
        // Progress is shared evenly among all stacks plus one slot for this segment's own fold.
        int totalStacks = stacksAbove + stacksBelow + 1;
        int stacksRaised = stacksAbove;
        int stacksLowered = stacksBelow;
        progress = class_3532.method_15363(progress, 0f, 1f);
        // With 2 above and 1 below, total 4: rise ends at 0.5 and fold at 0.75.
        float t0End = stacksRaised / (float) totalStacks;
        float t1End = t0End + 1f / totalStacks;

        float dirY0 = 0f;
        float dirY1 = 0f;
        float dirRot = 0f;
        float dirY2 = 0f;

        // The 1e-5 margin gives exact boundaries to the later phase, so each phase reaches its end
        // values.
        if (stacksRaised > 0 && progress < t0End - 1e-5f) {
            float sub = t0End <= 1e-5f ? 1f : progress / t0End;
            // Starts stacksRaised blocks low and rises to 0.
            dirY0 = class_3532.method_16439(sub, -stacksRaised * SEG_HEIGHT_BLOCKS, 0f);
        } else if (progress < t1End - 1e-5f) {
            float span = t1End - t0End;
            float sub = span <= 1e-5f ? 1f : (progress - t0End) / span;
            dirY1 = sub * FOLD_LIFT_BLOCKS;
            dirRot = -90f * sub;
        } else {
            dirY1 = FOLD_LIFT_BLOCKS;
            dirRot = -90f;
            float span = 1f - t1End;
            // No climb when there are no stacks below or when the fold already ends at progress 1.
            if (stacksLowered > 0 && span > 1e-5f) {
                float sub = class_3532.method_15363((progress - t1End) / span, 0f, 1f);
                dirY2 = sub * stacksLowered * SEG_HEIGHT_BLOCKS;
            }
        }

        // Order matters: the climb comes after the fold, so it moves along the rotated axis.
        poseStack.method_46416(0f, dirY0, 0f);
        poseStack.method_46416(0f, dirY1, 0f);
        poseStack.method_46416(0.5f, PIVOT_Y, 0.5f);
        applyFoldPitchDegrees(poseStack, facing, dirRot);
        poseStack.method_46416(-0.5f, -PIVOT_Y, -0.5f);
        poseStack.method_46416(0f, dirY2, 0f);
    }

    /**
     * Pitches the pose about the horizontal axis parallel to the door face for the given facing.
     */
    public static void applyFoldPitchDegrees(class_4587 poseStack, class_2350 facing, float degreesFromWelrotor) {
        // North and south pitch about X, east and west about Z, with signs flipped so each folds
        // the same way relative to the door; vertical facings get no rotation.
        switch (facing) {
            case field_11043 -> poseStack.method_22907(class_7833.field_40714.rotationDegrees(degreesFromWelrotor));
            case field_11035 -> poseStack.method_22907(class_7833.field_40714.rotationDegrees(-degreesFromWelrotor));
            case field_11039 -> poseStack.method_22907(class_7833.field_40718.rotationDegrees(-degreesFromWelrotor));
            case field_11034 -> poseStack.method_22907(class_7833.field_40718.rotationDegrees(degreesFromWelrotor));
            default -> {
            }
        }
    }
}
