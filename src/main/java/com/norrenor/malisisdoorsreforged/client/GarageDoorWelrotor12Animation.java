/*
 * Computes the opening pose of one 2-block segment within a stack of segments. Progress is split
 * into equal slots, one per stack. While the stacks above it are in their slots, the segment rises
 * from below into place. In its own slot it folds 90 degrees about a hinge at PIVOT_Y while
 * lifting one block. Afterwards it rides up by the stacks below it. applyOpeningPose writes the
 * translations and the fold into the given pose stack, and foldPitchDegrees picks the axis and
 * sign from the facing.
 */
package com.norrenor.malisisdoorsreforged.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2350;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

/**
 * Same folding motion as {@link GarageDoorSectionalAnimation} but each segment is 2 blocks tall. The segment lifts
 * <strong>one block</strong> while folding, not two.
 */
@Environment(EnvType.CLIENT)
public final class GarageDoorWelrotor12Animation {

    public static final int MAX_OPEN_TIME_TICKS = 10;

    /** Height of one authored segment in blocks. */
    public static final float SEG_HEIGHT_BLOCKS = 2f;

    private static final float FOLD_LIFT_BLOCKS = 1f;
    private static final float PIVOT_Y = SEG_HEIGHT_BLOCKS;

    private GarageDoorWelrotor12Animation() {
    }

    public static void applyOpeningPose(
            class_4587 poseStack, class_2350 facing, int stacksAbove, int stacksBelow, float progress) {
        int totalStacks = stacksAbove + stacksBelow + 1;
        int stacksRaised = stacksAbove;
        int stacksLowered = stacksBelow;
        progress = class_3532.method_15363(progress, 0f, 1f);
        // With 1 stack above and 1 below there are 3 slots, so t0End is 1/3 and t1End is 2/3. At
        // progress 0.5 the segment is in the fold phase with sub 0.5, a lift of 0.5 and a rotation
        // of -45.
        float t0End = stacksRaised / (float) totalStacks;
        float t1End = t0End + 1f / totalStacks;

        float dirY0 = 0f;
        float dirY1 = 0f;
        float dirRot = 0f;
        float dirY2 = 0f;

        // The 1e-5 margin sends progress that sits on a slot boundary into the next phase, and the
        // span checks avoid dividing by a zero-length slot.
        if (stacksRaised > 0 && progress < t0End - 1e-5f) {
            float sub = t0End <= 1e-5f ? 1f : progress / t0End;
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
            if (stacksLowered > 0 && span > 1e-5f) {
                float sub = class_3532.method_15363((progress - t1End) / span, 0f, 1f);
                dirY2 = sub * stacksLowered * SEG_HEIGHT_BLOCKS;
            }
        }

        poseStack.method_46416(0f, dirY0, 0f);
        poseStack.method_46416(0f, dirY1, 0f);
        // The fold hinges at (0.5, PIVOT_Y, 0.5). Because dirY2 is applied after the rotation, it
        // moves the segment along its folded axis.
        poseStack.method_46416(0.5f, PIVOT_Y, 0.5f);
        foldPitchDegrees(poseStack, facing, dirRot);
        poseStack.method_46416(-0.5f, -PIVOT_Y, -0.5f);
        poseStack.method_46416(0f, dirY2, 0f);
    }

    /**
     * North and south turn about one axis and east and west about another. The signs flip on
     * opposite faces so that the fold goes the same way relative to the door. Up and down are left
     * unrotated.
     */
    private static void foldPitchDegrees(class_4587 poseStack, class_2350 facing, float degreesFromWelrotor) {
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
