/*
 * Saloon doors ignore clicks and toggle only when a player walks into them. On the server, the
 * entity-inside hook resolves the lower half, which holds the block entity. It checks that the
 * door's cooldown has passed and that it is at rest, then picks the swing direction from the
 * player's side of the door and copies it to a double-door partner. It then flips OPEN on both
 * columns, starts their animations and sets the cooldown on both. Collision depends on state:
 * empty while either panel moves or the door is open, and a thin strip when closed. Render yaw
 * comes from SaloonDoorAnimation.
 */
package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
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

import org.jetbrains.annotations.Nullable;

/**
 * Western saloon doors: same hinge mechanics as {@link AnimatedHingedDoorBlock}, pairs like vanilla
 * double doors, cannot be used by clicking, and swing open when a player walks into them; the lower
 * half opens backward or forward depending on which side the player comes from
 * (see {@link SlidingDoorBlockEntity#isSaloonOpenBackward()}).
 */
public final class SaloonDoorBlock extends AnimatedHingedDoorBlock {

    /**
     * Progress within this margin of 0 or 1 counts as at rest. For example, 0.0005 is at rest,
     * while 0.5 is mid-swing. Both the walk-in hook and the mid-swing collision check use it.
     */
    private static final float SWING_EPS = 1e-3f;

    /** Open/close duration in ticks, matching {@link #getAnimationSpeedOpen} (1 / 0.025). */
    public static final float OPEN_CLOSE_TICKS = 40f;

    public SaloonDoorBlock(class_4970.class_2251 properties) {
        super(properties, false, false);
    }

    /**
     * At 0.025 per tick a swing lasts 1 / 0.025 = 40 ticks. OPEN_CLOSE_TICKS and the cooldown
     * derived from it do not follow this value, so change them together.
     */
    public float getAnimationSpeedOpen() {
        return 0.025f;
    }

    /**
     * Closing uses the same rate, so a close also takes 40 ticks.
     */
    public float getAnimationSpeedClose() {
        return 0.025f;
    }

    /** Model yaw in degrees for the given block facing. */
    public static float welrotor12SaloonModelYawDegrees(class_2350 facing) {
        // Only the four horizontal facings have a yaw. Any other facing falls to 0, the same as
        // the case that maps to 0.
        return switch (facing) {
            case field_11043 -> 180f;
            case field_11035 -> 0f;
            case field_11039 -> -90f;
            case field_11034 -> 90f;
            default -> 0f;
        };
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11455;
    }

