/*
 * Door3x3PartBlock first finds the master door whose 3x3 volume holds this cell, then acts on that
 * master. Use calls are passed to the master at its lower position. Breaking a filler breaks the
 * master, and a filler that no master covers removes itself on the next neighbor update. Its
 * shapes follow the master's state: a thin slice or full cube for the outline, a solid or empty
 * collision, and always a full cube for ray targeting.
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

/** Invisible filler block for the rest of a 3x3 door volume; forwards interaction to the master door. */
public final class Door3x3PartBlock extends class_2248 {

    /**
     * Full-cell box used as the ray-targeting shape whatever state the door is in.
     */
    private static final class_265 TARGET = class_2248.method_9541(0, 0, 0, 16, 16, 16);

    public Door3x3PartBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
        class_1657 player, class_1268 hand, class_3965 hit) {
        // Forwards the item use to the master, passing the master's lower position and state in
        // place of this cell's; if no master is found, a fixed fallback result is returned.
        class_2338 lower = Door3x3Block.findMasterLowerNear(level, pos);
        if (lower == null) return class_9062.field_47731;
        class_2680 doorState = level.method_8320(lower);
        if (doorState.method_26204() instanceof Door3x3Block door) {
            return door.method_55765(stack, doorState, level, lower, player, hand, hit);
        }
        return class_9062.field_47731;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
        class_3965 hit) {
        // Does the same forwarding for a use without an item.
        class_2338 lower = Door3x3Block.findMasterLowerNear(level, pos);
        if (lower == null) return class_1269.field_5811;
        class_2680 doorState = level.method_8320(lower);
        if (doorState.method_26204() instanceof Door3x3Block door) {
            return door.method_55766(doorState, level, lower, player, hit);
        }
        return class_1269.field_5811;
    }

    @Override
    public class_2680 method_9576(class_1937 level, class_2338 pos, class_2680 state, class_1657 player) {
        // Breaks the master, and with it the whole door, before the normal filler break logic
        // runs.
        Door3x3Block.destroyFromPart(level, pos, player);
        return super.method_9576(level, pos, state, player);
    }

    @Override
    public void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 block, class_2338 fromPos,
        boolean isMoving) {
        // Does nothing on the client or during a master's own filler batch. Otherwise, a filler
        // that no master covers removes itself.
        if (level.method_8608() || Door3x3Block.isMultiblockPartSyncActive()) return;
        if (Door3x3Block.findMasterLowerNear(level, pos) == null) {
            level.method_8650(pos, false);
        }
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        // Invisible render type, the same as the master's.
        return class_2464.field_11455;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return outlineSliceShape(level, pos);
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return collisionShape(level, pos);
    }

    @Override
    public class_265 method_9584(class_2680 state, class_1922 level, class_2338 pos) {
        return TARGET;
    }

    /**
     * Whether the master door covering this position exists and is fully closed.
     */
    private static boolean isMasterClosed(class_1922 level, class_2338 pos) {
        // Returns false when no covering master is found or the block there is not a Door3x3Block,
        // so an orphan filler counts as not closed.
        class_2338 masterLower = findMasterLowerFromGetter(level, pos);
        if (masterLower == null) return false;
        class_2680 masterState = level.method_8320(masterLower);
        if (!(masterState.method_26204() instanceof Door3x3Block)) return false;
        return !Door3x3Block.isOpenedOrMoving(masterState, level, masterLower);
    }

    private static class_265 collisionShape(class_1922 level, class_2338 pos) {
        // A full cube only for a fully closed master; open, swinging or orphaned fillers have no
        // collision.
        return isMasterClosed(level, pos) ? class_259.method_1077() : class_259.method_1073();
    }

    private static class_265 outlineSliceShape(class_1922 level, class_2338 pos) {
        class_2338 masterLower = findMasterLowerFromGetter(level, pos);
        // An orphan filler has an empty outline.
        if (masterLower == null) return class_259.method_1073();
        class_2680 masterState = level.method_8320(masterLower);
        if (!(masterState.method_26204() instanceof Door3x3Block)) {
            return class_259.method_1073();
        }
        // A full cube while the door is open or swinging. When closed, it uses the master's slice
        // for its facing, so every cell of the closed door shows the same thin panel.
        if (Door3x3Block.isOpenedOrMoving(masterState, level, masterLower)) {
            return class_259.method_1077();
        }
        return Door3x3Block.partSliceShape(masterState.method_11654(AnimatedHingedDoorBlock.FACING));
    }

    /**
     * Repeats the scan of Door3x3Block.findMasterLowerNear over the same 245 cells (dy -3..1, dx
     * and dz -3..3); the first covering lower-half master wins.
     */
    private static class_2338 findMasterLowerFromGetter(class_1922 level, class_2338 anyPos) {
        int span = 3;
        for (int dy = -span; dy <= 1; dy++) {
            for (int dz = -span; dz <= span; dz++) {
                for (int dx = -span; dx <= span; dx++) {
                    class_2338 p = anyPos.method_10069(dx, dy, dz);
                    class_2680 s = level.method_8320(p);
                    if (s.method_26204() instanceof Door3x3Block
                        && s.method_11654(AnimatedHingedDoorBlock.HALF) == class_2756.field_12607) {
                        if (Door3x3Block.coversPosition(
                            s.method_11654(AnimatedHingedDoorBlock.FACING),
                            s.method_11654(AnimatedHingedDoorBlock.HINGE),
                            p,
                            anyPos)) {
                            return p;
                        }
                    }
                }
            }
        }
        return null;
    }
}
