package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2756;

/**
 * Maintains the invisible {@link SlideUpHitGhostBlock} column above the lower half of a slide-up door,
 * so clicks on the space the raised door occupies reach the door.
 */
public final class SlideUpGhostHelper {

    private SlideUpGhostHelper() {}

    /** Above this progress, ghosts are kept even while the door is closed. */
    private static final float PROGRESS_EPS = 0.0001f;

    /** Column-y offsets above the lower door that hold the ghost blocks. */
    private static final int[] GHOST_OFFSETS = {2, 3, 4, 5};

    /**
     * Server only: places ghosts into empty slots above an open or still-moving slide-up door,
     * and removes them once the door is closed and at rest.
     */
    public static void updateGhosts(class_1937 level, class_2338 lowerPos,
            class_2680 lowerState, float progress) {
        if (level.field_9236) {
            return;
        }
        // Garage doors get no ghosts here, only slide-up doors.
        if (!(lowerState.method_26204() instanceof SlidingDoorBlock sliding)
                || sliding.movementTypeAt(level, lowerPos, lowerState) != SlidingDoorBlock.MovementType.SLIDE_UP) {
            return;
        }
        if (lowerState.method_11654(SlidingDoorBlock.HALF) != class_2756.field_12607) {
            return;
        }
        boolean open = lowerState.method_11654(SlidingDoorBlock.OPEN);
        boolean needsGhosts = open || progress > PROGRESS_EPS;
        class_2248 ghostBlock = WelrotorDoorReborn.SLIDE_UP_HIT_GHOST.get();
        class_2680 ghostState = ghostBlock.method_9564();
        for (int dy : GHOST_OFFSETS) {
            class_2338 gp = lowerPos.method_10069(0, dy, 0);
            class_2680 there = level.method_8320(gp);
            if (needsGhosts) {
                // Ghosts only fill air or an existing ghost, never overwriting a real block.
                if (canPlaceGhost(there, ghostBlock)) {
                    level.method_8652(gp, ghostState, 3);
                } else {
                    // The column ends at the first real block: a ghost above it has no door below.
                    break;
                }
            } else if (there.method_26204() == ghostBlock) {
                level.method_8652(gp, class_2246.field_10124.method_9564(), 3);
            }
        }
    }

    public static void clearGhosts(class_1937 level, class_2338 lowerPos) {
        // Clears all four slots unconditionally, for when the door itself is gone.
        if (level.field_9236) {
            return;
        }
        class_2248 ghostBlock = WelrotorDoorReborn.SLIDE_UP_HIT_GHOST.get();
        for (int dy : GHOST_OFFSETS) {
            class_2338 gp = lowerPos.method_10069(0, dy, 0);
            if (level.method_8320(gp).method_26204() == ghostBlock) {
                level.method_8652(gp, class_2246.field_10124.method_9564(), 3);
            }
        }
    }

    private static boolean canPlaceGhost(class_2680 there, class_2248 ghostBlock) {
        if (there.method_26204() == ghostBlock) {
            return true;
        }
        return there.method_26215();
    }
}