    /**
     * Empty-hand use returns a fixed result without changing state, so clicking never toggles the
     * door.
     */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_21466;
    }

    /** A player walking into the panel toggles the door and its partner, unless mid-swing or on cooldown. */
    @Override
    public void method_9548(class_2680 state, class_1937 level, class_2338 pos, class_1297 entity) {
        // The parent behavior runs first. The rest is server-only and reacts only to players, so
        // other mobs and items never push the doors.
        super.method_9548(state, level, pos, entity);
        if (level.field_9236 || !(entity instanceof class_1657 player)) {
            return;
        }
        // A collision with the upper half is redirected to the block below, because the swing
        // direction and cooldown live on the lower half's block entity.
        class_2338 lowerPos = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
        class_2680 lowerState = level.method_8320(lowerPos);
        // This stops early if the column is broken, for example an orphan upper half with a
        // different block below.
        if (!lowerState.method_27852(this) || lowerState.method_11654(HALF) != class_2756.field_12607) {
            return;
        }
        if (!(level.method_8321(lowerPos) instanceof SlidingDoorBlockEntity sbe)) {
            return;
        }
        // Game time is the cooldown clock for canSaloonToggle and scheduleSaloonToggleCooldown.
        long gt = level.method_8510();
        if (!sbe.canSaloonToggle(gt)) {
            return;
        }
        // A player standing in a moving panel cannot start a new toggle; only a door resting at 0
        // or 1 reacts.
        float p = sbe.getProgress(0f);
        if (p > SWING_EPS && p < 1f - SWING_EPS) {
            return;
        }
        // The direction is set before toggling and copied to the partner, so both panels of a pair
        // swing the same way.
        setBackwardFromEntity(lowerPos, lowerState.method_11654(FACING), player, sbe);
        class_2338 partner = findDoubleDoorPartnerLower(level, lowerPos, lowerState);
        if (partner != null && level.method_8321(partner) instanceof SlidingDoorBlockEntity sbe2) {
            sbe2.setSaloonOpenBackward(sbe.isSaloonOpenBackward());
        }
        applySaloonDoorToggle(level, lowerPos, lowerState, partner);
        // This gives max(15, 40) = 40 ticks, one full swing. The floor of 15 only applies if
        // OPEN_CLOSE_TICKS drops below 15.
        int cooldownTicks = Math.max(15, Math.round(OPEN_CLOSE_TICKS));
        sbe.scheduleSaloonToggleCooldown(gt, cooldownTicks);
        if (partner != null && level.method_8321(partner) instanceof SlidingDoorBlockEntity sbe2) {
            sbe2.scheduleSaloonToggleCooldown(gt, cooldownTicks);
        }
    }

    /**
     * dv is the player's coordinate along the door's normal and rv is the door's center on that
     * axis. For the second and fourth facings both are negated, so the comparison flips with
     * facing. Example, first case: door at z=10 gives rv=10.5, and a player at z=10.2 gives 10.2 <
     * 10.5, which is backward. With the second facing the same player gives -10.2 < -10.5, false,
     * which is forward. Non-horizontal facings always give forward.
     */
    private static void setBackwardFromEntity(class_2338 doorLower, class_2350 facing, class_1297 entity, SlidingDoorBlockEntity be) {
        double dv;
        double rv;
        switch (facing) {
            case field_11043 -> {
                dv = entity.method_23321();
                rv = doorLower.method_10260() + 0.5;
            }
            case field_11035 -> {
                dv = -entity.method_23321();
                rv = -doorLower.method_10260() - 0.5;
            }
            case field_11039 -> {
                dv = entity.method_23317();
                rv = doorLower.method_10263() + 0.5;
            }
            case field_11034 -> {
                dv = -entity.method_23317();
                rv = -doorLower.method_10263() - 0.5;
            }
            default -> {
                be.setSaloonOpenBackward(false);
                return;
            }
        }
        be.setSaloonOpenBackward(dv < rv);
    }

    private static @Nullable class_2338 findDoubleDoorPartnerLower(class_1922 level, class_2338 lowerPos, class_2680 lowerState) {
        class_2350 facing = lowerState.method_11654(FACING);
        class_2750 hinge = lowerState.method_11654(HINGE);
        // The neighbor is on the side turned one way from the facing for one hinge, and the other
        // way for the other hinge.
        class_2350 toPartner = hinge == class_2750.field_12586 ? facing.method_10160() : facing.method_10170();
        class_2338 side = lowerPos.method_10093(toPartner);
        class_2680 s = level.method_8320(side);
        // A partner must be the same block, a lower half, with the same facing and the opposite
        // hinge. Any mismatch, including a matching hinge, means no pair.
        if (!s.method_27852(lowerState.method_26204())) {
            return null;
        }
        if (s.method_11654(HALF) != class_2756.field_12607) {
            return null;
        }
        if (s.method_11654(FACING) != facing) {
            return null;
        }
        if (s.method_11654(HINGE) == hinge) {
            return null;
        }
        return side;
    }

    /** True while this door or its double-door partner is mid-swing. */
    private boolean saloonSelfOrPartnerMidSwing(class_2680 state, class_1922 level, class_2338 pos) {
        // Own progress is checked first. The position may be either half, because it is resolved
        // to the lower half before looking for the partner.
        float p = swingProgress(state, level, pos);
        if (p > SWING_EPS && p < 1f - SWING_EPS) {
            return true;
        }
        class_2338 lowerPos = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
        class_2680 lowerState = level.method_8320(lowerPos);
        if (!lowerState.method_27852(this) || lowerState.method_11654(HALF) != class_2756.field_12607) {
            return false;
        }
        class_2338 partnerLower = findDoubleDoorPartnerLower(level, lowerPos, lowerState);
        if (partnerLower == null) {
            return false;
        }
        class_2680 partnerState = level.method_8320(partnerLower);
        float pp = swingProgress(partnerState, level, partnerLower);
        return pp > SWING_EPS && pp < 1f - SWING_EPS;
    }

    private void applySaloonDoorToggle(class_1937 level, class_2338 lowerPos, class_2680 lowerState, @Nullable class_2338 partnerLower) {
        // The partner receives the same new value rather than its own inverse, so a pair that got
        // out of step is resynced by the next toggle.
        boolean newOpen = !lowerState.method_11654(OPEN);
        // POWERED is recomputed from a signal at either half; it is not preserved from the old
        // state.
        boolean signal = level.method_49803(lowerPos) || level.method_49803(lowerPos.method_10084());
        setDoorColumn(level, lowerPos, lowerState, newOpen, signal);
        if (level.method_8321(lowerPos) instanceof SlidingDoorBlockEntity sbe) {
            sbe.beginAnimation();
        }

        if (partnerLower != null) {
            class_2680 ps = level.method_8320(partnerLower);
            // The partner is checked again in case it was replaced since it was looked up.
            if (ps.method_27852(this) && ps.method_11654(HALF) == class_2756.field_12607) {
                boolean sig2 = level.method_49803(partnerLower) || level.method_49803(partnerLower.method_10084());
                setDoorColumn(level, partnerLower, ps, newOpen, sig2);
                if (level.method_8321(partnerLower) instanceof SlidingDoorBlockEntity s2) {
                    s2.beginAnimation();
                }
            }
        }
    }

    private static void setDoorColumn(class_1937 level, class_2338 lowerPos, class_2680 lowerState, boolean newOpen, boolean signal) {
        class_2680 newLower = lowerState.method_11657(OPEN, newOpen).method_11657(POWERED, signal);
        // Flag 3 updates neighbors and sends the change to clients. The lower half is written
        // first, then the upper half only if it is this block's upper half.
        level.method_8652(lowerPos, newLower, 3);
        class_2338 above = lowerPos.method_10084();
        class_2680 upper = level.method_8320(above);
        if (upper.method_27852(lowerState.method_26204()) && upper.method_11654(HALF) == class_2756.field_12609) {
            level.method_8652(above, upper.method_11657(OPEN, newOpen).method_11657(POWERED, signal), 3);
        }
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return super.method_9530(state, level, pos, context);
    }

    /** During swing / mid-animation: no collision. Closed still: thin centered strip so the panel can be pushed. When fully open: no collision (walk through). */
    @Override
    public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // Because the partner is included, both panels stay passable while either one is moving.
        if (saloonSelfOrPartnerMidSwing(state, level, pos)) {
            return class_259.method_1073();
        }
        if (state.method_11654(OPEN)) {
            return class_259.method_1073();
        }
        return thinClosedStripCentered(state.method_11654(FACING));
    }

    @Override
    public class_265 method_9584(class_2680 state, class_1922 level, class_2338 pos) {
        // This three-argument shape query always returns a full cube, whatever the door's state.
        return class_259.method_1077();
    }

    /** Axis-aligned strip on the door plane, width along X or Z from facing (NORTH/SOUTH → strip along X). */
    private static class_265 thinClosedStripCentered(class_2350 facing) {
        return switch (facing) {
            // The strip is 1/16 of a block thick, centered at 8/16 on the door plane, and only
            // 8/16 tall, so it covers just the bottom half of the lower block.
            case field_11043, field_11035 -> class_2248.method_9541(0, 0, 7.5, 16, 8, 8.5);
            case field_11034, field_11039 -> class_2248.method_9541(7.5, 0, 0, 8.5, 8, 16);
            default -> class_2248.method_9541(0, 0, 7.5, 16, 8, 8.5);
        };
    }

    /**
     * Render swing in degrees for the door model yaw.
     *
     * @param progress door animation progress
     * @param effectiveHinge rest hinge from the door state (LEFT/RIGHT)
     * @param openBackward from {@link SlidingDoorBlockEntity#isSaloonOpenBackward()}
     */
    public static float saloonRenderSwingDeg(float progress, class_2750 effectiveHinge, boolean openBackward) {
        // The progress and hinge are passed through unchanged; the four-phase swing is computed in
        // SaloonDoorAnimation.
        return SaloonDoorAnimation.cumulativeSwingDeg(progress, effectiveHinge, openBackward);
    }
}
