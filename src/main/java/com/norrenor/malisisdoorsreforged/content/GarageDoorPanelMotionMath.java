/*
 * Turns one global 0–1 opening progress into per-panel motion values and an axis-aligned hitbox
 * for each cell of a garage door column, in block units with the origin at the cell corner.
 * boundsPanelWithMotion is the entry point: it clamps and staggers the progress, maps it onto a
 * timeline of n+2 units, and sends the top panel (index 0) to boundsTop and the lower panels to
 * the middle or last-bottom routines. Those start from the thin closed panel box, pitch its
 * corners with transformBounds about fixed pivots, shift them in Y and merge halves with union.
 * Every member is static and keeps no state between calls.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.Garage.GarageDoorLogic;

import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3532;

/**
 * Timeline und Hitbox-Geometrie der Garagentor-Panels.
 * <p>
 * Jedes Panel hat einen eigenen Rotationsursprung; die Hitbox wird je Zelle aus dem globalen Progress berechnet.
 */
public final class GarageDoorPanelMotionMath {

    /** Oben: 0–1 L, 1–2 L flach, 2–3 Verschiebung; unten: erstes Panel 3–4, …; jeweils eine Unit. */
    public static final float TIMELINE_BOTTOM_START = 3.0F;

    /** Pivot der Flat-Phase des Top-Panels. */
    public static final float TOP_FLAT_PIVOT_X = 0.5F;
    /**
     * A Y of 1.0 puts this pivot on the cell's top edge, the same point boundsTop passes for its
     * flat rotation.
     */
    public static final float TOP_FLAT_PIVOT_Y = 1.0F;
    public static final float TOP_FLAT_PIVOT_Z = 0.5F;
    /** Scharnier mitten im Panel. */
    public static final float MID_SECTION_HINGE_Y = 0.5F;
    /** Pivot der Mittelpanel-Faltung. */
    public static final float MIDDLE_FOLD_PIVOT_X = 0.5F;
    public static final float MIDDLE_FOLD_PIVOT_Y = 1.0F;
    public static final float MIDDLE_FOLD_PIVOT_Z = 0.5F;

    /**
     * Half of the closed panel's thickness in blocks: the panel spans 0.5 ± 0.125, so 0.375 to
     * 0.625, a quarter block (4 of 16 pixels) thick.
     */
    private static final double HALF_THICK = 0.125;
    /** Ceiling slab thickness. */
    private static final float CARPET_HITBOX_Y = 1.0F / 16.0F;

    private GarageDoorPanelMotionMath() {
    }

    /**
     * The top panel uses 3 units (L fold, flat fold, slide) and each of the other n−1 panels one
     * unit from 3 on, giving n+2; counts below 1 are treated as 1. Example: 4 panels give 6 units,
     * the last panel running from 5 to 6.
     */
    public static float timelineLength(int panelCount) {
        int n = Math.max(1, panelCount);
        return n + 2;
    }

    /** Momentan-Timeline aus globalem 0–1-Progress. */
    public static float timelineT(int panelCount, float globalProgress) {
        // Example: 4 panels and progress 0.5 give 0.5 × 6 = 3.0, exactly where the first bottom
        // panel starts.
        return class_3532.method_15363(globalProgress, 0.0F, 1.0F) * timelineLength(panelCount);
    }

    /** Staffelung: Progress in n Segmente geteilt, jedes Segment mit Smoothstep geglättet. */
    public static float coalTrainStaggeredProgress(float linear01, int panelCount) {
        int n = Math.max(1, panelCount);
        float u = class_3532.method_15363(linear01, 0.0F, 1.0F) * n;
        // Capping seg at n−1 keeps progress 1 inside the last segment (u = n gives seg n−1, frac
        // 1), so the result reaches exactly 1 instead of overshooting.
        int seg = Math.min(class_3532.method_15375(u), n - 1);
        float frac = u - seg;
        // Smoothstep 3f²−2f³ is 0 at frac 0 and 1 at frac 1, so segments join without jumps;
        // example n = 4, linear 0.3: u = 1.2, seg 1, frac 0.2, sm 0.104, result 1.104 / 4 = 0.276.
        float sm = frac * frac * (3.0F - 2.0F * frac);
        return (seg + sm) / n;
    }

    /** L-Phase oben, panel center L rotation. */
    public static float topPhaseL(float t) {
        // The L fold uses timeline unit 0–1 directly; any t from 1 on holds it at 1.
        return class_3532.method_15363(t, 0.0F, 1.0F);
    }

    /** Flat-Phase Top-Panel. */
    public static float topPhaseFlat(float t) {
        // Stays 0 through the L phase and then runs linearly: t = 1.5 gives 0.5, anything from 2
        // on gives 1.
        return t <= 1.0F ? 0.0F : class_3532.method_15363(t - 1.0F, 0.0F, 1.0F);
    }

