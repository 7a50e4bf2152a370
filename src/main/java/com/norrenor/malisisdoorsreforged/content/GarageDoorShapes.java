/*
 * Converts garage door geometry into collision and outline shapes measured in sixteenths of a
 * block. shapeFor and bottomShrunkHitbox read the cell's facing from the block state and its index
 * and panel count from GarageDoorColumn, take a box from GarageDoorPanelMotionMath or cut down the
 * closed box, and scale it by 16 in aabbToShape; the two slab methods build ceiling shapes
 * directly in pixel units.
 */
package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3532;

/**
 * Collision / outline geometry for {@link GarageDoorBlock}.
 */
public final class GarageDoorShapes {
    private GarageDoorShapes() {
    }

    /**
     * A 3-pixel slab at the ceiling (y 13–16), 16 pixels long along the open direction's axis and
     * reaching 6.5 pixels past the cell on one side, for example −6.5 to 9.5 for field_11034.
     */
    public static class_265 openCeilingSlab(class_2350 openDirection) {
        return switch (openDirection) {
            case field_11034 -> class_2248.method_9541(0, 13, -6.5, 16, 16, 9.5);
            case field_11039 -> class_2248.method_9541(0, 13, 6.5, 16, 16, 22.5);
            case field_11035 -> class_2248.method_9541(6.5, 13, 0, 22.5, 16, 16);
            case field_11043 -> class_2248.method_9541(-6.5, 13, 0, 9.5, 16, 16);
            default -> class_259.method_1077();
        };
    }

    public static class_265 topOpenSlabShrunk(class_2350 openDirection, float height01) {
        float h = class_3532.method_15363(height01, 0.0F, 1.0F);
        if (h <= 1.0e-3F) {
            return class_259.method_1073();
        }
        // The slab's top stays at 16 while its bottom rises as h falls: h = 1 gives 13 as in
        // openCeilingSlab, h = 0.5 gives 14.5.
        double y1 = 16.0 - 3.0 * h;
        return switch (openDirection) {
            case field_11034 -> class_2248.method_9541(0, y1, -6.5, 16, 16, 9.5);
            case field_11039 -> class_2248.method_9541(0, y1, 6.5, 16, 16, 22.5);
            case field_11035 -> class_2248.method_9541(6.5, y1, 0, 22.5, 16, 16);
            case field_11043 -> class_2248.method_9541(-6.5, y1, 0, 9.5, 16, 16);
            default -> class_259.method_1077();
        };
    }

    /**
     * Full per-cell motion hitbox ({@link GarageDoorPanelMotionMath#boundsPanelWithMotion}).
     */
    public static class_265 shapeFor(class_1922 level, class_2338 pos, class_2680 state, float progress) {
        class_2350 facing = state.method_11654(GarageDoorBlock.FACING);
        int idx = GarageDoorColumn.indexFromColumnTop(level, pos);
        int n = Math.max(1, GarageDoorColumn.countPanels(level, pos));
        float p = class_3532.method_15363(progress, 0.0F, 1.0F);
        class_238 aabb;
        // Same 0.001 threshold that boundsPanelWithMotion checks again; progress is clamped here
        // before being passed on.
        if (p <= 0.001F) {
            aabb = GarageDoorPanelMotionMath.closedPanelLocalAabb(facing);
        } else {
            aabb = GarageDoorPanelMotionMath.boundsPanelWithMotion(facing, idx, n, p);
        }
        return aabbToShape(aabb);
    }

    /**
     * Closed panel hitbox cut down to the visible height of the bottom cascade, kept flush with the top.
     */
    public static class_265 bottomShrunkHitbox(class_1922 level, class_2338 pos, class_2680 state, float progress, boolean openTarget) {
        class_2350 facing = state.method_11654(GarageDoorBlock.FACING);
        int idx = GarageDoorColumn.indexFromColumnTop(level, pos);
        int n = Math.max(1, GarageDoorColumn.countPanels(level, pos));
        float h = GarageDoorBottomCascadeMath.bottomVisibleHeight(idx, n, progress, openTarget);
        if (h <= 1.0e-3F) {
            return class_259.method_1073();
        }
        class_238 base = GarageDoorPanelMotionMath.closedPanelLocalAabb(facing);
        // Keeps the top edge and raises the bottom so the box keeps the fraction h of its height;
        // h 0.25 on a 0–1 box gives 0.75–1, or 12–16 pixels.
        double y0 = base.field_1322 + (base.field_1325 - base.field_1322) * (1.0 - h);
        class_238 aabb = new class_238(base.field_1323, y0, base.field_1321, base.field_1320, base.field_1325, base.field_1324);
        return aabbToShape(aabb);
    }

    /**
     * method_9541 takes sixteenths of a block while the motion math works in blocks, so every
     * bound is multiplied by 16.
     */
    private static class_265 aabbToShape(class_238 a) {
        return class_2248.method_9541(a.field_1323 * 16.0, a.field_1322 * 16.0, a.field_1321 * 16.0,
                a.field_1320 * 16.0, a.field_1325 * 16.0, a.field_1324 * 16.0);
    }
}
