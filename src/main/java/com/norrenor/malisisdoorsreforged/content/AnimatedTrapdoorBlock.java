/*
 * Defines a block whose OPEN state flips on a hand use, a digicode unlock or a change in neighbour
 * power, and whose shapes follow the animation progress of its SlidingDoorBlockEntity. Each flip
 * writes the new state with flag 3, calls beginAnimation on the block entity and plays an open or
 * close sound chosen by ironSounds. The shape methods read progress through readAnimProgress,
 * which snaps it to 0 or 1 when it disagrees with OPEN. They return the closed slab near 0, the
 * FACING-dependent open slab near 1 and the class_259.method_1073 shape in between.
 * getShapeExtent, the speed getters and the sound getters are hooks that subclasses can override.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_10;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_238;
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
import net.minecraft.class_2754;
import net.minecraft.class_2760;
import net.minecraft.class_2769;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3726;
import net.minecraft.class_3737;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/**
 * Trapdoor animée : progression lue via {@link SlidingDoorBlockEntity}, cycle simple ouvert ↔ fermé.
 */
public class AnimatedTrapdoorBlock extends class_2248 implements class_2343, class_3737 {

    /**
     * OPEN and POWERED are set equal on placement and on redstone pulses. A toggle by hand changes
     * only OPEN.
     */
    public static final class_2753 FACING = class_2741.field_12481;
    public static final class_2746 OPEN = class_2741.field_12537;
    public static final class_2746 POWERED = class_2741.field_12484;
    public static final class_2754<class_2760> HALF = class_2741.field_12518;
    public static final class_2746 WATERLOGGED = class_2741.field_12508;

    /**
     * Tolerance on progress in 0..1: a value within 0.02 of either end counts as that end in every
     * shape method here.
     */
    protected static final float SHAPE_EPS = 0.02F;

    /**
     * Returned by both getAnimationSpeedOpen and getAnimationSpeedClose unless a subclass
     * overrides them.
     */
    private static final float DEFAULT_ANIM_SPEED = 0.150F;

    /**
     * Open boxes in sixteenths of a cell, each a 3-thick slab of full height; openShapeForFacing
     * picks one by FACING when getShapeExtent is at most 1.
     */
    private static final class_265 EAST_OPEN_AABB = method_9541(0.0, 0.0, 0.0, 3.0, 16.0, 16.0);
    private static final class_265 WEST_OPEN_AABB = method_9541(13.0, 0.0, 0.0, 16.0, 16.0, 16.0);
    private static final class_265 SOUTH_OPEN_AABB = method_9541(0.0, 0.0, 0.0, 16.0, 16.0, 3.0);
    private static final class_265 NORTH_OPEN_AABB = method_9541(0.0, 0.0, 13.0, 16.0, 16.0, 16.0);

    /**
     * When true, a hand use returns without toggling, but digicode unlocks and power edges still
     * toggle.
     */
    private final boolean redstoneOnly;
    /**
     * Selects which pair of sounds getOpenSound and getCloseSound return.
     */
    private final boolean ironSounds;

    public AnimatedTrapdoorBlock(class_4970.class_2251 properties, boolean redstoneOnly, boolean ironSounds) {
        super(properties);
        this.redstoneOnly = redstoneOnly;
        this.ironSounds = ironSounds;
        // Default state: FACING field_11043, closed, unpowered, HALF field_12617, not waterlogged.
        this.method_9590(this.field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(OPEN, Boolean.FALSE)
                .method_11657(POWERED, Boolean.FALSE)
                .method_11657(HALF, class_2760.field_12617)
                .method_11657(WATERLOGGED, Boolean.FALSE));
    }

