/*
 * Implements a two-cell hinged door whose lower half carries a SlidingDoorBlockEntity holding the
 * swing animation and factory settings, while the upper half carries only block state. Player use,
 * digicode unlock and redstone pulses first resolve to the lower cell, then write OPEN and POWERED
 * to both cells; a player toggle or digicode unlock also carries a mirrored neighbour door along.
 * Shape queries read the block entity's progress, snap it near rest, and rotate a 3/16-thick slab
 * about a hinge pivot, falling back to the open pose and then the closed slab when the rotated box
 * leaves the cell. Static overloads expose the same panel math, including the factory custom-model
 * pivot, each shorter form delegating with default values to a wider one.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import org.jetbrains.annotations.Nullable;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_9334;
import net.minecraft.class_2487;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_9062;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_9279;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2343;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_5558;
import net.minecraft.class_2591;
import net.minecraft.class_4970;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2753;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_2754;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_10;
import net.minecraft.class_238;
import net.minecraft.class_3965;
import net.minecraft.class_3726;
import net.minecraft.class_259;
import net.minecraft.class_265;

/**
 * Hinged double-block door (compact vanilla-style hitboxes) with {@link SlidingDoorBlockEntity}. Subclasses choose
 * redstone-only operation and wood or iron sounds.
 * <p>Door panels use a <strong>3/16</strong> collision strip so the hinged geometry matches vanilla doors.</p>
 */
public class AnimatedHingedDoorBlock extends class_2248 implements class_2343 {
    public static final class_2753 FACING = class_2741.field_12481;
    public static final class_2746 OPEN = class_2741.field_12537;
    public static final class_2746 POWERED = class_2741.field_12484;
    public static final class_2754<class_2756> HALF = class_2741.field_12533;
    public static final class_2754<class_2750> HINGE = class_2741.field_12520;
    public static final class_2746 WATERLOGGED = class_2741.field_12508;
    /**
     * Closed-panel thickness in sixteenths of a block. Only the closed fallback in
     * animatedDoorStretchedHalfLerped reads it; the unit-cube helpers hard-code the same thickness
     * as 0.1875, and doorHalfShapeVanillaSized hard-codes it as 3.0.
     */
    private static final double DOOR_THICKNESS_VOX = 3.0;

    /**
     * When set, player use stops with field_21466 before toggling. Redstone pulses and
     * toggleAfterDigicodeUnlock do not read this flag, and the digicode screen still opens because
     * that check runs first.
     */
    private final boolean redstoneOnly;
    /**
     * Chooses iron over wood sounds, but only in the last fallback of playDoorSound, after the
     * factory sound pack and the custom sound pair.
     */
    private final boolean ironSounds;

    public boolean isRedstoneOnlyDoor() {
        return redstoneOnly;
    }

    /**
     * Progress step per tick while opening; 0.15 is the speed the block entity uses for a plain
     * hinged door. Subclasses with their own timing override both speeds.
     */
    public float getAnimationSpeedOpen() {
        return 0.15f;
    }

    public float getAnimationSpeedClose() {
        return 0.15f;
    }

    /**
     * On normal placement the default state registered here is replaced, because method_9605 sets
     * every property explicitly.
     */
    public AnimatedHingedDoorBlock(class_4970.class_2251 properties, boolean redstoneOnly, boolean ironSounds) {
        super(properties);
        this.redstoneOnly = redstoneOnly;
        this.ironSounds = ironSounds;
        method_9590(
                this.field_10647
                        .method_11664()
                        .method_11657(FACING, class_2350.field_11043)
                        .method_11657(OPEN, false)
                        .method_11657(POWERED, false)
                        .method_11657(HALF, class_2756.field_12607)
                        .method_11657(HINGE, class_2750.field_12588)
                        .method_11657(WATERLOGGED, false));
    }

