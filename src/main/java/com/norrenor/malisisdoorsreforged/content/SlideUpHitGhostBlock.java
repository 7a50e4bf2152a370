package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9062;

/**
 * Invisible block placed above a raised slide-up door; forwards clicks to the door's lower half.
 */
public final class SlideUpHitGhostBlock extends class_2248 {

    public SlideUpHitGhostBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    /** Forward item-based interactions to the lower door block so face clicks open/close the column. */
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
            class_1657 player, class_1268 hand, class_3965 hitResult) {
        // Returning pass-to-default when no door is found lets normal item use proceed.
        class_2338 lower = findSlideUpLower(level, pos);
        if (lower == null) {
            return class_9062.field_47731;
        }
        class_2680 doorState = level.method_8320(lower);
        if (doorState.method_26204() instanceof SlidingDoorBlock sliding
                && sliding.movementTypeAt(level, lower, doorState) == SlidingDoorBlock.MovementType.SLIDE_UP) {
            // Called with the door's own position and state so the door acts as if clicked
            // directly.
            return sliding.method_55765(stack, doorState, level, lower, player, hand, hitResult);
        }
        return class_9062.field_47731;
    }

    /** Forward empty-hand interactions to the lower door (parallel to {@link #method_55765}). */
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
            class_3965 hit) {
        class_2338 lower = findSlideUpLower(level, pos);
        if (lower == null) {
            return class_1269.field_5811;
        }
        class_2680 doorState = level.method_8320(lower);
        if (doorState.method_26204() instanceof SlidingDoorBlock sliding
                && sliding.movementTypeAt(level, lower, doorState) == SlidingDoorBlock.MovementType.SLIDE_UP) {
            return sliding.method_55766(doorState, level, lower, player, hit);
        }
        return class_1269.field_5811;
    }

    /** Removes a ghost that no longer has a slide-up door below it. */
    public static void applyNeighborPulse(class_1937 level, class_2338 pos, class_2680 state) {
        if (!(state.method_26204() instanceof SlideUpHitGhostBlock)) {
            return;
        }
        if (findSlideUpLower(level, pos) == null) {
            // Ghosts with no slide-up door below are removed without drops.
            level.method_8650(pos, false);
        }
    }

    /**
     * Invisible render type; the block exists only to catch clicks.
     */
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    /** Walks down past ghosts and upper halves to the lower half of a slide-up door; null if none within 8 blocks. */
    static class_2338 findSlideUpLower(class_1937 level, class_2338 ghostPos) {
        // Starts one block below the ghost; stacked ghosts and the door's upper half are stepped
        // over.
        class_2338 cursor = ghostPos.method_10074();
        for (int i = 0; i < 8; i++) {
            class_2680 s = level.method_8320(cursor);
            class_2248 b = s.method_26204();
            if (b instanceof SlideUpHitGhostBlock) {
                cursor = cursor.method_10074();
                continue;
            }
            if (b instanceof SlidingDoorBlock sliding
                    && sliding.movementTypeAt(level, cursor, s) == SlidingDoorBlock.MovementType.SLIDE_UP) {
                if (s.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12607) {
                    return cursor;
                }
                if (s.method_11654(SlidingDoorBlock.HALF) == class_2756.field_12609) {
                    cursor = cursor.method_10074();
                    continue;
                }
            }
            // Any other block ends the search, so a ghost is never linked across a gap.
            return null;
        }
        return null;
    }
}
