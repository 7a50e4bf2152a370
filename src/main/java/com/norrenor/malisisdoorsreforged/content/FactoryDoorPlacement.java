/*
 * Chooses the cell for a factory door's lower half when a door item is used, and rebuilds the
 * placement context so it aims at that cell. resolvePlacementPosition tries its rules in a fixed
 * order: a free cell already lateral to a factory door, a free cell beside a nearby or clicked
 * factory door, the clicked cell, and a free cell one step short of a door. contextAt then swaps
 * in a synthetic hit on the chosen cell. resolveFacing and the hinge helpers copy facing and hinge
 * from lateral door neighbors so a new panel pairs with an existing one, and otherwise fall back
 * to the placement state the field_10149 block would get. The class holds no state.
 */
package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_3965;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves where a factory door is placed from a clicked cell.
 *
 * Targeting contract:
 * - Exclusively use the clicked block context (no ray tracing).
 * - Free cells laterally beside an existing factory door are preferred, so the
 *   new door becomes the second panel of a double door.
 * - Otherwise, if the clicked cell can host a door: place there.
 * - Never redirect a factory-door hit to a non-laterally-adjacent cell.
 */
public final class FactoryDoorPlacement {
    private FactoryDoorPlacement() {
    }

    /**
     * Keeps the player, hand and stack of ctx, takes the face from faceForPlacementCell, and puts
     * the hit 0.499 from the cell's center toward that face. The point stays just inside pos
     * rather than on the boundary it shares with a neighbor. Example: face field_11034 (+x) on
     * cell (4,64,0) gives a hit of (4.999, 64.5, 0.5).
     */
    public static class_1750 contextAt(class_1750 ctx, class_2338 pos) {
        class_2350 face = faceForPlacementCell(pos, ctx);
        class_243 hit = class_243.method_24953(pos).method_1031(
                face.method_10148() * 0.499,
                face.method_10164() * 0.499,
                face.method_10165() * 0.499);
        return new class_1750(
                ctx.method_8036(),
                ctx.method_20287(),
                ctx.method_8041(),
                new class_3965(hit, face, pos, false));
    }

    /**
     * Face choice: when the placement cell was moved horizontally off the clicked cell, the face
     * points away from the clicked cell. Otherwise it is the clicked face if that face is
     * horizontal, then the opposite of the player's horizontal facing, then field_11043 when there
     * is no player. Example: placing at (5,64,0) after clicking (4,64,0) gives a step of
     * field_11039, and its opposite field_11034 is returned.
     */
    private static class_2350 faceForPlacementCell(class_2338 placementPos, class_1750 ctx) {
        class_2338 original = ctx.method_8037();
        if (!original.equals(placementPos)) {
            // Face pointing away from the originally clicked cell
            class_2350 towardDoor = horizontalStepBetween(placementPos, original);
            // A purely vertical move (same x and z) gives null and falls through to the clicked
            // face.
            if (towardDoor != null) {
                return towardDoor.method_10153();
            }
        }
        class_2350 clickedFace = ctx.method_8038();
        // Faces on the field_11052 axis can't orient a door, so they fall through to the player's
        // facing.
        if (clickedFace.method_10166() != class_2350.class_2351.field_11052) {
            return clickedFace;
        }
        class_1657 player = ctx.method_8036();
        return player != null ? player.method_5735().method_10153() : class_2350.field_11043;
    }

    @Nullable
    private static class_2350 horizontalStepBetween(class_2338 from, class_2338 to) {
        int dx = to.method_10263() - from.method_10263();
        int dz = to.method_10260() - from.method_10260();
        if (dx == 0 && dz == 0) {
            return null;
        }
        if (Math.abs(dx) >= Math.abs(dz)) {
            return dx > 0 ? class_2350.field_11034 : class_2350.field_11039;
        }
        return dz > 0 ? class_2350.field_11035 : class_2350.field_11043;
    }

