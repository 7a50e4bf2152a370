package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_3532;

/**
 * Scale math for the top and bottom panels of a garage door column during open/close animations.
 */
public final class GarageDoorBottomCascadeMath {

    /** Tolerance for top slab visibility during the cascade. */
    private static final float TOP_SNAP_EPS = 0.001F;

    private GarageDoorBottomCascadeMath() {}

    /** Whether the top slab is shown in its open form at the given progress. */
    public static boolean topShowsOpenSlab(float progress01, boolean openTarget, int panelCount) {
        // Progress is clamped and the panel count forced to at least 1, so out-of-range input is
        // safe.
        float p = class_3532.method_15363(progress01, 0.0F, 1.0F);
        int n = Math.max(1, panelCount);
        if (openTarget) {
            // While opening, the top shows its open slab only once the sweep is finished.
            return p >= 1.0F - TOP_SNAP_EPS;
        }
        if (n <= 1) {
            return p > TOP_SNAP_EPS;
        }
        // While closing, the top stays open until the last panel's share. Example: n=4 gives a
        // threshold of 0.75, so the top is open only above 0.751.
        return p > 1.0F - 1.0F / n + TOP_SNAP_EPS;
    }

    /**
     * Rescales closing progress so the bottom panels finish over the range below the last panel's share;
     * above that range the bottom is fully extended.
     */
    public static float effectiveCloseBottomProgress(int panelCount, float progress01) {
        int n = Math.max(1, panelCount);
        float p = class_3532.method_15363(progress01, 0.0F, 1.0F);
        if (n <= 1) {
            return p;
        }
        // Above this threshold the top panel is still moving, so the bottom panels stay fully
        // extended. Example: n=4, p=0.375 gives 0.5.
        float threshold = 1.0F - 1.0F / n;
        if (p > threshold) {
            return 1.0F;
        }
        // Only reachable through float rounding, since n >= 2 gives a threshold of at least 0.5.
        // It prevents dividing by near zero.
        if (threshold <= TOP_SNAP_EPS) {
            return p;
        }
        return class_3532.method_15363(p / threshold, 0.0F, 1.0F);
    }

    /**
     * Top slab vertical scale while closing past the threshold; {@link Float#NaN} when opening or below it.
     */
    public static float topCloseScaleHeight(float progress01, boolean openTarget, int panelCount) {
        if (openTarget) {
            return Float.NaN;
        }
        int n = Math.max(1, panelCount);
        float p = class_3532.method_15363(progress01, 0.0F, 1.0F);
        if (n <= 1) {
            return p;
        }
        float threshold = 1.0F - 1.0F / n;
        if (p <= threshold + TOP_SNAP_EPS) {
            return Float.NaN;
        }
        // Maps the top's share [1-1/n, 1] onto [0, 1]. Example: n=4, p=0.875 gives 3.5-3, which is
        // 0.5.
        return class_3532.method_15363(n * p - (n - 1), 0.0F, 1.0F);
    }

    /**
     * Visible height scale for a bottom-column slab. {@code indexFromTop} 0 = top slab.
     * Open: the bottom-most slab collapses first. Close: slabs nearest the top reappear first.
     */
    public static float bottomVisibleHeight(int indexFromTop, int panelCount, float progress01, boolean openTarget) {
        int n = Math.max(1, panelCount);
        int b = n - 1;
        // The top slab (index 0), out-of-range indices, and single-panel columns are always drawn
        // at full height.
        if (b <= 0 || indexFromTop <= 0 || indexFromTop >= n) {
            return 1.0F;
        }
        float p = class_3532.method_15363(progress01, 0.0F, 1.0F);
        if (!openTarget) {
            p = effectiveCloseBottomProgress(n, p);
        }
        // s counts the slabs below this one, and u counts the bottom slabs above it.
        int s = n - 1 - indexFromTop;
        int u = indexFromTop - 1;

        if (openTarget) {
            // Each slab collapses over its own 1/b slice, bottom-most first. Example: b=3, p=0.5,
            // s=0 gives 1 - clamp(1.5) = 0.
            float collapse = class_3532.method_15363(p * b - s, 0.0F, 1.0F);
            return 1.0F - collapse;
        }
        // Closing runs the same slices in reverse order from the top, so u=0 reappears first as p
        // falls.
        return class_3532.method_15363((1.0F - p) * b - u, 0.0F, 1.0F);
    }
}
