/*
 * Fills each non-master cell of a big door volume and forwards its behavior to the door block that
 * owns it. Each hook first finds the master's lower half by scanning nearby positions for a
 * lower-half BigDoorBlock whose volume covers this position. It then delegates use to that door,
 * breaks it, or asks it for the shape of this cell by column and row. A part with no such master
 * has empty shapes, returns a fallback result on use, and removes itself on a neighbor update
 * outside part sync.
 */
package com.norrenor.malisisdoorsreforged.content;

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
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9062;

/**
 * Invisible filler block for one non-master position of a big door; interaction and shapes defer to the master.
 */
public final class BigDoorPartBlock extends class_2248 {

    public BigDoorPartBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected class_9062 method_55765(
            class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
            class_1657 player, class_1268 hand, class_3965 hit) {
        // Use goes to the master's lower position, so the door gets the same stack, hand and hit
        // whichever part was clicked.
        class_2338 lower = BigDoorBlock.findMasterLowerNear(level, pos);
        if (lower == null) {
            return class_9062.field_47731;
        }
        class_2680 doorState = level.method_8320(lower);
        if (doorState.method_26204() instanceof BigDoorBlock door) {
            return door.method_55765(stack, doorState, level, lower, player, hand, hit);
        }
        return class_9062.field_47731;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // The other use hook is redirected the same way.
        class_2338 lower = BigDoorBlock.findMasterLowerNear(level, pos);
        if (lower == null) {
            return class_1269.field_5811;
        }
        class_2680 doorState = level.method_8320(lower);
        if (doorState.method_26204() instanceof BigDoorBlock door) {
            return door.method_55766(doorState, level, lower, player, hit);
        }
        return class_1269.field_5811;
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        // Breaking any part breaks the whole door
        BigDoorBlock.destroyFromPart(level, pos, player);
        // destroyFromPart returns early on the client or during part sync, so in those cases only
        // this part's own break handling runs.
        return super.method_9576(level, pos, state, player);
    }

    /**
     * The check runs only on the server and is skipped while parts are being placed or cleared, so
     * a neighbor update fired mid-sync cannot remove parts.
     */
    @Override
    public void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 block, class_2338 fromPos, boolean isMoving) {
        // A part only exists while its master does; orphaned parts remove themselves
        if (!level.method_8608() && !BigDoorBlock.isMultiblockPartSyncActive() && BigDoorBlock.findMasterLowerNear(level, pos) == null) {
            level.method_8650(pos, false);
        }
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return resolveCellShape(level, pos);
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return resolveCellShape(level, pos);
    }

    @Override
    public class_265 method_9584(class_2680 state, class_1922 level, class_2338 pos) {
        return DoorHitbox.interactionFullBlockCell();
    }

    /** This part's shape: the master's cell shape for its position within the volume, empty without a master. */
    private static class_265 resolveCellShape(class_1922 level, class_2338 pos) {
        // The master's position, not this part's, is passed to cellShape, so the open-or-moving
        // check reads the master's state and swing progress.
        class_2338 masterLower = findMasterLowerFromGetter(level, pos);
        if (masterLower == null) {
            return class_259.method_1073();
        }
        class_2680 masterState = level.method_8320(masterLower);
        if (!(masterState.method_26204() instanceof BigDoorBlock)) {
            return class_259.method_1073();
        }
        class_2350 widthDir = BigDoorBlock.widthDirectionFor(masterState.method_11654(BigDoorBlock.FACING));
        int dx = pos.method_10263() - masterLower.method_10263();
        int dz = pos.method_10260() - masterLower.method_10260();
        // col projects the offset onto the width axis: with a width step of (1,0), a part two
        // blocks along x gets col 2; with (0,1), a part three blocks along z gets col 3, the
        // opposite-side pillar. A part four blocks above the master gets row 4, the lintel.
        int col = dx * widthDir.method_10148() + dz * widthDir.method_10165();
        int row = pos.method_10264() - masterLower.method_10264();
        return BigDoorBlock.cellShape(masterState, level, masterLower, col, row);
    }

    private static class_2338 findMasterLowerFromGetter(class_1922 level, class_2338 anyPos) {
        int width = BigDoorBlock.WIDTH_BLOCKS;
        int height = BigDoorBlock.HEIGHT_BLOCKS;
        // Scans dy -5..1 and dx, dz -4..4, 567 positions in all, and returns the first lower-half
        // big door whose volume covers anyPos; if volumes overlap, the scan order decides.
        for (int dy = -height; dy <= 1; dy++) {
            for (int dz = -width; dz <= width; dz++) {
                for (int dx = -width; dx <= width; dx++) {
                    class_2338 p = anyPos.method_10069(dx, dy, dz);
                    class_2680 s = level.method_8320(p);
                    if (s.method_26204() instanceof BigDoorBlock
                            && s.method_11654(BigDoorBlock.HALF) == class_2756.field_12607
                            && BigDoorBlock.coversPosition(s.method_11654(BigDoorBlock.FACING), s.method_11654(BigDoorBlock.HINGE), p, anyPos)) {
                        return p;
                    }
                }
            }
        }
        return null;
    }
}