    /**
     * Builds the placement state from the click context, setting FACING, HALF, OPEN, POWERED and
     * WATERLOGGED.
     */
    @Nullable
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_2680 state = this.method_9564();
        class_3610 fluid = ctx.method_8045().method_8316(ctx.method_8037());
        class_2350 clickedFace = ctx.method_8038();
        // A hit at y 64.7 on a block at y 64 gives 0.7 > 0.5, so HALF becomes field_12619; at 64.3
        // it becomes field_12617.
        if (!ctx.method_7717() && clickedFace.method_10166().method_10179()) {
            state = state.method_11657(FACING, clickedFace)
                    .method_11657(HALF, ctx.method_17698().field_1351 - ctx.method_8037().method_10264() > 0.5
                            ? class_2760.field_12619
                            : class_2760.field_12617);
        } else {
            // Other clicks take FACING from method_10153 of method_8042, and HALF is field_12617
            // only when the clicked face is field_11036.
            state = state.method_11657(FACING, ctx.method_8042().method_10153())
                    .method_11657(HALF, clickedFace == class_2350.field_11036 ? class_2760.field_12617 : class_2760.field_12619);
        }
        // Opening and marking POWERED together means the first neighbour update under the same
        // power finds no edge and leaves the state alone.
        if (ctx.method_8045().method_49803(ctx.method_8037())) {
            state = state.method_11657(OPEN, Boolean.TRUE).method_11657(POWERED, Boolean.TRUE);
        }
        return state.method_11657(WATERLOGGED, fluid.method_15772() == class_3612.field_15910);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(new class_2769[]{FACING, OPEN, POWERED, HALF, WATERLOGGED});
    }

    /**
     * Hand use with an item runs the same logic as an empty-hand use and converts its result.
     */
    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos,
            class_1657 player, class_1268 hand, class_3965 hit) {
        return mapToItemInteractionResult(method_55766(state, level, pos, player, hit));
    }

    /**
     * Three results map to fixed values; any other result with method_23665 true maps to
     * field_47728. Everything else, like field_5811, maps to field_47731.
     */
    private static class_9062 mapToItemInteractionResult(class_1269 result) {
        if (result == class_1269.field_5814) {
            return class_9062.field_47733;
        }
        if (result == class_1269.field_5811) {
            return class_9062.field_47731;
        }
        if (result == class_1269.field_21466) {
            return class_9062.field_47729;
        }
        if (result.method_23665()) {
            return class_9062.field_47728;
        }
        return class_9062.field_47731;
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
            class_3965 hit) {
        // The code check comes first and applies only while closed, so a coded trapdoor that is
        // open can still be toggled shut by hand.
        class_2586 gateBe = level.method_8321(pos);
        if (gateBe instanceof SlidingDoorBlockEntity sbeGate && sbeGate.hasFactoryCode()
                && !state.method_11654(OPEN)) {
            if (level.method_8608()) {
                DigicodeGuiDispatcher.openClient(pos);
            }
            return class_1269.field_5812;
        }
        // Past the code check, the method_8608 side never toggles; only the other side writes
        // state below.
        if (level.method_8608()) {
            return class_1269.field_5812;
        }
        if (this.redstoneOnly) {
            return class_1269.field_21466;
        }
        // Hand toggles flip OPEN only; redstoneOnly has already returned above.
        toggle(state, level, pos);
        return class_1269.field_21466;
    }

    private void toggle(class_2680 state, class_1937 level, class_2338 pos) {
        boolean newOpen = !state.method_11654(OPEN);
        // POWERED keeps the current signal, so a later neighbour update sees no power edge.
        class_2680 newState = state.method_11657(OPEN, newOpen);
        // beginAnimation is called only after the new state has been written.
        level.method_8652(pos, newState, 3);
        class_2586 be = level.method_8321(pos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            sbe.beginAnimation();
        }
        playTrapdoorSound(level, pos, newOpen);
    }

    /**
     * Skips redstoneOnly, so an unlock toggles even a redstone-only trapdoor. It returns early if
     * the block at pos is no longer an AnimatedTrapdoorBlock.
     */
    public void toggleAfterDigicodeUnlock(class_1937 level, class_2338 pos, class_1657 player) {
        if (level.method_8608()) {
            return;
        }
        class_2680 state = level.method_8320(pos);
        if (!(state.method_26204() instanceof AnimatedTrapdoorBlock)) {
            return;
        }
        toggle(state, level, pos);
    }

    protected float getAnimationSpeedOpen() {
        return DEFAULT_ANIM_SPEED;
    }

    protected float getAnimationSpeedClose() {
        return DEFAULT_ANIM_SPEED;
    }

    protected class_3414 getOpenSound() {
        return ironSounds ? class_3417.field_15082 : class_3417.field_14932;
    }

    protected class_3414 getCloseSound() {
        return ironSounds ? class_3417.field_15131 : class_3417.field_15080;
    }

    /**
     * Plays at pos in category field_15245, volume 1 and pitch 1, choosing the sound from the new
     * open state.
     */
    protected void playTrapdoorSound(class_1937 level, class_2338 pos, boolean nowOpen) {
        level.method_8396(null, pos, nowOpen ? this.getOpenSound() : this.getCloseSound(), class_3419.field_15245, 1.0F,
                1.0F);
    }

    /**
     * Acts only on an edge between the current power and POWERED, then sets both properties to the
     * power. Example: a hand-opened door (OPEN true, POWERED false) that gains power stays open,
     * becomes POWERED and restarts its animation. A later loss of power closes it regardless of
     * how it was opened.
     */
    public static void applyNeighborRedstonePulse(class_1937 level, class_2338 pos, class_2680 state) {
        if (!(state.method_26204() instanceof AnimatedTrapdoorBlock block)) {
            return;
        }
        boolean poweredNow = level.method_49803(pos);
        boolean poweredBefore = state.method_11654(POWERED);
        if (poweredNow == poweredBefore) {
            return;
        }
        class_2680 newState = state.method_11657(POWERED, poweredNow).method_11657(OPEN, poweredNow);
        level.method_8652(pos, newState, 3);
        class_2586 be = level.method_8321(pos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            sbe.beginAnimation();
        }
        block.playTrapdoorSound(level, pos, poweredNow);
    }

    /**
     * HALF field_12619 survives if the block above passes method_26206 on its field_11033 face or
     * the block below does on field_11036; the other half needs the block below.
     */
    @Override
    public boolean method_9558(class_2680 state, class_4538 level, class_2338 pos) {
        class_2760 half = state.method_11654(HALF);
        if (half == class_2760.field_12619) {
            class_2338 above = pos.method_10084();
            class_2680 aboveState = level.method_8320(above);
            return aboveState.method_26206(level, above, class_2350.field_11033)
                    || level.method_8320(pos.method_10074()).method_26206(level, pos.method_10074(), class_2350.field_11036);
        }
        class_2338 below = pos.method_10074();
        return level.method_8320(below).method_26206(level, below, class_2350.field_11036);
    }

    /**
     * Updates caused by another AnimatedTrapdoorBlock are ignored, so one trapdoor's state write
     * does not re-run the power check on the trapdoors next to it.
     */
    @Override
    protected void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 block, class_2338 fromPos,
            boolean isMoving) {
        super.method_9612(state, level, pos, block, fromPos, isMoving);
        if (block instanceof AnimatedTrapdoorBlock) {
            return;
        }
        applyNeighborRedstonePulse(level, pos, state);
    }

    /**
     * Same render type for every state.
     */
    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11456;
    }

    /**
     * Scales the shapes: 1.0 is one cell, and 2.0 gives boxes 32 sixteenths wide.
     */
    protected double getShapeExtent() {
        return 1.0;
    }

    private static float readAnimProgress(class_1922 level, class_2338 pos) {
        return readAnimProgress(level, pos, level.method_8320(pos));
    }

    // Snaps the progress to the fully open/closed end when it lags behind the OPEN state.
    static float readAnimProgress(class_1922 level, class_2338 pos, class_2680 state) {
        // The method_28498 check treats a state without OPEN as closed instead of failing on the
        // read.
        boolean open = state.method_28498(OPEN) && state.method_11654(OPEN);
        class_2586 be = level.method_8321(pos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            // Levels that are class_1937 use getProgressForHitbox; other readers fall back to
            // getProgress(0f).
            float p = level instanceof class_1937 lvl
                    ? sbe.getProgressForHitbox(lvl)
                    : sbe.getProgress(0f);
            // Example: OPEN false with p 0.5 returns 0, and OPEN true with p 0.01 returns 1.
            if (!open && p > SHAPE_EPS) {
                return 0f;
            }
            if (open && p < SHAPE_EPS) {
                return 1f;
            }
            return p;
        }
        // With no SlidingDoorBlockEntity, progress is read straight from OPEN.
        return open ? 1f : 0f;
    }

    /**
     * A 3-thick slab at the top (13..16) for field_12619, else at the bottom (0..3); width
     * truncates, so extent 1.5 gives 24 and extent 1.03 gives 16.
     */
    private static class_265 closedShape(class_2760 half, double extent) {
        int s = (int) (16.0 * extent);
        return half == class_2760.field_12619
                ? class_2248.method_9541(0, 13, 0, s, 16, s)
                : class_2248.method_9541(0, 0, 0, s, 3, s);
    }

    /**
     * At extent up to 1 the cached boxes are used whatever the extent. Above 1 the slab keeps
     * thickness 3 while width and height scale, and facings without a case use the field_11034
     * layout.
     */
    private static class_265 openShapeForFacing(class_2350 facing, double extent) {
        if (extent <= 1.0) {
            return openShapeForFacing(facing);
        }
        int size = (int) (16.0 * extent);
        int slab = 3;
        return switch (facing) {
            case field_11039 -> class_2248.method_9541(size - slab, 0, 0, size, size, size);
            case field_11034 -> class_2248.method_9541(0, 0, 0, slab, size, size);
            case field_11043 -> class_2248.method_9541(0, 0, size - slab, size, size, size);
            case field_11035 -> class_2248.method_9541(0, 0, 0, size, size, slab);
            default -> class_2248.method_9541(0, 0, 0, slab, size, size);
        };
    }

    /**
     * field_11043 and any facing without a case get NORTH_OPEN_AABB.
     */
    private static class_265 openShapeForFacing(class_2350 facing) {
        return switch (facing) {
            case field_11039 -> WEST_OPEN_AABB;
            case field_11034 -> EAST_OPEN_AABB;
            case field_11035 -> SOUTH_OPEN_AABB;
            default -> NORTH_OPEN_AABB;
        };
    }

    /**
     * The angle depends only on progress, clamped to 0..1: 0.5 gives 45 degrees and 1.3 gives 90.
     */
    public static float trapdoorSwingAngleDegrees(class_2760 half, float progress) {
        return class_3532.method_15363(progress, 0f, 1f) * 90f;
    }

    /**
     * Same box as closedShape in 0..1 units but without integer truncation, so extent 1.03 gives
     * width 1.03 here and 1.0 there.
     */
    static class_238 closedAabb01(class_2760 half, double extent) {
        return half == class_2760.field_12619
                ? new class_238(0, 13.0 / 16.0, 0, extent, 1, extent)
                : new class_238(0, 0, 0, extent, 3.0 / 16.0, extent);
    }

    /**
     * Example: p 0.99 passes 1 - 0.02 and gives the open slab, p 0.01 the closed slab, and p 0.5
     * the class_259.method_1073 shape.
     */
    protected class_265 shapeForState(class_2680 state, class_1922 level, class_2338 pos) {
        float p = class_3532.method_15363(readAnimProgress(level, pos, state), 0f, 1f);
        class_2760 half = state.method_11654(HALF);
        class_2350 facing = state.method_11654(FACING);
        double extent = this.getShapeExtent();
        if (p >= 1f - SHAPE_EPS) {
            return AnimatedTrapdoorBlock.openShapeForFacing(facing, extent);
        }
        if (p <= SHAPE_EPS) {
            return AnimatedTrapdoorBlock.closedShape(half, extent);
        }
        return class_259.method_1073();
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return this.shapeForState(state, level, pos);
    }

    /**
     * While closed this is the main shape. While open, a progress strictly between the ends gives
     * class_259.method_1073; otherwise the main shape is used.
     */
    @Override
    public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        if (!state.method_11654(OPEN)) {
            return this.method_9530(state, level, pos, context);
        }
        float p = class_3532.method_15363(readAnimProgress(level, pos, state), 0f, 1f);
        if (p > SHAPE_EPS && p < 1f - SHAPE_EPS) {
            return class_259.method_1073();
        }
        return this.method_9530(state, level, pos, context);
    }

    @Override
    public class_265 method_9584(class_2680 state, class_1922 level, class_2338 pos) {
        return this.interactionShapeForState(state, level, pos);
    }

    /**
     * For extents above 1 with the door open and progress past SHAPE_EPS, the result is the
     * method_1084 union of the current shape and the closed footprint, so it covers both
     * positions.
     */
    protected class_265 interactionShapeForState(class_2680 state, class_1922 level, class_2338 pos) {
        if (!state.method_11654(OPEN)) {
            return this.shapeForState(state, level, pos);
        }
        class_265 shape = this.shapeForState(state, level, pos);
        double extent = this.getShapeExtent();
        if (extent <= 1.0) {
            return shape;
        }
        float p = class_3532.method_15363(readAnimProgress(level, pos, state), 0f, 1f);
        if (p <= SHAPE_EPS) {
            return shape;
        }
        return class_259.method_1084(shape, AnimatedTrapdoorBlock.closedShape(state.method_11654(HALF), extent));
    }

    /**
     * Only FACING rotates; HALF, OPEN and the other properties are kept.
     */
    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rot) {
        return state.method_11657(FACING, rot.method_10503(state.method_11654(FACING)));
    }

    /**
     * Mirroring turns into a rotation from method_10345 applied to FACING.
     */
    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return this.method_9598(state, mirror.method_10345(state.method_11654(FACING)));
    }

    /**
     * A WATERLOGGED state reports field_15910 from method_15729(false); others use the parent's
     * fluid.
     */
    @Override
    public class_3610 method_9545(class_2680 state) {
        return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 level,
            class_2338 pos, class_2338 neighborPos) {
        // A waterlogged block schedules a field_15910 tick after method_15789 ticks on every
        // neighbour change.
        if (state.method_11654(WATERLOGGED)) {
            level.method_39281(pos, class_3612.field_15910, class_3612.field_15910.method_15789(level));
        }
        // When method_26184 fails the block becomes field_10124's default state, whichever
        // neighbour changed.
        if (!state.method_26184(level, pos)) {
            return class_2246.field_10124.method_9564();
        }
        return state;
    }

    /**
     * Types field_50 and field_51 pass only while OPEN, field_48 only while WATERLOGGED, and every
     * other type is refused.
     */
    @Override
    public boolean method_9516(class_2680 state, class_10 type) {
        return switch (type) {
            case field_50, field_51 -> state.method_11654(OPEN);
            case field_48 -> state.method_11654(WATERLOGGED);
            default -> false;
        };
    }

    /**
     * Every placed state gets a fresh SlidingDoorBlockEntity.
     */
    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new SlidingDoorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state,
            class_2591<T> type) {
        // The cast in the ticker relies on this type check; other block entity types get null and
        // no ticker.
        if (type == WelrotorDoorReborn.SLIDING_DOOR_BE.get()) {
            return (lvl, p, st, be) -> SlidingDoorBlockEntity.tick(lvl, p, st, (SlidingDoorBlockEntity) be);
        }
        return null;
    }

    /**
     * Passes the same state as old and new with flag 2, so neighbours are told of a change without
     * any property changing.
     */
    static void notifyTrapdoorShapeChanged(class_1937 level, class_2338 pos, class_2680 state) {
        level.method_8413(pos, state, state, 2);
    }
}
