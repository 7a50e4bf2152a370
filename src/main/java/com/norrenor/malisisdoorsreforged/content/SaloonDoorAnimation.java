package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_2750;
import net.minecraft.class_3532;

/** Swing profile of the saloon door, split into four phases by cumulative progress. */
public final class SaloonDoorAnimation {

    private SaloonDoorAnimation() {}

    /** 0→1 smooth phase ease. */
    private static float phaseEase(float t) {
        t = class_3532.method_15363(t, 0f, 1f);
        // Cosine ease: 0 at t=0, 0.5 at t=0.5, 1 at t=1, with zero slope at both ends so phases
        // join without a jolt.
        return 0.5f - 0.5f * class_3532.method_15362(t * (float) Math.PI);
    }

    /**
     * Swing in degrees for the door model yaw.
     *
     * @param progress cumulative animation progress in [0,1]
     * @param effectiveHinge rest hinge in model space (LEFT/RIGHT as in block state)
     * @param openBackward whether the panel opens backward
     */
    public static float cumulativeSwingDeg(float progress, class_2750 effectiveHinge, boolean openBackward) {
        float angle = -90f;
        // Hinge side and backward opening each mirror the swing; both together cancel out.
        if (effectiveHinge == class_2750.field_12588) {
            angle = -angle;
        }
        if (openBackward) {
            angle = -angle;
        }
        // Phases sum to angle*(1-1.5+0.75-0.25)=0, so a full run swings past, back, past again and
        // settles at rest; e.g. -90, +135, -67.5, +22.5.
        float a1 = angle;
        float a2 = -angle * 1.5f;
        float a3 = angle * 0.75f;
        float a4 = -angle * 0.25f;

        float[] parts = {a1, a2, a3, a4};
        // Each quarter of progress is one phase; progress 0.6 gives q=2.4, seg 2, localT 0.4.
        float q = progress * 4f;
        // Clamping to 3 keeps progress 1 (q=4) in the last phase with localT 1 instead of indexing
        // past the array.
        int seg = class_3532.method_15340((int) Math.floor(q), 0, 3);
        float localT = q - seg;
        float e = phaseEase(localT);

        // Completed phases add in full and the current one adds eased, so the angle is continuous
        // across phase borders.
        float sum = 0f;
        for (int k = 0; k < seg; k++) {
            sum += parts[k];
        }
        sum += parts[seg] * e;
        return sum;
    }
}
