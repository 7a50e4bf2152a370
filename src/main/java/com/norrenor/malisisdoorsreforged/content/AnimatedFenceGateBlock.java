/*
 * Models a double-leaf fence gate whose block state holds FACING, OPEN, POWERED, IN_WALL and
 * WATERLOGGED, with a SlidingDoorBlockEntity attached at each position. Player use (unless
 * redstoneOnly) or a change in redstone signal writes a new state, asks that block entity to begin
 * its animation and plays an iron or wooden sound. The collider follows the animation progress
 * read back from the block entity through readAnimProgress, while the outline stays the closed
 * box. Static helpers turn a facing and a progress value into yaw, leaf angles and hinge
 * positions.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_10;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_2769;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3726;
import net.minecraft.class_3737;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

public class AnimatedFenceGateBlock extends class_2248 implements class_2343, class_3737 {

    public static final class_2753 FACING = class_2741.field_12481;
    public static final class_2746 OPEN = class_2741.field_12537;
    public static final class_2746 POWERED = class_2741.field_12484;
    public static final class_2746 IN_WALL = class_2741.field_12491;
    public static final class_2746 WATERLOGGED = class_2741.field_12508;

    private static final float DEFAULT_ANIM_SPEED = 0.15F;

    /** Progress threshold near zero used to snap stale progress and to switch colliders. */
    private static final float SHAPE_EPS = 0.02F;

    private static final float HINGE_OFFSET = 0.4375F;

    /**
     * Closed gate collider: full width, 4 pixels thick, centered in the block.
     */
    private static final class_265 SHAPE_CLOSED_NS = class_2248.method_9541(0, 0, 6, 16, 16, 10);
    /**
     * The east-west collider is the north-south one with X and Z swapped: 4 pixels thick along X,
     * full width along Z.
     */
    private static final class_265 SHAPE_CLOSED_EW = class_2248.method_9541(6, 0, 0, 10, 16, 16);

    /**
     * When true, player use is consumed but never toggles, so only applyNeighborRedstonePulse can
     * open or close the gate.
     */
    private final boolean redstoneOnly;
    /**
     * Chooses which of the two open/close sound pairs playToggleSound uses.
     */
    private final boolean ironSounds;

    public AnimatedFenceGateBlock(class_4970.class_2251 properties, boolean redstoneOnly, boolean ironSounds) {
        super(properties);
        this.redstoneOnly = redstoneOnly;
        this.ironSounds = ironSounds;
        // The default state is closed, unpowered, not in a wall and not waterlogged; placement
        // then overrides FACING, IN_WALL and WATERLOGGED.
        method_9590(field_10647.method_11664()
            .method_11657(FACING, class_2350.field_11043)
            .method_11657(OPEN, false)
            .method_11657(POWERED, false)
            .method_11657(IN_WALL, false)
            .method_11657(WATERLOGGED, false));
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_1937 level = ctx.method_8045();
        class_2338 pos = ctx.method_8037();
        // The gate is waterlogged only when the fluid already at the position is water.
        boolean water = level.method_8316(pos).method_15772() == class_3612.field_15910;
        class_2350 facing = ctx.method_8042();
        class_2680 below = level.method_8320(pos.method_10074());
        // IN_WALL is derived from the block below at placement, and applyNeighborRedstonePulse
        // re-checks it on later neighbour updates.
        boolean inWall = below.method_26206(level, pos.method_10074(), class_2350.field_11036);
        return method_9564().method_11657(FACING, facing).method_11657(IN_WALL, inWall).method_11657(WATERLOGGED, water);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, OPEN, POWERED, IN_WALL, WATERLOGGED);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // Returns before any change when level.field_9236 is set, so the toggle, animation start
        // and sound run only where that flag is false.
        if (level.field_9236) {
            return class_1269.field_5812;
        }
        if (redstoneOnly) {
            return class_1269.field_21466;
        }
        toggle(state, level, pos);
        return class_1269.field_21466;
    }

    private void toggle(class_2680 state, class_1937 level, class_2338 pos) {
        boolean newOpen = !state.method_11654(OPEN);
        // POWERED keeps the last signal value, so later neighbour updates compare the real signal
        // against it and act only when they differ.
        class_2680 next = state.method_11657(OPEN, newOpen);
        // The state is written before the block entity is told to animate; if no
        // SlidingDoorBlockEntity is at the position, no animation starts but the sound still
        // plays.
        level.method_8652(pos, next, 3);
        class_2586 be = level.method_8321(pos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            sbe.beginAnimation();
        }
        playToggleSound(level, pos, newOpen);
    }

    private void playToggleSound(class_1937 level, class_2338 pos, boolean nowOpen) {
        if (ironSounds) {
            level.method_8396(null, pos, nowOpen ? class_3417.field_14567 : class_3417.field_14819, class_3419.field_15245, 1.0F, 1.0F);
        } else {
            level.method_8396(null, pos, nowOpen ? class_3417.field_14766 : class_3417.field_14861, class_3419.field_15245, 1.0F, 1.0F);
        }
    }

    /**
     * Refreshes IN_WALL first, then compares the current signal with POWERED and, only when they
     * differ, sets both POWERED and OPEN to the signal. Example: a gate opened by hand has OPEN
     * true and POWERED false; when the signal rises, POWERED becomes true, OPEN stays true and the
     * open sound plays; when it later falls, both become false and the gate closes.
     */
    public static void applyNeighborRedstonePulse(class_1937 level, class_2338 pos, class_2680 state) {
        if (!(state.method_26204() instanceof AnimatedFenceGateBlock block)) {
            return;
        }
        boolean inWall = level.method_8320(pos.method_10074()).method_26206(level, pos.method_10074(), class_2350.field_11036);
        if (inWall != state.method_11654(IN_WALL)) {
            level.method_8652(pos, state.method_11657(IN_WALL, inWall), 2);
        }
        // The state is read again because the IN_WALL write above may have replaced it; writing
        // the stale parameter later would undo that IN_WALL change.
        state = level.method_8320(pos);
        boolean poweredNow = level.method_49803(pos);
        boolean poweredBefore = state.method_11654(POWERED);
        if (poweredNow == poweredBefore) {
            return;
        }
        class_2680 next = state.method_11657(POWERED, poweredNow).method_11657(OPEN, poweredNow);
        level.method_8652(pos, next, 3);
        class_2586 be = level.method_8321(pos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            sbe.beginAnimation();
        }
        block.playToggleSound(level, pos, poweredNow);
    }

    @Override
    protected void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 block, class_2338 fromPos, boolean isMoving) {
        super.method_9612(state, level, pos, block, fromPos, isMoving);
        // Updates whose source block is any AnimatedFenceGateBlock are ignored, so for them
        // neither IN_WALL nor the redstone check runs.
        if (block instanceof AnimatedFenceGateBlock) {
            return;
        }
        applyNeighborRedstonePulse(level, pos, state);
    }

    /**
     * Opening and closing currently share the same speed constant.
     */
    float getAnimationSpeedOpen() {
        return DEFAULT_ANIM_SPEED;
    }

    float getAnimationSpeedClose() {
        return DEFAULT_ANIM_SPEED;
    }

    /**
     * Current animation progress (0 closed, 1 open); progress that contradicts the OPEN state snaps to that state's end.
     */
    static float readAnimProgress(class_1922 level, class_2338 pos, class_2680 state) {
        // A state without the OPEN property counts as closed.
        boolean open = state.method_28498(OPEN) && state.method_11654(OPEN);
        class_2586 be = level.method_8321(pos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            // A class_1937 level supplies hitbox progress; any other reader falls back to
            // getProgress(0f).
            float p = level instanceof class_1937 lvl ? sbe.getProgressForHitbox(lvl) : sbe.getProgress(0f);
            // Example: OPEN false with progress 0.5 returns 0, and OPEN true with progress 0.01
            // returns 1, so a state change is never contradicted by leftover progress.
            if (!open && p > SHAPE_EPS) {
                return 0f;
            }
            if (open && p < SHAPE_EPS) {
                return 1f;
            }
            return p;
        }
        // Without the block entity, the progress is simply the end matching OPEN.
        return open ? 1f : 0f;
    }

    public static void notifyShapeChanged(class_1937 level, class_2338 pos, class_2680 state) {
        // Passes the same state as both old and new value with flag 3, pushing an update for the
        // position without changing its state.
        level.method_8413(pos, state, state, 3);
    }

    public static float fenceGateFacingYawDegrees(class_2350 facing) {
        // The three listed facings map to 180, 90 and 270 degrees; every other facing, vertical
        // ones included, maps to 0.
        return switch (facing) {
            case field_11035 -> 180f;
            case field_11034 -> 90f;
            case field_11039 -> 270f;
            default -> 0f;
        };
    }

    /**
     * Rotation angle in degrees for one leaf; the sign depends on axis, opening direction and leaf side.
     */
    public static float fenceGateLeafAngleDegrees(class_2350 facing, boolean leftLeaf, boolean reversedOpen, float progress) {
        // Each of the three checks below flips the sign, so the result is positive when an even
        // number of them hold. Example: progress 0.5 gives 45; a field_11048-axis facing makes it
        // -45, a non-reversed opening makes it 45 again, and a left leaf ends at -45.
        float angle = class_3532.method_15363(progress, 0f, 1f) * 90f;
        if (facing.method_10166() == class_2350.class_2351.field_11048) {
            angle = -angle;
        }
        if (!reversedOpen) {
            angle = -angle;
        }
        if (leftLeaf) {
            angle = -angle;
        }
        return angle;
    }

    /** Hinge X of the left leaf, in block units. */
    public static float leftHingeX() {
        // One pixel (1/16) in from the low X edge, mirroring rightHingeX about the block centre.
        return 0.0625f;
    }

    /** Hinge X of the right leaf, in block units. */
    public static float rightHingeX() {
        // One pixel in from the high X edge (15/16).
        return 0.9375f;
    }

    private static class_265 closedShapeForFacing(class_2350 facing) {
        // Facings on the field_11051 axis get the north-south box; every other facing gets the
        // east-west one.
        return facing.method_10166() == class_2350.class_2351.field_11051 ? SHAPE_CLOSED_NS : SHAPE_CLOSED_EW;
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11456;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // This shape ignores OPEN and progress, so it always stays the closed box.
        return closedShapeForFacing(state.method_11654(FACING));
    }

    @Override
    public class_265 method_9584(class_2680 state, class_1922 level, class_2338 pos) {
        return closedShapeForFacing(state.method_11654(FACING));
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        if (!state.method_11654(OPEN)) {
            return closedShapeForFacing(state.method_11654(FACING));
        }
        // Clamped again because the block entity's progress is returned unclamped when it agrees
        // with OPEN.
        float p = class_3532.method_15363(readAnimProgress(level, pos, state), 0f, 1f);
        /*
         * Keep the closed collider until the gate has noticeably started opening; after that it has no collision.
         */
        if (p <= SHAPE_EPS) {
            return closedShapeForFacing(state.method_11654(FACING));
        }
        return class_259.method_1073();
    }

    @Override
    public class_265 method_9571(class_2680 state, class_1922 level, class_2338 pos) {
        // This shape is empty for every state.
        return class_259.method_1073();
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rot) {
        return state.method_11657(FACING, rot.method_10503(state.method_11654(FACING)));
    }

    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // Mirroring is done by converting the mirror into a rotation of the current FACING.
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    public class_3610 method_9545(class_2680 state) {
        // A waterlogged gate reports the water fluid state built with a false argument; otherwise
        // it defers to the parent.
        return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 level, class_2338 pos, class_2338 neighborPos) {
        if (state.method_11654(WATERLOGGED)) {
            // Schedules a water tick at water's own rate so that the water held in the gate keeps
            // updating its neighbours.
            level.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(level));
        }
        return super.method_9559(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public boolean method_9516(class_2680 state, class_10 type) {
        // Pathfinding treats the gate as passable for every path type exactly when it is OPEN.
        return state.method_11654(OPEN);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Each gate gets its own SlidingDoorBlockEntity, which the toggle and redstone paths look
        // up to start animations.
        return new SlidingDoorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Only the registered sliding-door type gets a ticker; every other type gets null and is
        // not ticked through this block.
        if (type == WelrotorDoorReborn.SLIDING_DOOR_BE.get()) {
            return (lvl, p, st, be) -> SlidingDoorBlockEntity.tick(lvl, p, st, (SlidingDoorBlockEntity) be);
        }
        return null;
    }
}
