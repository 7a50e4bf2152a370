/*
 * Placeholder block set in the side cells of a HITECH sliding door, which it finds by scanning its
 * neighbours for the door's lower half. Both use handlers and neighbour updates are passed on to
 * that door block; when no such door is adjacent the use handlers fall back to their default
 * results and a neighbour update removes the wing. placeWingsForDoor and removeWingsAround add and
 * clear wings in the two cells given by sideColumnsForWidth. Its outline shape covers two blocks
 * of height.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9062;

/**
 * Invisible placeholder beside Hi-Tech sliding doors.
 * Interaction and redstone are forwarded to the parent {@link SlidingDoorBlock} lower half.
 */
public final class HiTechWingBlock extends class_2248 {
    /**
     * Spans 0–32 pixels in Y, two blocks, and is returned by both the outline override and
     * method_9584.
     */
    private static final class_265 INTERACTION = class_2248.method_9541(0, 0, 0, 16, 32, 16);

    public HiTechWingBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected class_9062 method_55765(
            class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
            class_1657 player, class_1268 hand, class_3965 hit) {
        // The door is looked up again on every use rather than stored, so the wing keeps no state
        // and follows whatever door is next to it now.
        class_2338 doorLower = findHiTechDoorLower(level, pos);
        if (doorLower == null) {
            return class_9062.field_47731;
        }
        class_2680 doorState = level.method_8320(doorLower);
        if (doorState.method_26204() instanceof SlidingDoorBlock sliding
                && sliding.getMovementType() == SlidingDoorBlock.MovementType.HITECH) {
            // The door's own handler receives the door's position and state, so it acts as if the
            // door itself had been used.
            return sliding.method_55765(stack, doorState, level, doorLower, player, hand, hit);
        }
        return class_9062.field_47731;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
            class_1657 player, class_3965 hit) {
        class_2338 doorLower = findHiTechDoorLower(level, pos);
        if (doorLower == null) {
            return class_1269.field_5811;
        }
        class_2680 doorState = level.method_8320(doorLower);
        if (doorState.method_26204() instanceof SlidingDoorBlock sliding
                && sliding.getMovementType() == SlidingDoorBlock.MovementType.HITECH) {
            return sliding.method_55766(doorState, level, doorLower, player, hit);
        }
        return class_1269.field_5811;
    }

    @Override
    public void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 block, class_2338 fromPos, boolean isMoving) {
        // Returns early when level.method_8608() is true, so removal and redstone forwarding run
        // only when it is false.
        if (level.method_8608()) {
            return;
        }
        class_2338 doorLower = findHiTechDoorLower(level, pos);
        if (doorLower == null) {
            // A wing without an adjacent HITECH lower half removes itself.
            level.method_8650(pos, false);
            return;
        }
        // The pulse always goes to the door's lower half, whichever wing received the update.
        SlidingDoorBlock.applyNeighborRedstonePulse(level, doorLower, level.method_8320(doorLower));
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return INTERACTION;
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    @Override
    public class_265 method_9584(class_2680 state, class_1922 level, class_2338 pos) {
        return INTERACTION;
    }

    /**
     * Checks neighbours in the order of class_2353.field_11062 and returns the first that is a
     * HITECH SlidingDoorBlock whose HALF is field_12607, or null when none is; callers treat null
     * as a wing with no door.
     */
    public static class_2338 findHiTechDoorLower(class_1937 level, class_2338 wingPos) {
        for (class_2350 d : class_2350.class_2353.field_11062) {
            class_2338 p = wingPos.method_10093(d);
            class_2680 s = level.method_8320(p);
            if (s.method_26204() instanceof SlidingDoorBlock b
                    && b.getMovementType() == SlidingDoorBlock.MovementType.HITECH
                    && s.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12607) {
                return p;
            }
        }
        return null;
    }

    /**
     * Does nothing unless the state belongs to a HITECH SlidingDoorBlock; a side cell whose
     * current state's method_45474() is false is left as it is.
     */
    public static void placeWingsForDoor(class_1937 level, class_2338 lowerDoorPos, class_2680 lowerState) {
        if (!(lowerState.method_26204() instanceof SlidingDoorBlock b
                && b.getMovementType() == SlidingDoorBlock.MovementType.HITECH)) {
            return;
        }
        class_2248 wing = WelrotorDoorReborn.HITECH_WING.get();
        for (class_2338 side : sideColumnsForWidth(lowerDoorPos, lowerState.method_11654(SlidingDoorBlock.FACING))) {
            class_2680 there = level.method_8320(side);
            if (there.method_45474()) {
                level.method_8652(side, wing.method_9564(), 3);
            }
        }
    }

    public static void removeWingsAround(class_1937 level, class_2338 anyHalfPos, class_2680 state) {
        // When HALF is field_12609 the position is moved by method_10074(), so the side columns
        // are always taken from the lower half.
        class_2338 lower = state.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12609
                ? anyHalfPos.method_10074() : anyHalfPos;
        class_2680 lowerSt = level.method_8320(lower);
        if (!(lowerSt.method_26204() instanceof SlidingDoorBlock sb
                && sb.getMovementType() == SlidingDoorBlock.MovementType.HITECH)) {
            return;
        }
        class_2248 wing = WelrotorDoorReborn.HITECH_WING.get();
        for (class_2338 side : sideColumnsForWidth(lower, lowerSt.method_11654(SlidingDoorBlock.FACING))) {
            // Only cells that currently hold the wing block are cleared, so other blocks in those
            // positions stay.
            if (level.method_8320(side).method_27852(wing)) {
                level.method_8650(side, false);
            }
        }
    }

    /** Columns spanning the door opening (perpendicular to {@code facing}). */
    public static class_2338[] sideColumnsForWidth(class_2338 lowerPos, class_2350 facing) {
        // Always returns two positions; facings other than the four named fall back to the same
        // pair as field_11043 and field_11035.
        return switch (facing) {
            case field_11043, field_11035 -> new class_2338[]{lowerPos.method_10067(), lowerPos.method_10078()};
            case field_11039, field_11034 -> new class_2338[]{lowerPos.method_10095(), lowerPos.method_10072()};
            default -> new class_2338[]{lowerPos.method_10067(), lowerPos.method_10078()};
        };
    }
}
