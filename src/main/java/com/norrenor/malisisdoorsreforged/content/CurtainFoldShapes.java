package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3532;

/**
 * Outline / collision shape math for curtain-style sliding doors while a panel is partially or fully folded toward its
 * hinge corner.
 */
public final class CurtainFoldShapes {

    /**
     * When fully folded, keep this width fraction (3/16 of the panel).
     */
    public static final float FOLDED_WIDTH = 3F / 16F;

    private CurtainFoldShapes() {}

    /**
     * Width scale for the folded panel: 1 while unfolded, {@link #FOLDED_WIDTH} once progress reaches
     * {@code snapProgress}, linear in between.
     */
    public static float foldScaleLinear(float progress, float snapProgress) {
        if (progress <= 0F) return 1F;
        if (progress >= snapProgress) return FOLDED_WIDTH;
        // Dividing by snapProgress assumes it is positive; the clamp keeps t in [0, 1] so the lerp
        // never overshoots FOLDED_WIDTH.
        float t = class_3532.method_15363(progress / snapProgress, 0F, 1F);
        // Example with snapProgress 0.5 and progress 0.25: t = 0.5, scale = 1 + 0.5 * (3/16 - 1) =
        // 0.59375.
        return class_3532.method_16439(t, 1F, FOLDED_WIDTH);
    }

    /**
     * Shrinks the longer horizontal span of the box by {@code foldScale}, keeping the other spans as they are. The
     * remaining part stays on the max side when {@code hingeTowardMax}, otherwise on the min side.
     */
    public static class_265 scaleFoldHitbox(class_238 bb, boolean hingeTowardMax, float foldScale) {
        // Clamping keeps the remaining width between the folded width and the full span, so a
        // caller cannot shrink below 3/16 or grow the box.
        double s = class_3532.method_15350(foldScale, (double) FOLDED_WIDTH, 1.0);

        double dx = bb.field_1320 - bb.field_1323;
        double dz = bb.field_1324 - bb.field_1321;

        // A thin door slice is long along one axis and thin along the other; on a tie, X is
        // folded.
        boolean foldAlongX = dx >= dz;

        double minX = bb.field_1323;
        double minY = bb.field_1322;
        double minZ = bb.field_1321;
        double maxX = bb.field_1320;
        double maxY = bb.field_1325;
        double maxZ = bb.field_1324;

        if (foldAlongX) {
            double nd = dx * s;
            if (hingeTowardMax) {
                // The max edge stays fixed as the hinge, so the kept part hugs the max side.
                // Example: span 0..1 at scale 0.25 becomes 0.75..1.
                minX = maxX - nd;
            } else {
                maxX = minX + nd;
            }
        } else {
            double nd = dz * s;
            if (hingeTowardMax) {
                minZ = maxZ - nd;
            } else {
                maxZ = minZ + nd;
            }
        }

        return class_259.method_31943(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Outline or collision shape of a curtain panel; closed panels keep {@code closedFull}.
     */
    public static class_265 computeShape(
        SlidingDoorBlock block,
        class_1922 level,
        class_2338 pos,
        class_2680 state,
        class_265 closedFull,
        boolean collision,
        float snapProgress) {
        if (!state.method_11654(SlidingDoorBlock.OPEN)) {
            return closedFull;
        }

        // Progress and hinge side are read from the lower half, so both halves of a door fold the
        // same way.
        class_2338 tilePos = state.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12609 ? pos.method_10074()
            : pos;

        float progress = curtainProgressRaw(level, tilePos, state);
        class_2680 lowerState = level.method_8320(tilePos);
        // If the lower position no longer holds this block as a lower half, the fold falls back to
        // the min side.
        boolean hingeTowardMax = lowerState.method_27852(block) && lowerState.method_11654(SlidingDoorBlock.HALF)
            == class_2756.field_12607 && block.curtainFoldSideTowardMax(level, tilePos, lowerState);

        // Past the snap point the panel stops blocking movement but keeps a thin outline so it can
        // still be targeted.
        if (progress >= snapProgress) {
            if (collision) return class_259.method_1073();
            return scaleFoldHitbox(closedFull.method_1107(), hingeTowardMax, FOLDED_WIDTH);
        }

        float foldScale = foldScaleLinear(progress, snapProgress);
        return scaleFoldHitbox(closedFull.method_1107(), hingeTowardMax, foldScale);
    }

    private static float curtainProgressRaw(class_1922 level, class_2338 tilePos, class_2680 state) {
        class_2586 be = level.method_8321(tilePos);
        if (be instanceof SlidingDoorBlockEntity se) {
            return class_3532.method_15363(se.getProgress(0F), 0F, 1F);
        }
        // With no sliding-door block entity, progress jumps straight to the open or closed end
        // with no partial fold.
        return state.method_11654(SlidingDoorBlock.OPEN) ? 1F : 0F;
    }
}