    @Nullable
    public static class_2338 resolvePlacementPosition(class_1750 ctx) {
        class_1937 level = ctx.method_8045();
        class_2338 clicked = ctx.method_8037();
        class_2680 clickedState = level.method_8320(clicked);

        // A free clicked cell that already sits beside a factory door is kept before any neighbor
        // search can move it elsewhere.
        if (clickedState.method_26166(ctx) && canHostNewDoor(level, clicked, ctx) && hasLateralFactoryDoorNeighbor(level, clicked)) {
            return clicked;
        }

        // Only the first factory door found around the clicked cell is tried: horizontal neighbors
        // first, then the cell below. A null result from the beside-door search falls through to
        // the later rules.
        class_2338 nearFactory = findNearbyFactoryDoorLower(level, clicked);
        if (nearFactory != null) {
            class_2338 beside = resolveBesideExistingFactoryDoor(ctx, level, nearFactory);
            if (beside != null) {
                return beside;
            }
        }

        class_2338 lowerClicked = lowerHalfPos(level, clicked, clickedState);
        // When the clicked cell itself belongs to a factory door, the beside-door result is
        // returned even if it is null. Placement is therefore never moved to a cell that isn't
        // lateral to that door.
        if (lowerClicked != null && isFactoryCustomDoorLower(level, lowerClicked)) {
            return resolveBesideExistingFactoryDoor(ctx, level, lowerClicked);
        }

        // Plain case: no factory door is involved, and the clicked cell can hold both halves.
        if (clickedState.method_26166(ctx) && canHostNewDoor(level, clicked, ctx)) {
            return clicked;
        }

        // Last resort: a replaceable cell one step out whose next cell on the same line belongs to
        // a factory door. Example: clicking (0,64,0) with a factory door at (2,64,0) yields
        // (1,64,0) if it can host a door. The lateral-to-door rule is not checked here.
        for (class_2350 side : class_2350.class_2353.field_11062) {
            class_2338 step = clicked.method_10093(side);
            if (!level.method_8320(step).method_26166(ctx)) {
                continue;
            }
            class_2338 beyond = step.method_10093(side);
            class_2338 lowerBeyond = lowerHalfPos(level, beyond, level.method_8320(beyond));
            if (lowerBeyond != null && isFactoryCustomDoorLower(level, lowerBeyond)
                    && canHostNewDoor(level, step, ctx)) {
                return step;
            }
        }

        return null;
    }

    /**
     * Candidates are tried in this order, and the first one that passes isValidSecondDoorCell is
     * returned: the side the hit landed on, the clicked face when it is lateral to the door, the
     * lateral side nearer the player, and finally the other lateral side. Null means all of them
     * fail.
     */
    @Nullable
    private static class_2338 resolveBesideExistingFactoryDoor(
            class_1750 ctx, class_1937 level, class_2338 lowerClicked) {
        class_2680 doorState = level.method_8320(lowerClicked);
        class_2350 doorFacing = doorState.method_11654(SlidingDoorBlock.FACING);
        // The existing partner's cell is passed along so isValidSecondDoorCell can reject it.
        class_2338 existingPartner = findFactoryPartnerLower(level, lowerClicked, doorState);

        class_2338 fromHit = lateralCellFromDoorHit(ctx, lowerClicked, doorState);
        if (fromHit != null && isValidSecondDoorCell(level, lowerClicked, fromHit, existingPartner, ctx)) {
            return fromHit;
        }

        class_2350 face = ctx.method_8038();
        // Only a face on neither the door's facing axis nor the vertical axis is lateral. Front,
        // back, top and bottom clicks skip this step.
        if (face.method_10166() != doorFacing.method_10166() && face.method_10166() != class_2350.class_2351.field_11052) {
            class_2338 alongFace = lowerClicked.method_10093(face);
            if (isValidSecondDoorCell(level, lowerClicked, alongFace, existingPartner, ctx)) {
                return alongFace;
            }
        }

        class_2350 preferred = lateralSideTowardPlayer(lowerClicked, doorFacing, ctx);
        // other is the lateral side that preferred is not; the two are the door facing turned a
        // quarter clockwise or counterclockwise.
        class_2350 other = preferred == doorFacing.method_10160()
                ? doorFacing.method_10170()
                : doorFacing.method_10160();
        for (class_2350 side : new class_2350[]{preferred, other}) {
            class_2338 sidePos = lowerClicked.method_10093(side);
            if (isValidSecondDoorCell(level, lowerClicked, sidePos, existingPartner, ctx)) {
                return sidePos;
            }
        }

        return null;
    }