    /** Lokaler Anteil des Bottom Panels (bottom index behind top). */
    public static float bottomLocalProgress(int indexFromTop, int panelCount, float t) {
        // The top panel (index 0) and every panel before t = 3 stay at 0 because the top panel
        // owns units 0–3; negative indices also land here.
        if (indexFromTop <= 0 || t <= TIMELINE_BOTTOM_START) {
            return 0.0F;
        }
        float rem = t - TIMELINE_BOTTOM_START;
        // Panel k starts k−1 units after 3; example index 2, t = 4.25: rem 1.25, start 1, local
        // progress 0.25.
        float start = indexFromTop - 1;
        if (rem <= start) {
            return 0.0F;
        }
        return class_3532.method_15363(rem - start, 0.0F, 1.0F);
    }

    public static boolean isLastBottom(int indexFromTop, int panelCount) {
        // A single-panel column has no last bottom, and in a two-panel column index 1 is the last
        // one, so no middle panel exists there.
        return panelCount >= 2 && indexFromTop == panelCount - 1;
    }

    /** Mittelpanel: Anheben, Kippen und Nachrutschen um die Zahl der Panels darunter. */
    public record MiddleMotion(float preTranslateY, float pitchDeg, float postTranslateY) {
    }

    /**
     * Lift and pitch scale with sub; the post shift adds one block per panel below this one.
     * Example n = 4, index 1, sub 0.5: pre 0.5, pitch −45°, post 2 × 0.5 = 1.0, so
     * boundsMiddleSingle raises the box by 1.5.
     */
    public static MiddleMotion computeMiddleMotion(int indexFromTop, int n, float sub) {
        int delta2 = (n - 1 - indexFromTop);
        return new MiddleMotion(sub, -90.0F * sub, delta2 * sub * 1.0F);
    }

    public record TopPhases(float phaseL, float phaseFlat) {
    }

    /** Ab t > 2 bleiben L- und Flat-Phase bei 1 stehen. */
    public static TopPhases topPhasesFrozen(float t) {
        float uL = topPhaseL(t);
        float vFlat = topPhaseFlat(t);
        if (t > 2.0F) {
            return new TopPhases(1.0F, 1.0F);
        }
        return new TopPhases(uL, vFlat);
    }

    /**
     * Finale Verschiebung des Top-Slabs um (n−1) Panels in Öffnungsrichtung; greift erst wenn Flat
     * abgeschlossen ist (t in {@code (2, 3]}), nie während der Falt-Phase.
     */
    public static float topSlide01(float t) {
        // Example: t = 2.4 gives 0.4; boundsTop multiplies this by n−1, so with 3 panels the slab
        // has moved 0.8 blocks.
        if (t <= 2.0F) {
            return 0.0F;
        }
        if (t >= 3.0F) {
            return 1.0F;
        }
        return t - 2.0F;
    }

    /** Anstieg und Falt-Winkel der oberen Hälfte des letzten Bottom-Panels. */
    public record LastBottomMotion(float riseY, float upperPitchDeg) {
    }

    public static LastBottomMotion computeLastBottomMotion(float sub) {
        // At sub = 1 the panel has risen a full block and its upper half is pitched −90°.
        return new LastBottomMotion(sub * 1.0F, -90.0F * sub);
    }

    // --- Hitbox AABBs (0..1 block, origin at block corner) ---