    /**
     * Builds the placement state in stages. It refuses when there is no room for the upper half,
     * borrows FACING and the default hinge from class_2246.field_10149's own placement, and
     * adjusts the hinge to meet a neighbouring door. Factory item data then gets the last word on
     * the hinge. A null return cancels the placement.
     */
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_2338 pos = ctx.method_8037();
        class_1937 level = ctx.method_8045();
        // If method_31600() returns H, a lower half at Y = H − 1 is refused, so the highest
        // accepted lower half sits at H − 2 with its upper half at H − 1.
        if (pos.method_10264() >= level.method_31600() - 1) {
            return null;
        }
        // The upper cell must pass method_26166 for this context now, because method_9567 later
        // writes the upper half there without checking again.
        if (!level.method_8320(pos.method_10084()).method_26166(ctx)) {
            return null;
        }
        // A null from the borrowed placement also cancels this one.
        class_2680 vanillaDoor = class_2246.field_10149.method_9605(ctx);
        if (vanillaDoor == null) {
            return null;
        }
        // Read with class_2323's keys because this state belongs to the borrowed block, not to
        // this one.
        class_2350 facing = vanillaDoor.method_11654(class_2323.field_10938);
        class_2750 hinge = vanillaDoor.method_11654(class_2323.field_10941);
        class_2680 ccwState = level.method_8320(pos.method_10093(facing.method_10160()));
        class_2680 cwState = level.method_8320(pos.method_10093(facing.method_10170()));
        // A neighbour counts only if method_27852(this) holds, it is a lower half, and it has the
        // same FACING.
        boolean partnerCcw = ccwState.method_27852(this)
                && ccwState.method_11654(HALF) == class_2756.field_12607
                && ccwState.method_11654(FACING) == facing;
        boolean partnerCw = cwState.method_27852(this)
                && cwState.method_11654(HALF) == class_2756.field_12607
                && cwState.method_11654(FACING) == facing;
        // Exactly one partner decides the hinge; with partners on both sides or on neither, the
        // borrowed hinge stays. The chosen value makes findDoubleDoorPartnerLower, run on the new
        // door, search toward that neighbour: field_12586 searches the method_10160 side and
        // field_12588 the method_10170 side.
        if (partnerCcw && !partnerCw) {
            hinge = class_2750.field_12586;
        } else if (partnerCw && !partnerCcw) {
            hinge = class_2750.field_12588;
        }
        class_1799 held = ctx.method_8041();
        // Factory item data overrides both the borrowed hinge and the neighbour-derived hinge. The
        // text is matched ignoring case, and a missing or unrecognised factoryHinge leaves the
        // hinge as it was.
        if (DoorFactoryItemData.hasFactoryData(held)) {
            // The compound is read from the stack's class_9334.field_49628 component under the key
            // WelrotorDoorFactory, and only after hasFactoryData has approved the stack.
            class_2487 factory = held.method_57825(class_9334.field_49628, class_9279.field_49302)
                    .method_57461()
                    .method_10562("WelrotorDoorFactory");
            // 8 = string tag type
            if (factory.method_10573("factoryHinge", 8)) {
                String h = factory.method_10558("factoryHinge");
                if ("LEFT".equalsIgnoreCase(h)) {
                    hinge = class_2750.field_12588;
                } else if ("RIGHT".equalsIgnoreCase(h)) {
                    hinge = class_2750.field_12586;
                }
            }
        }
        // Only this cell's fluid decides; the upper half checks its own cell in method_9567.
        boolean waterlogged = level.method_8316(pos).method_15772() == class_3612.field_15910;
        return this.method_9564()
                .method_11657(FACING, facing)
                .method_11657(OPEN, false)
                .method_11657(POWERED, false)
                .method_11657(HALF, class_2756.field_12607)
                .method_11657(HINGE, hinge)
                .method_11657(WATERLOGGED, waterlogged);
    }

    @Override
    protected void method_9515(class_2689.class_2690<net.minecraft.class_2248, class_2680> builder) {
        builder.method_11667(FACING, OPEN, POWERED, HALF, HINGE, WATERLOGGED);
    }

    /**
     * Use with an item in hand runs the same logic as empty-hand use, so the held item never
     * changes the toggle; only the result type is converted.
     */
    @Override
    protected class_9062 method_55765(
            class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        return mapHingedToItemResult(method_55766(state, level, pos, player, hit));
    }

    /**
     * Converts three values by identity, then falls back on method_23665(). The mapping is
     * field_5814 to field_47733, field_5811 to field_47731 and field_21466 to field_47729. Any
     * other value passing method_23665() gives field_47728, and the rest give field_47731.
     */
    private static class_9062 mapHingedToItemResult(class_1269 result) {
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

    /**
     * Resolves the clicked cell to its lower half, then decides in order. A closed door whose
     * block entity has a factory code opens the digicode screen on the method_8608 side and
     * returns field_5812 without toggling. Otherwise the method_8608 side returns field_5812
     * unchanged, and a redstone-only door returns field_21466. In the remaining case the column
     * and any mirrored partner flip OPEN, their animations restart, and one sound plays.
     */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        class_2338 lowerPos = pos;
        class_2680 lowerState = state;
        if (state.method_11654(HALF) == class_2756.field_12609) {
            class_2338 below = pos.method_10074();
            class_2680 belowState = level.method_8320(below);
            // An upper half without this block's lower half directly below returns field_5811 and
            // changes nothing.
            if (!belowState.method_27852(this) || belowState.method_11654(HALF) != class_2756.field_12607) {
                return class_1269.field_5811;
            }
            lowerPos = below;
            lowerState = belowState;
        }
        class_2586 gateBe = level.method_8321(lowerPos);
        // Only a closed door is gated by the code; an open one falls through and is closed by an
        // ordinary click.
        if (gateBe instanceof SlidingDoorBlockEntity sbeGate && sbeGate.hasFactoryCode() && !lowerState.method_11654(OPEN)) {
            if (level.method_8608()) {
                DigicodeGuiDispatcher.openClient(lowerPos);
            }
            return class_1269.field_5812;
        }
        if (level.method_8608()) {
            return class_1269.field_5812;
        }
        if (redstoneOnly) {
            return class_1269.field_21466;
        }
        // Both columns get the same target, taken from this door's OPEN, so a pair that was out of
        // step is forced into one state.
        boolean open = lowerState.method_11654(OPEN);
        boolean newOpen = !open;
        // POWERED is rewritten from the live signal of both cells, so
        // applyNeighborRedstonePulseLower later compares against the signal level at the time of
        // the click.
        boolean signal = level.method_49803(lowerPos) || level.method_49803(lowerPos.method_10084());
        applyOpenStateToDoorColumn(level, lowerPos, lowerState, newOpen, signal);
        class_2338 partnerLower = findDoubleDoorPartnerLower(level, lowerPos, lowerState);
        if (partnerLower != null) {
            class_2680 partnerState = level.method_8320(partnerLower);
            // The partner also takes this door's signal rather than its own.
            applyOpenStateToDoorColumn(level, partnerLower, partnerState, newOpen, signal);
        }
        // Animations start only after both columns are written; a cell without a
        // SlidingDoorBlockEntity is skipped.
        class_2586 be = level.method_8321(lowerPos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            sbe.beginAnimation();
        }
        if (partnerLower != null) {
            class_2586 be2 = level.method_8321(partnerLower);
            if (be2 instanceof SlidingDoorBlockEntity sbe2) {
                sbe2.beginAnimation();
            }
        }
        // A pair plays one sound, not two. It plays at lowerPos when
        // lowerPos.method_10265(partnerLower) <= 0, otherwise at the partner.
        class_2338 soundPos = lowerPos;
        if (partnerLower != null) {
            soundPos = lowerPos.method_10265(partnerLower) <= 0 ? lowerPos : partnerLower;
        }
        playDoorSound(level, soundPos, newOpen);
        return class_1269.field_5812;
    }

    /**
     * Sets {@link #OPEN} and {@link #POWERED} on both halves of the door column (lower + upper).
     */
    public void applyOpenStateToDoorColumn(class_1937 level, class_2338 lowerPos, class_2680 lowerState, boolean newOpen, boolean signal) {
        class_2680 newLower = lowerState.method_11657(OPEN, newOpen).method_11657(POWERED, signal);
        level.method_8652(lowerPos, newLower, 3);
        class_2338 above = lowerPos.method_10084();
        class_2680 upper = level.method_8320(above);
        // The upper cell is written only while it still holds this block's upper half, so a broken
        // column changes only its lower cell.
        if (upper.method_27852(this) && upper.method_11654(HALF) == class_2756.field_12609) {
            level.method_8652(
                    above,
                    upper.method_11657(OPEN, newOpen).method_11657(POWERED, signal),
                    3);
        }
    }

    /**
     * Toggles the door (and its double-door partner) after a digicode unlock, regardless of the redstone-only flag.
     */
    public void toggleAfterDigicodeUnlock(class_1937 level, class_2338 lowerPos, class_1657 player) {
        // Does nothing when method_8608() is true, or when the position no longer holds this
        // block's lower half. Otherwise the steps match the toggle branch of method_55766, without
        // the code gate or the redstoneOnly check.
        if (level.method_8608()) {
            return;
        }
        class_2680 lowerState = level.method_8320(lowerPos);
        if (!lowerState.method_27852(this)) {
            return;
        }
        if (lowerState.method_11654(HALF) != class_2756.field_12607) {
            return;
        }
        boolean newOpen = !lowerState.method_11654(OPEN);
        boolean signal = level.method_49803(lowerPos) || level.method_49803(lowerPos.method_10084());
        applyOpenStateToDoorColumn(level, lowerPos, lowerState, newOpen, signal);
        class_2338 partnerLower = findDoubleDoorPartnerLower(level, lowerPos, lowerState);
        if (partnerLower != null) {
            class_2680 partnerState = level.method_8320(partnerLower);
            applyOpenStateToDoorColumn(level, partnerLower, partnerState, newOpen, signal);
        }
        class_2586 be = level.method_8321(lowerPos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            sbe.beginAnimation();
        }
        if (partnerLower != null) {
            class_2586 be2 = level.method_8321(partnerLower);
            if (be2 instanceof SlidingDoorBlockEntity sbe2) {
                sbe2.beginAnimation();
            }
        }
        // Uses the same one-sound choice for a pair as method_55766.
        class_2338 soundPos = lowerPos;
        if (partnerLower != null) {
            soundPos = lowerPos.method_10265(partnerLower) <= 0 ? lowerPos : partnerLower;
        }
        playDoorSound(level, soundPos, newOpen);
    }

    /**
     * Finds the lower half of the adjacent mirrored panel for a leaf-style double-door pair, or {@code null}.
     */
    private class_2338 findDoubleDoorPartnerLower(class_1922 level, class_2338 lowerPos, class_2680 lowerState) {
        class_2350 facing = lowerState.method_11654(FACING);
        class_2750 hinge = lowerState.method_11654(HINGE);
        // Only one neighbour is examined, on the side chosen by this door's hinge. It must be this
        // block's lower half with the same FACING and the other HINGE value, so two side-by-side
        // doors with the same hinge are not paired.
        class_2350 toPartner = hinge == class_2750.field_12586 ? facing.method_10160() : facing.method_10170();
        class_2338 side = lowerPos.method_10093(toPartner);
        class_2680 s = level.method_8320(side);
        if (!s.method_27852(this) || s.method_11654(HALF) != class_2756.field_12607) {
            return null;
        }
        if (s.method_11654(FACING) != facing || s.method_11654(HINGE) == hinge) {
            return null;
        }
        return side;
    }

    /**
     * A custom sound is used only when both this method and getCustomDoorCloseSound return
     * non-null; overriding just one leaves the vanilla sounds in place.
     */
    @Nullable
    protected class_3414 getCustomDoorOpenSound() {
        return null;
    }

    @Nullable
    protected class_3414 getCustomDoorCloseSound() {
        return null;
    }

    /**
     * Optional hook for subclasses; does nothing by default.
     */
    protected void playDoorFullyClosedSound(class_1937 level, class_2338 lowerPos) {}

    /**
     * Picks one sound source in priority order. First comes the factory sound pack on the block
     * entity at pos, unless it is FROM_BLOCK; then the custom open and close pair; then
     * DoorSoundPlayback.playVanillaWoodOrIron with ironSounds. Callers pass a lower-half position,
     * the only cell that has a block entity to hold a pack.
     */
    private void playDoorSound(class_1937 level, class_2338 pos, boolean nowOpen) {
        class_2586 beSound = level.method_8321(pos);
        if (beSound instanceof SlidingDoorBlockEntity sbe) {
            DoorFactorySoundPack pack = sbe.getFactorySoundPack();
            if (pack != DoorFactorySoundPack.FROM_BLOCK) {
                DoorSoundPlayback.playFactoryPack(level, pos, pack, nowOpen);
                return;
            }
        }
        class_3414 customOpen = getCustomDoorOpenSound();
        class_3414 customClose = getCustomDoorCloseSound();
        if (customOpen != null && customClose != null) {
            level.method_8396(null, pos, nowOpen ? customOpen : customClose, class_3419.field_15245, 1.0F, 1.0F);
            return;
        }
        DoorSoundPlayback.playVanillaWoodOrIron(level, pos, nowOpen, ironSounds);
    }

    /** Re-entrancy guard for {@link #applyNeighborRedstonePulse}. */
    private static final ThreadLocal<Integer> HINGED_PULSE_DEPTH = ThreadLocal.withInitial(() -> 0);
    /**
     * A pulse whose block updates call applyNeighborRedstonePulse again is cut off once eight
     * calls are active on one thread. Because the counter is a ThreadLocal, separate threads do
     * not count against each other.
     */
    private static final int HINGED_PULSE_MAX_DEPTH = 8;

    /**
     * Applies a neighbour redstone change to <strong>any</strong> <code>AnimatedHingedDoorBlock</code> subclass,
     * resolving an upper half to its lower half first.
     */
    public static void applyNeighborRedstonePulse(class_1937 level, class_2338 pos, class_2680 state) {
        // Any state whose block is not an AnimatedHingedDoorBlock is ignored, so callers can pass
        // neighbour states without checking them.
        if (!(state.method_26204() instanceof AnimatedHingedDoorBlock block)) {
            return;
        }
        // The counter is restored in finally to the value read here, so neither early returns nor
        // exceptions inside leave it raised.
        int d = HINGED_PULSE_DEPTH.get();
        if (d >= HINGED_PULSE_MAX_DEPTH) {
            return;
        }
        HINGED_PULSE_DEPTH.set(d + 1);
        try {
            class_2338 workPos = pos;
            class_2680 workState = state;
            if (workState.method_11654(HALF) == class_2756.field_12609) {
                class_2338 below = workPos.method_10074();
                class_2680 belowState = level.method_8320(below);
                // Requires the same block instance below, not just any door subclass; an upper
                // half with nothing matching below is left alone.
                if (belowState.method_26204() != block || belowState.method_11654(HALF) != class_2756.field_12607) {
                    return;
                }
                workPos = below;
                workState = belowState;
            }
            applyNeighborRedstonePulseLower(level, workPos, workState, block);
        } finally {
            HINGED_PULSE_DEPTH.set(d);
        }
    }

    /**
     * Acts only when the combined signal of the two cells differs from the stored POWERED, so
     * repeated updates at a steady level do nothing. The open target follows the signal and is
     * flipped when the block entity reports factory inversion. Example: with POWERED false and a
     * signal arriving, a non-inverted door gets OPEN true and an inverted one gets OPEN false.
     * Unlike a player toggle, no partner door is looked up here.
     */
    private static void applyNeighborRedstonePulseLower(class_1937 level, class_2338 pos, class_2680 state, AnimatedHingedDoorBlock block) {
        boolean poweredNow = level.method_49803(pos) || level.method_49803(pos.method_10084());
        boolean poweredBefore = state.method_11654(POWERED);
        if (poweredNow == poweredBefore) {
            return;
        }
        boolean inverted = false;
        class_2586 be = level.method_8321(pos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            inverted = sbe.isFactoryRedstoneInverted();
        }
        boolean openTarget = inverted ? !poweredNow : poweredNow;
        class_2680 newLower = state.method_11657(POWERED, poweredNow).method_11657(OPEN, openTarget);
        level.method_8652(pos, newLower, 3);
        class_2338 above = pos.method_10084();
        class_2680 upper = level.method_8320(above);
        if (upper.method_26204() == block && upper.method_11654(HALF) == class_2756.field_12609) {
            level.method_8652(
                    above,
                    upper.method_11657(POWERED, poweredNow).method_11657(OPEN, openTarget),
                    3);
        }
        // The animation started here belongs to the block entity read before the state writes.
        if (be instanceof SlidingDoorBlockEntity sbe) {
            sbe.beginAnimation();
        }
        // The sound follows the open target, so an inverted door that loses power plays the open
        // sound.
        block.playDoorSound(level, pos, openTarget);
    }

    /**
     * Completes placement. It writes the upper half above with HALF field_12609 and that cell's
     * own WATERLOGGED, copying the other properties from the placed state. It then copies the
     * stack's factory data onto the new lower block entity, if that is a SlidingDoorBlockEntity.
     */
    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
        class_2338 above = pos.method_10084();
        boolean waterlogged = level.method_8316(above).method_15772() == class_3612.field_15910;
        level.method_8652(
                above,
                state.method_11657(HALF, class_2756.field_12609).method_11657(WATERLOGGED, waterlogged),
                3
        );
        class_2586 placedBe = level.method_8321(pos);
        if (placedBe instanceof SlidingDoorBlockEntity sbe) {
            DoorFactoryItemData.applyToBlockEntity(stack, sbe);
        }
    }

    /**
     * Runs only when the block itself changes, not for property updates such as OPEN toggles. It
     * then removes the other half with method_8650(otherPos, false), provided that cell still
     * holds this block's opposite half, and only then calls the superclass.
     */
    @Override
    public void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        if (state.method_26204() != newState.method_26204()) {
            class_2756 half = state.method_11654(HALF);
            class_2338 otherPos = half == class_2756.field_12607 ? pos.method_10084() : pos.method_10074();
            class_2680 other = level.method_8320(otherPos);
            if (other.method_26204() == this && other.method_11654(HALF) != half) {
                level.method_8650(otherPos, false);
            }
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    /**
     * The outline follows swingProgress, which on the method_8608 side uses hitbox progress.
     * Collision in method_9549 follows collisionSwingProgress instead, so the two shapes can
     * differ mid-swing.
     */
    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return vanillaDoorHalfShapeForState(state, level, pos, swingProgress(state, level, pos));
    }

    /**
     * Covers both halves in this cell's coordinates, so the whole door can be picked from either
     * cell.
     */
    @Override
    public class_265 method_9584(class_2680 state, class_1922 level, class_2338 pos) {
        return animatedDoorInteractionShapeForState(state, level, pos, swingProgress(state, level, pos));
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return vanillaDoorHalfShapeForState(state, level, pos, collisionSwingProgress(state, level, pos));
    }

    /**
     * The column counts as open when this cell, the lower cell, or (for a lower half) the cell
     * above has OPEN set; cells holding another block are ignored. A null level, or a state
     * without HALF, falls back to this state's own flag.
     */
    private static boolean doorColumnOpen(class_2680 state, class_1922 level, class_2338 pos) {
        if (!state.method_28498(OPEN)) {
            return false;
        }
        boolean open = state.method_11654(OPEN);
        if (level == null || !state.method_28498(HALF)) {
            return open;
        }
        class_2338 lower = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
        class_2680 lowerState = level.method_8320(lower);
        if (lowerState.method_27852(state.method_26204()) && lowerState.method_28498(OPEN)) {
            open = open || lowerState.method_11654(OPEN);
        }
        if (state.method_11654(HALF) == class_2756.field_12607) {
            class_2680 upperState = level.method_8320(pos.method_10084());
            if (upperState.method_27852(state.method_26204()) && upperState.method_28498(OPEN)) {
                open = open || upperState.method_11654(OPEN);
            }
        }
        return open;
    }

    /**
     * Same lookup as {@link #doorColumnOpen}, but returns the lower-half {@link class_2680}
     * so {@link #FACING} and {@link #HINGE} match the door column even when {@code state} is the upper half.
     */
    private static class_2680 doorColumnRefState(class_2680 state, class_1922 level, class_2338 pos) {
        if (level == null || !state.method_28498(HALF)) {
            return state;
        }
        class_2338 lower = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
        class_2680 ref = level.method_8320(lower);
        // Falls back to the given state when the lower cell holds another block or lacks FACING or
        // HINGE.
        if (ref.method_27852(state.method_26204()) && ref.method_28498(FACING) && ref.method_28498(HINGE)) {
            return ref;
        }
        return state;
    }

    /** Whether the door column should use the open/rotated shape (vanilla OPEN or partial swing). */
    private static boolean doorOpenForShape(class_2680 state, class_1922 level, class_2338 pos) {
        if (!state.method_28498(OPEN)) {
            return false;
        }
        if (state.method_11654(OPEN)) {
            return true;
        }
        return doorColumnOpen(state, level, pos);
    }

    /**
     * Clamps the block-entity progress and snaps near-rest values to the end matching the open flag
     * (open: below 0.02 becomes 1; closed: above 0.98 becomes 0).
     */
    private static float resolveSwingProgress(boolean open, float progress) {
        // Example: open with progress −0.3 clamps to 0 and then snaps to 1; closed with 0.99 snaps
        // to 0; open with 0.5 stays 0.5.
        float p = class_3532.method_15363(progress, 0.0F, 1.0F);
        if (open) {
            return p < 0.02F ? 1.0F : p;
        }
        return p > 0.98F ? 0.0F : p;
    }

    private static float doorSwingProgressForShape(class_2680 state, class_1922 level, class_2338 pos, float progress) {
        return resolveSwingProgress(doorOpenForShape(state, level, pos), progress);
    }

    /**
     * Rotated panel half for the column's facing and hinge; if that is empty, falls back to the closed
     * {@link #DOOR_THICKNESS_VOX} slab near 0 or to the fully open pose.
     */
    private static class_265 animatedDoorStretchedHalfLerped(class_2680 state, class_1922 level, class_2338 pos, class_2756 half, float p) {
        // FACING and HINGE come from the lower cell even for the upper half, so both halves rotate
        // about the same pivot.
        class_2680 ref = doorColumnRefState(state, level, pos);
        class_2350 facing = ref.method_11654(FACING);
        class_2750 hinge = ref.method_11654(HINGE);
        float progress = class_3532.method_15363(p, 0f, 1f);
        // Uses the plain FACING slab with the custom-model flag off.
        class_265 rotated = hingedPanelHalfShape(facing, hinge, progress, half, false);
        if (!rotated.method_1110()) {
            return rotated;
        }
        // At or below the 0.01 mark, a rotated box for which method_1110() holds falls back to the
        // closed voxel slab; above it, to the fully open pose.
        if (progress <= 0.01f) {
            return closedDoorHalfShape(facing, DOOR_THICKNESS_VOX, half);
        }
        return hingedPanelHalfShape(facing, hinge, 1.0f, half, false);
    }

    private static class_265 vanillaDoorHalfShapeForState(class_2680 state, class_1922 level, class_2338 pos, float progress) {
        // Without HALF, the static full-height slab is chosen from OPEN alone and the progress is
        // ignored.
        if (!state.method_28498(HALF)) {
            return doorHalfShapeVanillaSized(
                    state.method_11654(FACING),
                    state.method_11654(HINGE),
                    state.method_11654(OPEN),
                    16.0D);
        }
        // Progress is resolved against the whole column's open state before the swing is applied.
        float p = doorSwingProgressForShape(state, level, pos, progress);
        return animatedDoorStretchedHalfLerped(state, level, pos, state.method_11654(HALF), p);
    }

    /**
     * Combined lower + upper panel shape for hitbox / highlight picking of the whole door.
     */
    private static class_265 animatedDoorInteractionShapeForState(class_2680 state, class_1922 level, class_2338 pos, float progress) {
        if (!state.method_28498(HALF)) {
            return vanillaDoorHalfShapeForState(state, level, pos, progress);
        }
        class_2338 lowerPos = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
        class_2338 upperPos = lowerPos.method_10084();
        // Both halves use the progress resolved for the clicked cell, so they swing as one.
        float p = doorSwingProgressForShape(state, level, pos, progress);
        class_265 lower = animatedDoorStretchedHalfLerped(state, level, lowerPos, class_2756.field_12607, p);
        class_265 upper = animatedDoorStretchedHalfLerped(state, level, upperPos, class_2756.field_12609, p);
        // For a lower half, the upper shape moves up one block. For an upper half, the union is
        // rebuilt with the lower shape moved down one block, so the result is always in the
        // clicked cell's coordinates.
        class_265 column = class_259.method_1084(lower, upper.method_1096(0.0D, 1.0D, 0.0D));
        if (state.method_11654(HALF) == class_2756.field_12609) {
            column = class_259.method_1084(lower.method_1096(0.0D, -1.0D, 0.0D), upper);
        }
        return column;
    }

    /**
     * Shorthand with all four factory flags false.
     */
    static class_265 hingedDoorFullHeightInteractionShape(
            class_2350 facing,
            class_2750 hinge,
            float progress,
            class_2756 halfInCell,
            boolean mirrorForRightModel) {
        return hingedDoorFullHeightInteractionShape(facing, hinge, progress, halfInCell, mirrorForRightModel, false, false, false, false);
    }

    /**
     * Full door column shape for picking (lower half + upper half, relative to the cell holding {@code halfInCell}).
     *
     * @param factoryFixedLeftPivot together with {@code mirrorForRightModel}, uses the factory custom-model pivot
     * @param factorySwingInverted opposite swing direction for the factory custom-model pivot
     */
    static class_265 hingedDoorFullHeightInteractionShape(
            class_2350 facing,
            class_2750 hinge,
            float progress,
            class_2756 halfInCell,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted) {
        return hingedDoorFullHeightInteractionShape(facing, hinge, progress, halfInCell, mirrorForRightModel, factoryFixedLeftPivot, factorySwingInverted, false, false);
    }

    static class_265 hingedDoorFullHeightInteractionShape(
            class_2350 facing,
            class_2750 hinge,
            float progress,
            class_2756 halfInCell,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted,
            boolean factoryPanelMirrored) {
        return hingedDoorFullHeightInteractionShape(facing, hinge, progress, halfInCell, mirrorForRightModel,
                factoryFixedLeftPivot, factorySwingInverted, factoryPanelMirrored, false);
    }

    /**
     * When mirrorForRightModel and factoryFixedLeftPivot are both set, the whole two-block box
     * comes from factoryCustomPivotFullDoorInteractionShape, lowered one block for an upper cell,
     * and the size check is skipped. Otherwise each half is built with the fallback panel and the
     * two are joined relative to halfInCell. augmentHingedInteractionIfTooSmall then handles a
     * result for which method_1110() holds.
     */
    static class_265 hingedDoorFullHeightInteractionShape(
            class_2350 facing,
            class_2750 hinge,
            float progress,
            class_2756 halfInCell,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted,
            boolean factoryPanelMirrored,
            boolean factoryNativeLeftRightModels) {
        if (mirrorForRightModel && factoryFixedLeftPivot) {
            // Inside this branch factoryFixedLeftPivot is true, so mirrorPanel equals
            // factoryPanelMirrored.
            boolean mirrorPanel = factoryPanelMirrored || (!factoryFixedLeftPivot && hinge == class_2750.field_12586);
            class_265 full = factoryCustomPivotFullDoorInteractionShape(
                    facing, progress, factorySwingInverted, mirrorPanel);
            if (halfInCell == class_2756.field_12609) {
                return full.method_1096(0.0D, -1.0D, 0.0D);
            }
            return full;
        }
        class_265 lower = hingedPanelHalfShapeWithFallback(
                facing, hinge, progress, class_2756.field_12607, mirrorForRightModel, factoryFixedLeftPivot, factorySwingInverted, factoryPanelMirrored, factoryNativeLeftRightModels);
        class_265 upper = hingedPanelHalfShapeWithFallback(
                facing, hinge, progress, class_2756.field_12609, mirrorForRightModel, factoryFixedLeftPivot, factorySwingInverted, factoryPanelMirrored, factoryNativeLeftRightModels);
        class_265 combined = halfInCell == class_2756.field_12607
                ? class_259.method_1084(lower, upper.method_1096(0.0D, 1.0D, 0.0D))
                : class_259.method_1084(lower.method_1096(0.0D, -1.0D, 0.0D), upper);
        return augmentHingedInteractionIfTooSmall(combined, progress, halfInCell);
    }

    /**
     * A shape for which method_1110() holds is replaced only past the 0.02 progress mark. The
     * replacement is the full 16 × 32 × 16 column, moved down one block for an upper cell; at or
     * below 0.02 the shape is returned as is.
     */
    private static class_265 augmentHingedInteractionIfTooSmall(class_265 shape, float progress, class_2756 halfInCell) {
        if (progress <= 0.02F || !shape.method_1110()) {
            return shape;
        }
        class_265 column = class_2248.method_9541(0, 0, 0, 16, 32, 16);
        if (halfInCell == class_2756.field_12609) {
            column = column.method_1096(0.0D, -1.0D, 0.0D);
        }
        return column;
    }

    /**
     * Interaction / ray-pick shape for the entire hinged door (both half-blocks), lower half at the origin.
     */
    public static class_265 hingedDoorInteractionShape(class_2350 facing, class_2750 hinge, float progress) {
        return hingedDoorInteractionShape(facing, hinge, progress, false);
    }

    public static class_265 hingedDoorInteractionShape(
            class_2350 facing, class_2750 hinge, float progress, boolean mirrorForRightModel) {
        return hingedDoorInteractionShape(facing, hinge, progress, mirrorForRightModel, false, false);
    }

    /**
     * The lower half is always laid out at the origin. Unlike the full-height variant, a result
     * for which method_1110() holds past the 0.01 mark becomes a single 16-voxel cube rather than
     * the two-block column. factoryPanelMirrored and factoryNativeLeftRightModels stay false here.
     */
    public static class_265 hingedDoorInteractionShape(
            class_2350 facing, class_2750 hinge, float progress, boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot, boolean factorySwingInverted) {
        class_265 lower = hingedPanelHalfShapeWithFallback(
                facing, hinge, progress, class_2756.field_12607, mirrorForRightModel, factoryFixedLeftPivot, factorySwingInverted);
        class_265 upper = hingedPanelHalfShapeWithFallback(
                facing, hinge, progress, class_2756.field_12609, mirrorForRightModel, factoryFixedLeftPivot, factorySwingInverted);
        class_265 shape = class_259.method_1084(lower, upper.method_1096(0.0D, 1.0D, 0.0D));
        if (shape.method_1110() && progress > 0.01F) {
            return class_2248.method_9541(0, 0, 0, 16, 16, 16);
        }
        return shape;
    }

    static class_265 hingedPanelHalfShapeWithFallback(class_2350 facing, class_2750 hinge, float progress, class_2756 half, boolean mirrorForRightModel) {
        return hingedPanelHalfShapeWithFallback(facing, hinge, progress, half, mirrorForRightModel, false, false);
    }

    static class_265 hingedPanelHalfShapeWithFallback(
            class_2350 facing,
            class_2750 hinge,
            float progress,
            class_2756 half,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted) {
        return hingedPanelHalfShapeWithFallback(facing, hinge, progress, half, mirrorForRightModel, factoryFixedLeftPivot, factorySwingInverted, false);
    }

    static class_265 hingedPanelHalfShapeWithFallback(
            class_2350 facing,
            class_2750 hinge,
            float progress,
            class_2756 half,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted,
            boolean factoryPanelMirrored) {
        return hingedPanelHalfShapeWithFallback(facing, hinge, progress, half, mirrorForRightModel, factoryFixedLeftPivot, factorySwingInverted, factoryPanelMirrored, false);
    }

    /**
     * With both custom-pivot flags set, the factory shape is returned as is. Otherwise, if
     * method_1110() holds for the first attempt, the panel is rebuilt at a snapped progress: below
     * 0.5 the closed pose (0), from 0.5 up the open pose (1). For example, 0.7 retries at 1.0.
     */
    static class_265 hingedPanelHalfShapeWithFallback(
            class_2350 facing,
            class_2750 hinge,
            float progress,
            class_2756 half,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted,
            boolean factoryPanelMirrored,
            boolean factoryNativeLeftRightModels) {
        if (mirrorForRightModel && factoryFixedLeftPivot) {
            return factoryCustomPivotPanelHalfShape(facing, progress, half, factorySwingInverted, factoryPanelMirrored);
        }
        class_265 shape = hingedPanelHalfShape(
                facing,
                hinge,
                progress,
                half,
                mirrorForRightModel,
                factoryFixedLeftPivot,
                factorySwingInverted,
                factoryPanelMirrored,
                factoryNativeLeftRightModels);
        if (!shape.method_1110()) {
            return shape;
        }
        float p = class_3532.method_15363(progress, 0f, 1f);
        return hingedPanelHalfShape(
                facing,
                hinge,
                p >= 0.5f ? 1.0f : 0f,
                half,
                mirrorForRightModel,
                factoryFixedLeftPivot,
                factorySwingInverted,
                factoryPanelMirrored,
                factoryNativeLeftRightModels);
    }

    /**
     * Swing progress for outline and interaction shapes; on the client the block entity's hitbox progress is used.
     */
    protected static float swingProgress(class_2680 state, class_1922 level, class_2338 pos) {
        // Without a level, only this state's OPEN flag counts, giving exactly 0 or 1.
        if (level == null) {
            return state.method_11654(OPEN) ? 1.0F : 0.0F;
        }
        boolean open = doorOpenForShape(state, level, pos);
        // The block entity is read from the lower cell because only lower halves create one.
        class_2338 lowerPos = state.method_28498(HALF) && state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
        class_2586 be = level.method_8321(lowerPos);

        if (be instanceof SlidingDoorBlockEntity sbe) {
            float p;
            // A class_1937 on the method_8608 side uses getProgressForHitbox. On the other side,
            // or for any other class_1922, getProgress(0.0F) is used.
            if (level instanceof class_1937 world) {
                if (!world.method_8608()) {
                    p = sbe.getProgress(0.0F);
                } else {
                    p = sbe.getProgressForHitbox(world);
                }
            } else {
                p = sbe.getProgress(0.0F);
            }
            return resolveSwingProgress(open, p);
        }
        // With no SlidingDoorBlockEntity at the lower cell, the shape is fully open or fully
        // closed according to the column's open state.
        return open ? 1.0F : 0.0F;
    }

    /**
     * Same as swingProgress except that getProgressForHitbox is never used, so collision follows
     * getProgress(0.0F) on both sides.
     */
    protected static float collisionSwingProgress(class_2680 state, class_1922 level, class_2338 pos) {
        if (level == null) {
            return state.method_11654(OPEN) ? 1.0F : 0.0F;
        }
        boolean open = doorOpenForShape(state, level, pos);
        class_2338 lowerPos = state.method_28498(HALF) && state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
        class_2586 be = level.method_8321(lowerPos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            return resolveSwingProgress(open, sbe.getProgress(0.0F));
        }
        return open ? 1.0F : 0.0F;
    }

    /**
     * Interpolates only the six bounds of the single class_238 that each shape yields through
     * method_1107, so the result is one box even when an input has several parts. t is clamped
     * first; up to 1.0e-5 returns closed, and from 0.99999 returns opened, both unchanged.
     */
    static class_265 lerpDoorHalfShapes(class_265 closed, class_265 opened, float t) {
        t = class_3532.method_15363(t, 0.0f, 1.0f);
        if (t <= 1.0e-5f) {
            return closed;
        }
        if (t >= 0.99999f) {
            return opened;
        }
        class_238 c = closed.method_1107();
        class_238 o = opened.method_1107();
        return class_259.method_1078(new class_238(
                class_3532.method_16436(t, c.field_1323, o.field_1323),
                class_3532.method_16436(t, c.field_1322, o.field_1322),
                class_3532.method_16436(t, c.field_1321, o.field_1321),
                class_3532.method_16436(t, c.field_1320, o.field_1320),
                class_3532.method_16436(t, c.field_1325, o.field_1325),
                class_3532.method_16436(t, c.field_1324, o.field_1324)));
    }

    @SuppressWarnings("unused")
    private static class_265 shapeFor(class_2680 state, class_1922 level, class_2338 pos) {
        return shapeFor(state, level, pos, swingProgress(state, level, pos));
    }

    private static class_265 shapeFor(class_2680 state, class_1922 level, class_2338 pos, float progress) {
        return hingedPanelHalfShape(
                state.method_11654(FACING),
                state.method_11654(HINGE),
                progress,
                state.method_11654(HALF),
                false
        );
    }

    /**
     * Unit-cube panel half (vanilla-style slab) swung about the hinge pivot.
     */
    public static class_265 hingedPanelHalfShape(class_2350 facing, class_2750 hinge, float progress) {
        return hingedPanelHalfShape(facing, hinge, progress, class_2756.field_12607, false);
    }

    public static class_265 hingedPanelHalfShape(class_2350 facing, class_2750 hinge, float progress, class_2756 half) {
        return hingedPanelHalfShape(facing, hinge, progress, half, false);
    }

    public static class_265 hingedPanelHalfShape(
            class_2350 facing, class_2750 hinge, float progress, class_2756 half, boolean mirrorForRightModel) {
        return hingedPanelHalfShape(facing, hinge, progress, half, mirrorForRightModel, false, false);
    }

    /**
     * @param mirrorForRightModel use the custom-model closed panel (3/16 thick), turned 180° about the block centre
     *     for {@link class_2750#field_12586}
     * @param factoryFixedLeftPivot together with {@code mirrorForRightModel}, use the factory custom-model pivot shape
     */
    public static class_265 hingedPanelHalfShape(
            class_2350 facing,
            class_2750 hinge,
            float progress,
            class_2756 half,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted) {
        return hingedPanelHalfShape(facing, hinge, progress, half, mirrorForRightModel, factoryFixedLeftPivot,
                factorySwingInverted, false, false);
    }

    public static class_265 hingedPanelHalfShape(
            class_2350 facing,
            class_2750 hinge,
            float progress,
            class_2756 half,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted,
            boolean factoryPanelMirrored) {
        return hingedPanelHalfShape(facing, hinge, progress, half, mirrorForRightModel, factoryFixedLeftPivot,
                factorySwingInverted, factoryPanelMirrored, false);
    }

    public static class_265 hingedPanelHalfShape(
            class_2350 facing,
            class_2750 hinge,
            float progress,
            class_2756 half,
            boolean mirrorForRightModel,
            boolean factoryFixedLeftPivot,
            boolean factorySwingInverted,
            boolean factoryPanelMirrored,
            boolean factoryNativeLeftRightModels) {
        // With both custom-pivot flags set, the factory shape is returned directly, with none of
        // the fallbacks below.
        if (mirrorForRightModel && factoryFixedLeftPivot) {
            return factoryCustomPivotPanelHalfShape(facing, progress, half, factorySwingInverted, factoryPanelMirrored);
        }
        float p = class_3532.method_15363(progress, 0f, 1f);
        // The signed hinge angle is negated before rotation, so at progress 0.5 hinge field_12588
        // turns by −45° about the pivot and field_12586 by +45°.
        float swingDeg = hingedSwingDegrees(p, hinge, false);
        swingDeg = -swingDeg;
        // mirrorForRightModel selects the custom-model slab oriented by blockstate yaw; otherwise
        // the slab is placed by FACING. Only the custom slab is turned 180° for hinge field_12586.
        class_238 panel = mirrorForRightModel ? closedPanelAabb01(facing, true) : closedHalfAabb01(facing);
        if (mirrorForRightModel && hinge == class_2750.field_12586) {
            panel = rotateAabbAroundCenterY(panel, 180.0);
        }
        float[] pivot = hingePivot01(facing, hinge);
        class_238 rotated = rotateAabbAroundPivotY(panel, swingDeg, pivot[0], pivot[1]);
        class_265 shape = aabb01HalfToVoxelShape(rotated, half);
        // When method_1110() holds for the swing pose, the code tries the fully open pose, then
        // the unrotated slab.
        if (!shape.method_1110()) {
            return shape;
        }

        float endDeg = factoryNativeLeftRightModels
                ? hingedSwingDegrees(1.0F, hinge, true)
                : hingedSwingDegrees(1.0F, hinge, false);
        endDeg = -endDeg;
        rotated = rotateAabbAroundPivotY(panel, endDeg, pivot[0], pivot[1]);
        shape = aabb01HalfToVoxelShape(rotated, half);
        if (!shape.method_1110()) {
            return shape;
        }
        return aabb01HalfToVoxelShape(panel, half);
    }

    /**
     * Signed hinge angle: up to +90° for {@link class_2750#field_12588}, −90° for {@link class_2750#field_12586}.
     * The last flag does not change the result.
     */
    public static float hingedSwingDegrees(float progress, class_2750 hinge, boolean factoryNativeLeftRightModels) {
        return class_3532.method_15363(progress, 0f, 1f) * 90f * (hinge == class_2750.field_12588 ? 1f : -1f);
    }

    /**
     * Panel half for factory models whose pivot geometry is LEFT on both hinge sides; the pivot follows the
     * blockstate Y rotation of the door's facing.
     */
    static class_265 factoryCustomPivotPanelHalfShape(class_2350 facing, float progress, class_2756 half, boolean swingInverted) {
        return factoryCustomPivotPanelHalfShape(facing, progress, half, swingInverted, false);
    }

    /**
     * Full two-block bounding box for a factory fixed-pivot custom model, used as its interaction shape.
     */
    static class_265 factoryCustomPivotFullDoorInteractionShape(class_2350 facing, float progress, boolean swingInverted, boolean panelMirrored) {
        float p = class_3532.method_15363(progress, 0f, 1f);
        // Same swing angle as factoryCustomPivotPanelHalfShape.
        float swingDeg = factoryCustomSwingDegrees(progress, panelMirrored, swingInverted);
        // The slab is 3/16 thick along x, on the low-x edge or on the high-x edge when
        // panelMirrored, before being turned by the blockstate yaw.
        double t = 0.1875D;
        class_238 oneBlock = panelMirrored
                ? new class_238(1.0D - t, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D)
                : new class_238(0.0D, 0.0D, 0.0D, t, 1.0D, 1.0D);
        class_238 oriented = rotateAabbAroundCenterY(oneBlock, factoryBlockstateYawDegrees(facing));
        // The oriented slab is stretched from its base to two blocks high before rotating, so both
        // halves swing as one box.
        class_238 fullPanel = new class_238(
                oriented.field_1323, oriented.field_1322, oriented.field_1321,
                oriented.field_1320, oriented.field_1322 + 2.0D, oriented.field_1324);
        float[] pivot = factoryCustomPivot01(facing, panelMirrored);
        class_238 rotated = rotateAabbAroundPivotY(fullPanel, swingDeg, pivot[0], pivot[1]);
        class_265 shape = class_259.method_1078(rotated);
        if (!shape.method_1110()) {
            return shape;
        }
        // Same fallback order as the panel halves: the fully open pose, then the unrotated
        // two-block slab.
        float endDeg = factoryCustomSwingDegrees(1f, panelMirrored, swingInverted);
        rotated = rotateAabbAroundPivotY(fullPanel, endDeg, pivot[0], pivot[1]);
        shape = class_259.method_1078(rotated);
        if (!shape.method_1110()) {
            return shape;
        }
        return class_259.method_1078(fullPanel);
    }

    static class_265 factoryCustomPivotPanelHalfShape(
            class_2350 facing, float progress, class_2756 half, boolean swingInverted, boolean panelMirrored) {
        float p = class_3532.method_15363(progress, 0f, 1f);
        // Same swing angle as the interaction shape; see factoryCustomSwingDegrees.
        float swingDeg = factoryCustomSwingDegrees(progress, panelMirrored, swingInverted);
        double t = 0.1875D;
        // The unmirrored branch gets the low-x slab through closedPanelAabb01, which matches the
        // oneBlock slab of factoryCustomPivotFullDoorInteractionShape; the mirrored branch builds
        // the high-x slab here.
        class_238 panel = panelMirrored
                ? rotateAabbAroundCenterY(new class_238(1.0D - t, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D),
                factoryBlockstateYawDegrees(facing))
                : closedPanelAabb01(facing, true);
        float[] pivot = factoryCustomPivot01(facing, panelMirrored);
        class_238 rotated = rotateAabbAroundPivotY(panel, swingDeg, pivot[0], pivot[1]);
        class_265 shape = aabb01HalfToVoxelShape(rotated, half);
        if (!shape.method_1110()) {
            return shape;
        }
        float endDeg = factoryCustomSwingDegrees(1f, panelMirrored, swingInverted);
        rotated = rotateAabbAroundPivotY(panel, endDeg, pivot[0], pivot[1]);
        shape = aabb01HalfToVoxelShape(rotated, half);
        if (!shape.method_1110()) {
            return shape;
        }
        return aabb01HalfToVoxelShape(panel, half);
    }

    /**
     * With the flag, a canonical slab at x 0 to 0.1875 is turned about the block centre by the
     * blockstate yaw; without it, closedHalfAabb01 places the slab by FACING.
     */
    private static class_238 closedPanelAabb01(class_2350 facing, boolean mirrorForRightModel) {
        double t = 0.1875D;
        if (mirrorForRightModel) {
            class_238 canonical = new class_238(0.0D, 0.0D, 0.0D, t, 1.0D, 1.0D);
            return rotateAabbAroundCenterY(canonical, factoryBlockstateYawDegrees(facing));
        }
        return closedHalfAabb01(facing);
    }

    /**
     * Pivot of the factory pivot-left model: the point (0, 0.5) of the unit square rotated about the block
     * centre by the blockstate yaw.
     */
    public static float[] factoryCustomHingePivot01(class_2350 facing) {
        // Example: for field_11043 (yaw 90°) the point (0, 0.5) maps to about (0.5, 0); for
        // field_11039 (yaw 0°) it stays at (0, 0.5).
        double yaw = Math.toRadians(factoryBlockstateYawDegrees(facing));
        double px = 0.0D;
        double pz = 0.5D;
        double cx = 0.5D;
        double cz = 0.5D;
        double dx = px - cx;
        double dz = pz - cz;
        double cos = Math.cos(yaw);
        double sin = Math.sin(yaw);
        return new float[]{
                (float) (cx + cos * dx - sin * dz),
                (float) (cz + sin * dx + cos * dz)
        };
    }

    /**
     * Pivot for the custom pivot-left panel swing. Mirrored panels use the default pivot reflected
     * through the block centre.
     */
    public static float[] factoryCustomPivot01(class_2350 facing, boolean panelMirrored) {
        float[] pivot = factoryCustomHingePivot01(facing);
        // Example: a pivot of (0.5, 0) becomes (0.5, 1) when mirrored.
        if (panelMirrored) {
            return new float[]{1.0F - pivot[0], 1.0F - pivot[1]};
        }
        return pivot;
    }

    /**
     * Swing angle of a custom pivot-left panel from closed (0°) to 90°: positive when exactly one of
     * {@code panelMirrored} and {@code swingInverted} is set, negative otherwise.
     */
    public static float factoryCustomSwingDegrees(float progress, boolean panelMirrored, boolean swingInverted) {
        float p = class_3532.method_15363(progress, 0f, 1f);
        // Example: progress 0.5 with neither flag set gives −45°; with exactly one flag set it
        // gives +45°.
        return p * (panelMirrored ^ swingInverted ? 90f : -90f);
    }

    /**
     * Offset in block units for a mirrored factory panel: (1 − 3/16) along the direction given by the
     * blockstate yaw (see {@link #factoryBlockstateYawDegrees}).
     */
    public static float[] factoryCustomPanelMirrorOffset01(class_2350 facing) {
        // Example: yaw 0° gives (0.8125, 0), and yaw 90° gives about (0, 0.8125).
        double shift = 1.0D - 0.1875D;
        double yaw = Math.toRadians(factoryBlockstateYawDegrees(facing));
        return new float[]{
                (float) (Math.cos(yaw) * shift),
                (float) (Math.sin(yaw) * shift)
        };
    }

    /**
     * Vanilla blockstate Y rotation for the facing values exported as 0/90/180/270.
     */
    private static float factoryBlockstateYawDegrees(class_2350 facing) {
        return switch (facing) {
            case field_11039 -> 0f;
            case field_11043 -> 90f;
            case field_11034 -> 180f;
            case field_11035 -> 270f;
            // Any other direction falls back to 0°, the same as field_11039.
            default -> 0f;
        };
    }

    private static class_238 rotateAabbAroundCenterY(class_238 bb, double degrees) {
        return rotateAabbAroundPivotY(bb, degrees, 0.5, 0.5);
    }

    /**
     * Rotates all eight corners about the vertical axis through (pivotX, pivotZ) and returns the
     * box around them; the Y bounds pass through unchanged. Angles that are not multiples of 90°
     * widen the result: a 1 × 0.1875 slab at 45° spans about 0.84 on both X and Z.
     */
    private static class_238 rotateAabbAroundPivotY(class_238 bb, double degrees, double pivotX, double pivotZ) {
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        double minX = Double.POSITIVE_INFINITY;
        double minY = bb.field_1322;
        double minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = bb.field_1325;
        double maxZ = Double.NEGATIVE_INFINITY;

        for (double x : new double[]{bb.field_1323, bb.field_1320}) {
            for (double y : new double[]{bb.field_1322, bb.field_1325}) {
                for (double z : new double[]{bb.field_1321, bb.field_1324}) {
                    double dx = x - pivotX;
                    double dz = z - pivotZ;
                    double x2 = pivotX + cos * dx - sin * dz;
                    double z2 = pivotZ + sin * dx + cos * dz;
                    minX = Math.min(minX, x2);
                    maxX = Math.max(maxX, x2);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                    minZ = Math.min(minZ, z2);
                    maxZ = Math.max(maxZ, z2);
                }
            }
        }
        return new class_238(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * Returns 0 for every half, and halfYMax returns 16, so each half fills the full height of its
     * own cell.
     */
    private static double halfYMin(class_2756 half) {
        return 0.0D;
    }

    private static double halfYMax(class_2756 half) {
        return 16.0D;
    }

    /**
     * Unit-cube hinge pivot for each FACING and hinge side, inset from the corner by half the panel thickness.
     */
    public static float[] hingePivot01(class_2350 facing, class_2750 hinge) {
        boolean left = hinge == class_2750.field_12588;
        float[] corner = switch (facing) {
            case field_11043 -> new float[]{left ? 0f : 1f, 1f};
            case field_11035 -> new float[]{left ? 1f : 0f, 0f};
            case field_11039 -> new float[]{1f, left ? 1f : 0f};
            case field_11034 -> new float[]{0f, left ? 0f : 1f};
            default -> new float[]{left ? 1f : 0f, 0f};
        };
        // 0.09375 is half the 0.1875 panel thickness, which puts the pivot on the slab's centre
        // line so a 90° turn keeps the slab inside the cell. Example: field_11043 with hinge
        // field_12588 starts from corner (0, 1) and gets pivot (0.09375, 0.90625). The closed slab
        // at x 0–1, z 0.8125–1, turned −90° there, lands at x 0–0.1875, z 0–1.
        float inset = 0.09375F;
        return new float[]{corner[0] == 0f ? inset : 1f - inset, corner[1] == 0f ? inset : 1f - inset};
    }

    /**
     * Closed panel slab: 3/16 thick on the facing axis, full block height.
     */
    private static class_238 closedHalfAabb01(class_2350 facing) {
        double t = 0.1875D;
        double h = 1.0D;
        return switch (facing) {
            case field_11043 -> new class_238(0.0, 0.0, 1.0 - t, 1.0, h, 1.0);
            case field_11035 -> new class_238(0.0, 0.0, 0.0, 1.0, h, t);
            case field_11039 -> new class_238(1.0 - t, 0.0, 0.0, 1.0, h, 1.0);
            case field_11034 -> new class_238(0.0, 0.0, 0.0, t, h, 1.0);
            default -> new class_238(0.0, 0.0, 0.0, 1.0, h, t);
        };
    }

    @SuppressWarnings("unused")
    private static class_238 rotatedDoorHalfAabb01(class_2350 facing, class_2750 hinge, float swingDeg) {
        float[] pivot = hingePivot01(facing, hinge);
        return rotateAabbAroundPivotY(closedHalfAabb01(facing), swingDeg, pivot[0], pivot[1]);
    }

    /**
     * Scales a unit-cube box to sixteenths and clamps Y to the half's range; X and Z are not
     * clamped. A box lying wholly just past one edge is shifted a block back inside, so minX −3,
     * maxX 0 becomes 13 to 16, while a box straddling the edge is kept. A box with no volume
     * returns class_259.method_1073(), which callers detect with method_1110() before trying the
     * next pose.
     */
    private static class_265 aabb01HalfToVoxelShape(class_238 a, class_2756 half) {
        double y0 = halfYMin(half);
        double y1 = halfYMax(half);
        double minX = a.field_1323 * 16.0D;
        double maxX = a.field_1320 * 16.0D;
        double minY = Math.max(a.field_1322 * 16.0D, y0);
        double maxY = Math.min(a.field_1325 * 16.0D, y1);
        double minZ = a.field_1321 * 16.0D;
        double maxZ = a.field_1324 * 16.0D;
        if (minX < 0.0D && maxX <= 0.1D) {
            minX += 16.0D;
            maxX += 16.0D;
        }
        if (minZ < 0.0D && maxZ <= 0.1D) {
            minZ += 16.0D;
            maxZ += 16.0D;
        }
        if (minX >= 16.0D && maxX > 16.0D) {
            minX -= 16.0D;
            maxX -= 16.0D;
        }
        if (minZ >= 16.0D && maxZ > 16.0D) {
            minZ -= 16.0D;
            maxZ -= 16.0D;
        }
        if (maxX <= minX || maxY <= minY || maxZ <= minZ) {
            return class_259.method_1073();
        }
        return class_2248.method_9541(
                minX,
                minY,
                minZ,
                maxX,
                maxY,
                maxZ
        );
    }

    /**
     * Builds a voxel slab t thick against the side picked by FACING, spanning the half's Y range;
     * with t = 3 and field_11043 it covers z 13 to 16.
     */
    private static class_265 closedDoorHalfShape(class_2350 facing, double t, class_2756 half) {
        double y0 = halfYMin(half);
        double y1 = halfYMax(half);
        return switch (facing) {
            case field_11043 -> class_2248.method_9541(0, y0, 16 - t, 16, y1, 16);
            case field_11035 -> class_2248.method_9541(0, y0, 0, 16, y1, t);
            case field_11039 -> class_2248.method_9541(16 - t, y0, 0, 16, y1, 16);
            case field_11034 -> class_2248.method_9541(0, y0, 0, t, y1, 16);
            default -> class_2248.method_9541(0, y0, 0, 16, y1, t);
        };
    }

    private static class_265 openDoorHalfShape(class_2350 facing, class_2750 hinge, double t, class_2756 half) {
        // The open slab is the closed slab for FACING's method_10160 direction with hinge
        // field_12586, or its method_10170 direction otherwise. This is the same side rule as
        // findDoubleDoorPartnerLower.
        class_2350 openFacing = hinge == class_2750.field_12586 ? facing.method_10160() : facing.method_10170();
        return closedDoorHalfShape(openFacing, t, half);
    }

    private static class_265 closedDoorHalfShape(class_2350 facing, double t) {
        return closedDoorHalfShape(facing, t, 16.0D);
    }

    private static class_265 closedDoorHalfShape(class_2350 facing, double t, double maxY) {
        return switch (facing) {
            case field_11043 -> class_2248.method_9541(0, 0, 16 - t, 16, maxY, 16);
            case field_11035 -> class_2248.method_9541(0, 0, 0, 16, maxY, t);
            case field_11039 -> class_2248.method_9541(16 - t, 0, 0, 16, maxY, 16);
            case field_11034 -> class_2248.method_9541(0, 0, 0, t, maxY, 16);
            default -> class_2248.method_9541(0, 0, 0, 16, maxY, t);
        };
    }

    private static class_265 openDoorHalfShape(class_2350 facing, class_2750 hinge, double t) {
        return openDoorHalfShape(facing, hinge, t, 16.0D);
    }

    private static class_265 openDoorHalfShape(class_2350 facing, class_2750 hinge, double t, double maxY) {
        class_2350 openFacing = hinge == class_2750.field_12586 ? facing.method_10160() : facing.method_10170();
        return closedDoorHalfShape(openFacing, t, maxY);
    }

    /**
     * Static closed or open door slab with vanilla collision thickness (3/16 on the thin axis); uses only the
     * open flag, not the swing progress.
     */
    protected static class_265 doorHalfShapeVanillaSized(class_2350 facing, class_2750 hinge, boolean open) {
        return doorHalfShapeVanillaSized(facing, hinge, open, 16.0D);
    }

    /**
     * Uses a fixed 3-voxel thickness with maxYVox as the top. For example, closed with FACING
     * field_11035 and maxYVox 16 gives x 0–16, y 0–16, z 0–3.
     */
    protected static class_265 doorHalfShapeVanillaSized(class_2350 facing, class_2750 hinge, boolean open, double maxYVox) {
        double t = 3.0D;
        if (open) {
            return openDoorHalfShape(facing, hinge, t, maxYVox);
        }
        return closedDoorHalfShape(facing, t, maxYVox);
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rot) {
        // Only FACING is rotated; HINGE and the other properties keep their values.
        return state.method_11657(FACING, rot.method_10503(state.method_11654(FACING)));
    }

    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // field_11302 returns the state unchanged. Any other mirror flips HINGE between its two
        // values and passes FACING through mirror.method_10345 before method_26186 applies it.
        if (mirror == class_2415.field_11302) {
            return state;
        }
        class_2750 hinge = state.method_11654(HINGE);
        class_2750 flipped = hinge == class_2750.field_12588 ? class_2750.field_12586 : class_2750.field_12588;
        return state.method_26186(mirror.method_10345(state.method_11654(FACING))).method_11657(HINGE, flipped);
    }

    @Override
    public class_3610 method_9545(class_2680 state) {
        // Waterlogged states report field_15910's method_15729(false) fluid; others defer to the
        // superclass.
        return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    @Override
    public boolean method_9516(class_2680 state, class_10 type) {
        // True only for class_10.field_50 while OPEN is set; any other type, or a closed door,
        // gives false.
        return type == class_10.field_50 && state.method_11654(OPEN);
    }

    @Override
    @Nullable
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Only the lower half creates a SlidingDoorBlockEntity; the lookups in this class all
        // resolve to the lower cell before reading one.
        return state.method_11654(HALF) == class_2756.field_12607 ? new SlidingDoorBlockEntity(pos, state) : null;
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // A ticker is returned only for lower halves whose requested type is
        // WelrotorDoorReborn.SLIDING_DOOR_BE, which keeps the cast in the lambda valid. There is
        // no side check, so the ticker applies to any level.
        if (state.method_11654(HALF) == class_2756.field_12607 && type == WelrotorDoorReborn.SLIDING_DOOR_BE.get()) {
            return (lvl, p, st, be) -> SlidingDoorBlockEntity.tick(lvl, p, st, (SlidingDoorBlockEntity) be);
        }
        return null;
    }
}