    /**
     * Copies the facing of the first factory door on a horizontal neighbor for which placementPos
     * is a lateral cell, so both panels of a pair face the same way. Without such a neighbor it
     * uses the facing the field_10149 block would get from ctx, and ctx's own horizontal facing if
     * that state is null.
     */
    public static class_2350 resolveFacing(class_1750 ctx, class_2338 placementPos) {
        class_1937 level = ctx.method_8045();
        for (class_2350 side : class_2350.class_2353.field_11062) {
            class_2338 neighborPos = placementPos.method_10093(side);
            class_2338 lower = lowerHalfPos(level, neighborPos, level.method_8320(neighborPos));
            if (lower == null || !isFactoryCustomDoorLower(level, lower)) {
                continue;
            }
            class_2350 facing = level.method_8320(lower).method_11654(SlidingDoorBlock.FACING);
            if (isLateralToFactoryDoor(placementPos, lower, facing)) {
                return facing;
            }
        }
        class_2680 vanilla = class_2246.field_10149.method_9605(ctx);
        if (vanilla != null) {
            return vanilla.method_11654(class_2323.field_10938);
        }
        return ctx.method_8042();
    }

    /**
     * The hinge comes from matching neighbor doors first, then from the state the field_10149
     * block would get from ctx, and finally field_12588.
     */
    public static class_2750 resolveVanillaHinge(class_1750 ctx, class_2338 lowerPos, class_2350 facing) {
        class_1937 level = ctx.method_8045();
        class_2750 fromNeighbors = resolveVanillaHingeFromNeighbors(level, lowerPos, facing);
        if (fromNeighbors != null) {
            return fromNeighbors;
        }
        class_2680 oak = class_2246.field_10149.method_9605(ctx);
        if (oak != null) {
            return oak.method_11654(class_2323.field_10941);
        }
        return class_2750.field_12588;
    }

    /**
     * Hinge for an existing factory door lower block (same neighbor rules as placement).
     */
    public static class_2750 resolveVanillaHingeForPosition(class_1937 level, class_2338 lowerPos, class_2350 facing) {
        // Uses the same neighbor rule but has no placement context, so the fallback is field_12588
        // directly.
        class_2750 fromNeighbors = resolveVanillaHingeFromNeighbors(level, lowerPos, facing);
        if (fromNeighbors != null) {
            return fromNeighbors;
        }
        return class_2750.field_12588;
    }

    /**
     * Matches {@link class_2323}: {@link class_2750#field_12586} mirrors the open/closed panel visually.
     */
    public static boolean isFactoryPanelMirrored(class_2750 hinge) {
        return hinge == class_2750.field_12586;
    }

    /**
     * Looks at both lateral cells of lowerPos for a matching door with the same facing. A match on
     * the counterclockwise side gives field_12586 and one on the clockwise side gives field_12588.
     * The counterclockwise side is checked first, so it wins when both sides match; no match gives
     * null.
     */
    @Nullable
    private static class_2750 resolveVanillaHingeFromNeighbors(class_1937 level, class_2338 lowerPos, class_2350 facing) {
        class_2338 cw = lowerPos.method_10093(facing.method_10170());
        class_2338 ccw = lowerPos.method_10093(facing.method_10160());

        if (isMatchingDoorLower(level, ccw, facing)) {
            return class_2750.field_12586;
        }
        if (isMatchingDoorLower(level, cw, facing)) {
            return class_2750.field_12588;
        }
        return null;
    }