    /** Closed panel hitbox — full height, thin along one horizontal axis. */
    public static class_238 closedPanelLocalAabb(class_2350 facing) {
        // Defaults give a full unit cube; only the four facings named below narrow it, and any
        // other facing returns the whole cell.
        double minX = 0, maxX = 1, minZ = 0, maxZ = 1, minY = 0, maxY = 1;
        switch (facing) {
            // For field_11034 and field_11039 the panel is thin along Z, for field_11043 and
            // field_11035 thin along X.
            case field_11034, field_11039 -> {
                minZ = 0.5 - HALF_THICK;
                maxZ = 0.5 + HALF_THICK;
            }
            case field_11043, field_11035 -> {
                minX = 0.5 - HALF_THICK;
                maxX = 0.5 + HALF_THICK;
            }
        }
        return new class_238(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Called per cell. Example with 3 panels and progress 0.5: length 5, staggered p stays 0.5 (u
     * 1.5, frac 0.5, sm 0.5), t = 2.5, so the top panel is folded flat and slid 0.5 × 2 = 1 block,
     * while index 1 gets sub 0 and keeps the closed box.
     */
    public static class_238 boundsPanelWithMotion(class_2350 facing, int indexFromTop, int panelCount, float globalProgress) {
        int n = Math.max(1, panelCount);
        float pLin = class_3532.method_15363(globalProgress, 0.0F, 1.0F);
        float p = coalTrainStaggeredProgress(pLin, n);
        float t = timelineT(n, p);
        // The near-zero test uses the unstaggered value, so a door that is essentially shut gets
        // the closed box before any branching.
        if (pLin <= 0.001F) {
            return closedPanelLocalAabb(facing);
        }
        if (indexFromTop == 0) {
            return boundsTop(facing, n, t);
        }
        float sub = bottomLocalProgress(indexFromTop, n, t);
        // Bottom panels whose unit has not begun keep the plain closed box instead of a
        // transformed one.
        if (sub <= 1.0e-5F) {
            return closedPanelLocalAabb(facing);
        }
        if (isLastBottom(indexFromTop, n)) {
            return boundsLastBottomHalves(facing, sub);
        }
        return boundsMiddleSingle(facing, indexFromTop, n, sub);
    }

    /**
     * Splits the closed box at the mid hinge, pitches the upper half by the L phase about (0.5,
     * 0.5, 0.5), then pitches both halves by the flat phase about the top edge (0.5, 1.0, 0.5);
     * the second rotation is applied to the bounds produced by the first.
     */
    private static class_238 boundsTop(class_2350 facing, int panelCount, float t) {
        TopPhases ph = topPhasesFrozen(t);
        float uL = ph.phaseL();
        float vFlat = ph.phaseFlat();
        class_238 full = closedPanelLocalAabb(facing);
        class_238 lower = new class_238(full.field_1323, 0, full.field_1321, full.field_1320, 0.5, full.field_1324);
        class_238 upper = new class_238(full.field_1323, 0.5, full.field_1321, full.field_1320, 1, full.field_1324);
        class_238 upperL = transformBounds(upper, facing, -90.0F * uL, class_243.field_1353, 0.5, 0.5, 0.5);
        class_238 lowerFlat = transformBounds(lower, facing, -90.0F * vFlat, class_243.field_1353, 0.5, 1.0, 0.5);
        class_238 upperFlat = transformBounds(upperL, facing, -90.0F * vFlat, class_243.field_1353, 0.5, 1.0, 0.5);
        // One box covering both halves, including any gap between them.
        class_238 merged = union(lowerFlat, upperFlat);
        // Only once both phases are complete — reads as a real ceiling slab, not a contact patch.
        if (vFlat >= 0.999F && uL >= 0.999F) {
            merged = thinCeilingSlab(merged, facing);
        }
        // Slide is in blocks, topSlide01 × (n−1); a one-panel column never slides because max(0,
        // 0) is 0.
        float slide = topSlide01(t) * Math.max(0, panelCount - 1);
        if (slide > 1.0e-5F) {
            class_2350 open = GarageDoorLogic.getOpenDirection(facing);
            // Only X and Z are offset, using the open direction's method_10148 and method_10165
            // components scaled by slide; Y stays put.
            merged = merged.method_989(open.method_10148() * slide, 0.0, open.method_10165() * slide);
        }
        return merged;
    }

    /**
     * Smallest box containing both inputs.
     */
    private static class_238 union(class_238 a, class_238 b) {
        return new class_238(
                Math.min(a.field_1323, b.field_1323),
                Math.min(a.field_1322, b.field_1322),
                Math.min(a.field_1321, b.field_1321),
                Math.max(a.field_1320, b.field_1320),
                Math.max(a.field_1325, b.field_1325),
                Math.max(a.field_1324, b.field_1324));
    }

    /**
     * Thin slab at the top of the hull, centred on the hull along one horizontal axis and spanning
     * the full block along the other.
     */
    private static class_238 thinCeilingSlab(class_238 hull, class_2350 facing) {
        double y1 = hull.field_1325;
        // y0 lies 1/16 below the hull top but never below the hull bottom, so a hull thinner than
        // 1/16 keeps its own height. Example: top 1.0 gives 0.9375 to 1.0.
        double y0 = Math.max(hull.field_1322, y1 - CARPET_HITBOX_Y);
        double cx = (hull.field_1323 + hull.field_1320) * 0.5;
        double cz = (hull.field_1321 + hull.field_1324) * 0.5;
        return switch (facing) {
            case field_11034, field_11039 -> {
                // Half-width is 2/16, so the slab is 0.25 wide across the hull centre and spans
                // the full block on the other axis.
                double halfX = CARPET_HITBOX_Y * 2.0;
                yield new class_238(cx - halfX, y0, 0, cx + halfX, y1, 1);
            }
            case field_11043, field_11035 -> {
                double halfZ = CARPET_HITBOX_Y * 2.0;
                yield new class_238(0, y0, cz - halfZ, 1, y1, cz + halfZ);
            }
            // Facings outside the four named cases keep the hull's horizontal extent.
            default -> new class_238(hull.field_1323, y0, hull.field_1321, hull.field_1320, y1, hull.field_1324);
        };
    }

    private static class_238 boundsMiddleSingle(class_2350 facing, int indexFromTop, int n, float sub) {
        MiddleMotion m = computeMiddleMotion(indexFromTop, n, sub);
        class_238 box = closedPanelLocalAabb(facing);
        // Same pivot as the top panel's flat phase.
        box = transformBounds(box, facing, m.pitchDeg(), class_243.field_1353, 0.5, 1.0, 0.5);
        // Pre and post translations are summed into one Y shift applied after the pitch, so the
        // rotation happens at the box's original height.
        return shiftY(box, m.preTranslateY() + m.postTranslateY());
    }

    /**
     * The lower half only rises; the upper half is pitched about the mid hinge (0.5, 0.5, 0.5)
     * first and then raised by the same riseY.
     */
    private static class_238 boundsLastBottomHalves(class_2350 facing, float sub) {
        LastBottomMotion m = computeLastBottomMotion(sub);
        class_238 full = closedPanelLocalAabb(facing);
        class_238 lower = new class_238(full.field_1323, 0, full.field_1321, full.field_1320, 0.5, full.field_1324);
        class_238 upper = new class_238(full.field_1323, 0.5, full.field_1321, full.field_1320, 1, full.field_1324);
        class_238 lo = shiftY(lower, m.riseY());
        class_238 up = shiftY(
                transformBounds(upper, facing, m.upperPitchDeg(), class_243.field_1353, 0.5, 0.5, 0.5), m.riseY());
        return union(lo, up);
    }

    /**
     * Moves only the Y bounds; X and Z are copied unchanged.
     */
    private static class_238 shiftY(class_238 b, double dy) {
        return new class_238(b.field_1323, b.field_1322 + dy, b.field_1321, b.field_1320, b.field_1325 + dy, b.field_1324);
    }

    /**
     * Translates the box corners, then pitches them about the pivot (around Z or X depending on facing);
     * the resulting bounds are clamped to -4..5.
     */
    private static class_238 transformBounds(
            class_238 box,
            class_2350 facing,
            float pitchDeg,
            class_243 translate,
            double px,
            double py,
            double pz) {
        // Rotation is linear, so the extremes of the rotated box lie at its corners and the eight
        // corners visited below suffice; at angles between right angles the resulting box is
        // larger than the tilted panel.
        double rad = Math.toRadians(pitchDeg);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        // Starting at ±infinity lets the first corner set every bound.
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;
        for (int ix = 0; ix <= 1; ix++) {
            for (int iy = 0; iy <= 1; iy++) {
                for (int iz = 0; iz <= 1; iz++) {
                    double x = ix == 0 ? box.field_1323 : box.field_1320;
                    double y = iy == 0 ? box.field_1322 : box.field_1325;
                    double z = iz == 0 ? box.field_1321 : box.field_1324;
                    x += translate.field_1352;
                    y += translate.field_1351;
                    z += translate.field_1350;
                    // Corners are moved into pivot-relative coordinates so the rotation turns
                    // about (px, py, pz) rather than the origin, then moved back afterwards.
                    x -= px;
                    y -= py;
                    z -= pz;
                    double rx = x, ry = y, rz = z;
                    switch (facing) {
                        case field_11034, field_11039 -> {
                            // For field_11034 and field_11039 the turn is in the X–Y plane; at
                            // −90° (cos 0, sin −1) a relative corner (x 0.5, y 0.5) maps to (x
                            // 0.5, y −0.5).
                            ry = y * cos + x * sin;
                            rx = -y * sin + x * cos;
                        }
                        case field_11043, field_11035 -> {
                            // For field_11043 and field_11035 the turn is in the Y–Z plane; at
                            // −90° a relative corner (y 0.5, z 0.5) maps to (y 0.5, z −0.5).
                            ry = y * cos - z * sin;
                            rz = y * sin + z * cos;
                        }
                        // Other facings get only the translation, no rotation.
                        default -> {
                        }
                    }
                    rx += px;
                    ry += py;
                    rz += pz;
                    minX = Math.min(minX, rx);
                    minY = Math.min(minY, ry);
                    minZ = Math.min(minZ, rz);
                    maxX = Math.max(maxX, rx);
                    maxY = Math.max(maxY, ry);
                    maxZ = Math.max(maxZ, rz);
                }
            }
        }
        // Each bound is clamped on its own, so a box lying wholly outside the range collapses onto
        // the limit.
        minX = class_3532.method_15350(minX, -4.0, 5.0);
        minY = class_3532.method_15350(minY, -4.0, 5.0);
        minZ = class_3532.method_15350(minZ, -4.0, 5.0);
        maxX = class_3532.method_15350(maxX, -4.0, 5.0);
        maxY = class_3532.method_15350(maxY, -4.0, 5.0);
        maxZ = class_3532.method_15350(maxZ, -4.0, 5.0);
        return new class_238(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
