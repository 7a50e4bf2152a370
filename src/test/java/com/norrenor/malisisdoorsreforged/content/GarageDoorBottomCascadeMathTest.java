/*
 * Checks the pure functions that drive a garage door's bottom-slab cascade and a curtain door's
 * width. Each test passes in progress values, the opening or closing flag and panel counts, then
 * compares the returned flags, rescaled progress, heights and scales with worked values.
 */
package com.norrenor.malisisdoorsreforged.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GarageDoorBottomCascadeMathTest {
    @Test
    void topSlabShowsOpenOnlyWhenOpeningEndsOrAboveTheLastPanelsShareWhenClosing() {
        // With 4 panels, an opening door shows the open top slab only at full progress, 0.99 gives
        // false and 1.0 gives true. A closing door switches between 0.751 and 0.76. With a single
        // panel, even 0.01 shows it.
        assertFalse(GarageDoorBottomCascadeMath.topShowsOpenSlab(0.99F, true, 4));
        assertTrue(GarageDoorBottomCascadeMath.topShowsOpenSlab(1.0F, true, 4));
        assertFalse(GarageDoorBottomCascadeMath.topShowsOpenSlab(0.751F, false, 4));
        assertTrue(GarageDoorBottomCascadeMath.topShowsOpenSlab(0.76F, false, 4));
        assertTrue(GarageDoorBottomCascadeMath.topShowsOpenSlab(0.01F, false, 1));
    }

    @Test
    void closingBottomProgressIsRescaledBelowTheThresholdAndFullAbove() {
        // With 4 panels, 0.375 becomes 0.5, the same as dividing by 0.75, and 0.8 is past that
        // point and gives 1. With a single panel, 0.3 passes through unchanged.
        assertEquals(0.5F, GarageDoorBottomCascadeMath.effectiveCloseBottomProgress(4, 0.375F), 1e-6);
        assertEquals(1.0F, GarageDoorBottomCascadeMath.effectiveCloseBottomProgress(4, 0.8F));
        assertEquals(0.3F, GarageDoorBottomCascadeMath.effectiveCloseBottomProgress(1, 0.3F));
    }

    @Test
    void topCloseScaleMapsTheTopsShareAndIsNaNOtherwise() {
        // Closing at 0.875 with 4 panels gives 0.5, which matches (0.875 - 0.75) / 0.25. Opening,
        // or progress below the top's share, returns NaN. Callers must test for that with
        // Float.isNaN, because NaN never equals itself.
        assertEquals(0.5F, GarageDoorBottomCascadeMath.topCloseScaleHeight(0.875F, false, 4), 1e-5);
        assertTrue(Float.isNaN(GarageDoorBottomCascadeMath.topCloseScaleHeight(0.875F, true, 4)));
        assertTrue(Float.isNaN(GarageDoorBottomCascadeMath.topCloseScaleHeight(0.7F, false, 4)));
    }

    @Test
    void bottomSlabsCollapseBottomFirstWhenOpeningAndReappearTopFirstWhenClosing() {
        // Index 3 is the lowest of 4 slabs. At half progress while opening it has collapsed to 0,
        // while indexes 1 and 0 are still full height.
        assertEquals(0.0F, GarageDoorBottomCascadeMath.bottomVisibleHeight(3, 4, 0.5F, true));
        assertEquals(1.0F, GarageDoorBottomCascadeMath.bottomVisibleHeight(1, 4, 0.5F, true));
        assertEquals(1.0F, GarageDoorBottomCascadeMath.bottomVisibleHeight(0, 4, 0.5F, true));
        // Closing at p=0.375 (rescaled to 0.5): the slab under the top is back, the lowest not yet.
        assertEquals(1.0F, GarageDoorBottomCascadeMath.bottomVisibleHeight(1, 4, 0.375F, false));
        assertEquals(0.0F, GarageDoorBottomCascadeMath.bottomVisibleHeight(3, 4, 0.375F, false));
    }

    @Test
    void curtainWidthFollowsTheKeyCurve() {
        // Progress 0 gives full width. The second argument changes the curve: at 0.3125 it gives
        // 0.20 with 0.625 and 0.55 with 1. At 0.9 with 1 the width bottoms out at 0.125.
        assertEquals(1.0F, CurtainDoorAnimationSampling.widthScaleForProgress(0F, 0.625F));
        assertEquals(0.20F, CurtainDoorAnimationSampling.widthScaleForProgress(0.3125F, 0.625F), 1e-6);
        assertEquals(0.55F, CurtainDoorAnimationSampling.widthScaleForProgress(0.3125F, 1F), 1e-5);
        assertEquals(0.125F, CurtainDoorAnimationSampling.widthScaleForProgress(0.9F, 1F));
    }
}