    /**
     * pos may be either half, because lowerHalfPos resolves it first. Factory custom doors compare
     * only their facing. Factory vanilla doors, and any class_2323 state that has a facing, must
     * also have their class_2323 half equal to field_12607. States without SlidingDoorBlock.HALF
     * return false straight away.
     */
    public static boolean isMatchingDoorLower(class_1937 level, class_2338 pos, class_2350 facing) {
        class_2680 state = level.method_8320(pos);
        class_2338 lower = lowerHalfPos(level, pos, state);
        if (lower == null) {
            return false;
        }
        class_2680 st = level.method_8320(lower);
        if (st.method_26204() instanceof FactoryCustomDoorBlock) {
            return st.method_11654(SlidingDoorBlock.FACING) == facing;
        }
        if (FactoryVanillaDoorSupport.isFactoryVanillaDoor(st.method_26204())) {
            return st.method_11654(class_2323.field_10938) == facing && st.method_11654(class_2323.field_10946) == class_2756.field_12607;
        }
        if (st.method_26204() instanceof class_2323 && st.method_28498(class_2323.field_10938)) {
            return st.method_11654(class_2323.field_10938) == facing && st.method_11654(class_2323.field_10946) == class_2756.field_12607;
        }
        return false;
    }

    @Nullable
    private static class_2338 lateralCellFromDoorHit(class_1750 ctx, class_2338 doorLower, class_2680 doorState) {
        // Picks the lateral neighbor on the side of the door's center where the hit landed: x is
        // compared for a door facing along field_11051, z otherwise. A hit within 0.15 of the
        // center gives null and leaves the choice to the later rules. Example: door lower at x=10
        // (center 10.5) and hit x=10.8 give an offset of 0.3, so the x=11 neighbor; a hit at
        // x=10.6 (offset 0.1) gives null.
        class_243 hit = ctx.method_17698();
        class_243 center = class_243.method_24953(doorLower);
        class_2350 facing = doorState.method_11654(SlidingDoorBlock.FACING);
        if (facing.method_10166() == class_2350.class_2351.field_11051) {
            if (Math.abs(hit.field_1352 - center.field_1352) < 0.15) {
                return null;
            }
            return doorLower.method_10093(hit.field_1352 > center.field_1352 ? class_2350.field_11034 : class_2350.field_11039);
        }
        if (Math.abs(hit.field_1350 - center.field_1350) < 0.15) {
            return null;
        }
        return doorLower.method_10093(hit.field_1350 > center.field_1350 ? class_2350.field_11035 : class_2350.field_11043);
    }

    /**
     * Returns the lateral side whose neighbor cell center has the smaller squared distance to the
     * player's eye. Ties, and a missing player, give the clockwise side.
     */
    private static class_2350 lateralSideTowardPlayer(class_2338 doorLower, class_2350 doorFacing, class_1750 ctx) {
        class_1657 player = ctx.method_8036();
        if (player == null) {
            return doorFacing.method_10170();
        }
        class_243 eye = player.method_5836(1.0f);
        class_2350 cw = doorFacing.method_10170();
        class_2350 ccw = doorFacing.method_10160();
        double distCw = eye.method_1025(class_243.method_24953(doorLower.method_10093(cw)));
        double distCcw = eye.method_1025(class_243.method_24953(doorLower.method_10093(ccw)));
        return distCw <= distCcw ? cw : ccw;
    }

    /**
     * A candidate fails when it is the existing partner's cell or already holds a factory door of
     * either kind. Otherwise it must pass canHostNewDoor.
     */
    private static boolean isValidSecondDoorCell(
            class_1937 level, class_2338 doorLower, class_2338 candidateLower, @Nullable class_2338 existingPartner, class_1750 ctx) {
        if (existingPartner != null && candidateLower.equals(existingPartner)) {
            return false;
        }
        if (!candidateLower.equals(doorLower)
                && (level.method_8320(candidateLower).method_26204() instanceof FactoryCustomDoorBlock
                        || FactoryVanillaDoorSupport.isFactoryVanillaDoor(level.method_8320(candidateLower).method_26204()))) {
            return false;
        }
        return canHostNewDoor(level, candidateLower, ctx);
    }

    /**
     * Lateral means one of the two cells beside the door, perpendicular to its facing; the cells
     * in front and behind don't count.
     */
    private static boolean isLateralToFactoryDoor(class_2338 placementLower, class_2338 doorLower, class_2350 doorFacing) {
        return placementLower.equals(doorLower.method_10093(doorFacing.method_10170()))
                || placementLower.equals(doorLower.method_10093(doorFacing.method_10160()));
    }

    /**
     * True when any horizontal neighbor, either half, is a factory door whose lateral cells
     * include placementLower, meaning a door placed here would complete a pair.
     */
    private static boolean hasLateralFactoryDoorNeighbor(class_1937 level, class_2338 placementLower) {
        for (class_2350 side : class_2350.class_2353.field_11062) {
            class_2338 neighborPos = placementLower.method_10093(side);
            class_2338 lower = lowerHalfPos(level, neighborPos, level.method_8320(neighborPos));
            if (lower == null || !isFactoryCustomDoorLower(level, lower)) {
                continue;
            }
            class_2350 facing = level.method_8320(lower).method_11654(SlidingDoorBlock.FACING);
            if (isLateralToFactoryDoor(placementLower, lower, facing)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static class_2338 findNearbyFactoryDoorLower(class_1937 level, class_2338 pos) {
        for (class_2350 side : class_2350.class_2353.field_11062) {
            class_2338 neighborPos = pos.method_10093(side);
            class_2338 lower = lowerHalfPos(level, neighborPos, level.method_8320(neighborPos));
            if (lower != null && isFactoryCustomDoorLower(level, lower)) {
                return lower;
            }
        }
        class_2338 below = pos.method_10074();
        class_2338 lowerBelow = lowerHalfPos(level, below, level.method_8320(below));
        if (lowerBelow != null && isFactoryCustomDoorLower(level, lowerBelow)) {
            return lowerBelow;
        }
        return null;
    }

    @Nullable
    private static class_2338 findFactoryPartnerLower(class_1937 level, class_2338 lowerPos, class_2680 lowerState) {
        if (lowerState.method_26204() instanceof SlidingDoorBlock block) {
            return block.findDoubleDoorPartnerLower(level, lowerPos, lowerState);
        }
        return null;
    }

    /**
     * Both lowerPos and the cell above it must be replaceable for ctx, and lowerPos must be under
     * method_31600() - 1 so the upper half stays below that limit. An upper cell holding a factory
     * custom door with a HALF property is refused even if replaceable.
     */
    public static boolean canHostNewDoor(class_1937 level, class_2338 lowerPos, class_1750 ctx) {
        // Example: if method_31600() returns 320, y=319 is refused and y=318 is allowed.
        if (lowerPos.method_10264() >= level.method_31600() - 1) {
            return false;
        }
        if (!level.method_8320(lowerPos).method_26166(ctx)) {
            return false;
        }
        class_2338 upperPos = lowerPos.method_10084();
        if (!level.method_8320(upperPos).method_26166(ctx)) {
            return false;
        }
        class_2680 upperState = level.method_8320(upperPos);
        return !(upperState.method_26204() instanceof FactoryCustomDoorBlock)
                || !upperState.method_28498(SlidingDoorBlock.HALF);
    }

    @Nullable
    private static class_2338 lowerHalfPos(class_1937 level, class_2338 pos, class_2680 state) {
        if (!state.method_28498(SlidingDoorBlock.HALF)) {
            return null;
        }
        if (state.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12607) {
            return pos;
        }
        class_2338 below = pos.method_10074();
        class_2680 belowState = level.method_8320(below);
        if (belowState.method_27852(state.method_26204()) && belowState.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12607) {
            return below;
        }
        return null;
    }

    /**
     * Checks the block type only; callers pass a position already resolved to a lower half.
     */
    private static boolean isFactoryCustomDoorLower(class_1937 level, class_2338 lowerPos) {
        class_2248 block = level.method_8320(lowerPos).method_26204();
        return block instanceof FactoryCustomDoorBlock
                || FactoryVanillaDoorSupport.isFactoryVanillaDoor(block);
    }
}
