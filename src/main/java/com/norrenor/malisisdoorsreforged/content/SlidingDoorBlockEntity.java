/*
 * Keeps the animation state for many animated door kinds: a progress value from 0 (closed) to 1
 * (open) that moves toward the block's open property each tick. It also keeps the previous-tick
 * value for interpolation and a separate client value for hitboxes. The static tick method reads
 * the live block state and takes a speed from whichever door block class matches, scaled by
 * factory multipliers. After each move it sends shape updates so collision follows the animation.
 * Factory placement data is copied from an item tag and gated by factoryDataActive in many
 * getters. It drives proximity opening and code-based auto-close on the server, and is saved and
 * loaded under its own keys.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1309;
import net.minecraft.class_151;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

public final class SlidingDoorBlockEntity extends class_2586 {

    /**
     * Tolerance for float comparisons. Progress within 0.0001 of its target snaps to it, a partial
     * tick at or below it counts as none, and a step smaller than it counts as no movement, so no
     * shape update is sent.
     */
    private static final float SNAP_EPS = 0.0001f;

    /** ~4,25 s. */
    private static final int DIGICODE_AUTO_CLOSE_DELAY_TICKS = 85;

    /**
     * Animation position from 0 (closed) to 1 (open); only tick moves it, and load clamps it.
     */
    private float progress = 0.0f;
    /**
     * Value of progress before the latest step. getProgress interpolates between it and progress,
     * and tick uses it to find the tick in which the door finished closing.
     */
    private float progressO = 0.0f;

    /** Progresso do lerp usado só na hitbox (cliente); separado de {@link #progressO}. */
    private float clientLerpedProgressForHitbox = Float.NaN;

    /** Estado “open” anterior — só para detetar fecho→abertura. */
    private Boolean prevOpen;

    /**
     * While set, a curtain-type sliding door animates toward closed even though its block still
     * reports open. Tick clears it whenever the block is closed, and calls
     * completeCurtainDeferredClose once progress reaches zero.
     */
    private boolean curtainFinishingClose = false;
    private boolean saloonOpenBackward = false;
    /**
     * Starts at Long.MIN_VALUE so canSaloonToggle is true until a cooldown is scheduled.
     */
    private long saloonNextToggleGameTime = Long.MIN_VALUE;

    /** Copiado do item ao colocar; ver {@link #loadFactoryPlacementFromItemTag}. */
    private boolean factoryDataActive;
    /**
     * Multiplier on the opening step, equal to 6 divided by the item's openingTime; 1.0 when there
     * is no factory data.
     */
    private float factoryAnimSpeedMul = 1.0f;
    /**
     * Multiplier on the closing step; it equals the opening multiplier unless autoCloseTime is
     * positive.
     */
    private float factoryCloseAnimSpeedMul = 1.0f;
    /** Ticks até fecho automático (modo código). */
    private int factoryAutoCloseCountdown;
    /**
     * Defaults to true, both here and when the tag lacks the key.
     */
    private boolean factoryDoubleDoor = true;
    private boolean factoryProximity;
    private boolean factoryRedstoneInverted;
    private boolean factoryRequireRedstoneToOpen;
    private DoorFactorySoundPack factorySoundPack = DoorFactorySoundPack.FROM_BLOCK;
    /**
     * Door code clamped to 0..99999999; any positive value enables the auto-close countdown and
     * cancels the redstone requirement.
     */
    private int factoryCode;
    /**
     * Block ids parsed from the item or save tag; null when the id is missing or cannot be parsed.
     */
    private class_2960 factoryFrameBlockId;
    private class_2960 factoryTopBlockId;
    private class_2960 factoryBottomBlockId;
    /**
     * Optional compound tags kept as given and written back by the save method.
     */
    @Nullable
    private class_2487 factoryFrameMixed;
    @Nullable
    private class_2487 factoryTopMixed;
    @Nullable
    private class_2487 factoryBottomMixed;
    /**
     * Movement chosen in the item; when it is set and factory data is active, tick asks
     * FactoryCustomDoorBlock for the base speeds.
     */
    @Nullable
    private DoorFactoryMovement factoryDoorMovement;
    /**
     * Restored from the save tag as right or left; load then pushes it into the block state of a
     * FactoryCustomDoorBlock.
     */
    @Nullable
    private class_2750 factoryHingeSide;
    /** Definido no item: invertido em relação ao bloco da categoria (abertura para o outro lado). */
    private boolean factorySwingInverted;
    /** Segunda folha espelhada: mesmo eixo, pivô do outro lado (2.ª folha). */
    private boolean factoryDoubleDoorMirror;

    /**
     * Uses the SLIDING_DOOR_BE type from WelrotorDoorReborn for every instance.
     */
    public SlidingDoorBlockEntity(class_2338 worldPosition, class_2680 blockState) {
        super(WelrotorDoorReborn.SLIDING_DOOR_BE.get(), worldPosition, blockState);
    }

    /**
     * @param partialTick non-positive partialTick returns latest logic progress only (e.g. server).
     */
    public float getProgress(float partialTick) {
        // Otherwise the value is a linear blend: partialTick 0.5 with progressO 0.2 and progress
        // 0.4 gives 0.3.
        if (partialTick <= SNAP_EPS) return progress;
        return class_3532.method_16439(partialTick, progressO, progress);
    }

    /** Valor do lerp aplicado nesta render (cliente); evita {@link #progressO} desatualizado na hitbox. */
    public float getProgressForHitbox(class_1937 level) {
        // A level that is not client-side has no render lerp, so it uses the logic progress.
        if (!level.method_8608()) return getProgress(0.0f);
        // A recorded client value is used until load resets it to NaN.
        if (!Float.isNaN(clientLerpedProgressForHitbox)) return clientLerpedProgressForHitbox;
        return getProgress(0.0f);
    }

    public void recordClientLerpedProgressForHitbox(float lerped01) {
        // Ignored when there is no level or the level is not client-side. The value is clamped, so
        // 1.3 is stored as 1.0.
        if (field_11863 == null || !field_11863.method_8608()) return;
        clientLerpedProgressForHitbox = class_3532.method_15363(lerped01, 0.0f, 1.0f);
    }

    /** Marks the entity dirty and sends a block update so clients pick up the new state. */
    public void beginAnimation() {
        method_5431();
        if (field_11863 != null) {
            // The old and new state passed here are the same, so the block is resent, not changed.
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    public boolean isCurtainFinishingClose() {
        return curtainFinishingClose;
    }

    public void setCurtainFinishingClose(boolean value) {
        // Returns early when the value is unchanged, so the entity is marked dirty only on real
        // changes; the saloon setter follows the same pattern.
        if (curtainFinishingClose == value) return;
        curtainFinishingClose = value;
        method_5431();
    }

    public boolean isSaloonOpenBackward() { return saloonOpenBackward; }
    public void setSaloonOpenBackward(boolean value) {
        if (saloonOpenBackward == value) return;
        saloonOpenBackward = value;
        method_5431();
    }

    /**
     * The check is inclusive: a cooldown of 10 scheduled at game time 100 allows toggling again
     * from time 110.
     */
    public boolean canSaloonToggle(long gameTime) { return gameTime >= saloonNextToggleGameTime; }
    public void scheduleSaloonToggleCooldown(long gameTime, int ticks) { saloonNextToggleGameTime = gameTime + ticks; }

    /**
     * Resets every factory field to its default, including factoryDataActive, and marks the entity
     * dirty. loadFactoryPlacementFromItemTag calls this first, so no value from an earlier
     * placement survives.
     */
    public void clearFactoryPlacementData() {
        factoryDataActive = false;
        factoryAnimSpeedMul = 1.0f;
        factoryCloseAnimSpeedMul = 1.0f;
        factoryAutoCloseCountdown = 0;
        factoryDoubleDoor = true;
        factoryProximity = false;
        factoryRedstoneInverted = false;
        factoryRequireRedstoneToOpen = false;
        factorySoundPack = DoorFactorySoundPack.FROM_BLOCK;
        factoryCode = 0;
        factoryFrameBlockId = null;
        factoryTopBlockId = null;
        factoryBottomBlockId = null;
        factoryFrameMixed = null;
        factoryTopMixed = null;
        factoryBottomMixed = null;
        factoryDoorMovement = null;
        factoryHingeSide = null;
        factorySwingInverted = false;
        factoryDoubleDoorMirror = false;
        method_5431();
    }

    /**
     * Returns the raw flag even when factory data is inactive; load forces it to false in that
     * case.
     */
    public boolean isFactorySwingInverted() {
        return factorySwingInverted;
    }

    public void setFactorySwingInverted(boolean inverted) {
        this.factorySwingInverted = inverted;
        method_5431();
    }

    public boolean hasFactoryDoubleDoor() {
        // The factory getters below return neutral values while factoryDataActive is false, even
        // if a stale field is still set; for the double-door flag that is true, as it defaults to.
        return !factoryDataActive || factoryDoubleDoor;
    }

    public boolean isFactoryDoubleDoorMirror() {
        return factoryDoubleDoorMirror;
    }

    public void setFactoryDoubleDoorMirror(boolean mirror) {
        this.factoryDoubleDoorMirror = mirror;
        method_5431();
    }

    @Nullable
    public class_2750 getFactoryHingeSide() {
        return factoryHingeSide;
    }

    /**
     * Stored without touching the block state; in this class only load syncs the hinge to a
     * FactoryCustomDoorBlock.
     */
    public void setFactoryHingeSide(class_2750 hinge) {
        this.factoryHingeSide = hinge;
        method_5431();
    }

    /**
     * True only when factory data is active and a movement was parsed; tick checks this before
     * asking FactoryCustomDoorBlock for speeds.
     */
    public boolean hasFactoryDoorMovement() {
        return factoryDataActive && factoryDoorMovement != null;
    }

    @Nullable
    public DoorFactoryMovement getFactoryDoorMovement() {
        return factoryDoorMovement;
    }

    /**
     * A null or empty tag leaves every field at its cleared default, with factoryDataActive false.
     */
    public void loadFactoryPlacementFromItemTag(class_2487 t) {
        clearFactoryPlacementData();
        if (t == null || t.method_33133()) return;
        factoryDataActive = true;
        factoryDoubleDoor = !t.method_10545("doubleDoor") || t.method_10577("doubleDoor");
        // openingTime scales speed against a base of 6: absent or 6 gives 1.0, 12 gives 0.5 and 3
        // gives 2.0; values below 1 count as 1.
        int opening = t.method_10545("openingTime") ? t.method_10550("openingTime") : 6;
        factoryAnimSpeedMul = 6.0f / Math.max(1, opening);
        // A negative autoCloseTime becomes 0. Zero reuses the opening multiplier, while 3 gives 6
        // / 3 = 2.0 for closing.
        int closeTicks = Math.max(0, t.method_10550("autoCloseTime"));
        factoryCloseAnimSpeedMul = closeTicks <= 0
                ? factoryAnimSpeedMul
                : (6.0f / Math.max(1, closeTicks));
        factoryProximity = t.method_10577("proximity");
        factoryRequireRedstoneToOpen = t.method_10577("requireRedstone");
        // A redstone name that is no constant falls back to not inverted instead of failing the
        // load; the sound name below falls back to FROM_BLOCK the same way.
        try {
            factoryRedstoneInverted = DoorFactoryRedstoneMode.valueOf(
                    t.method_10558("redstone")) == DoorFactoryRedstoneMode.INVERTED;
        } catch (IllegalArgumentException e) {
            factoryRedstoneInverted = false;
        }
        try {
            factorySoundPack = DoorFactorySoundPack.valueOf(t.method_10558("sound"));
        } catch (IllegalArgumentException e) {
            factorySoundPack = DoorFactorySoundPack.FROM_BLOCK;
        }
        // Example: -5 becomes 0, and 123456789 becomes 99999999.
        factoryCode = Math.max(0, Math.min(99999999, t.method_10550("code")));
        // A code takes over from the redstone requirement, the same rule
        // factoryRequiresRedstoneToOpen checks again.
        if (factoryCode > 0) factoryRequireRedstoneToOpen = false;
        factoryFrameBlockId = parseBlockId(t.method_10558("frame"));
        factoryTopBlockId = parseBlockId(t.method_10558("top"));
        factoryBottomBlockId = parseBlockId(t.method_10558("bottom"));
        // Only entries stored as NBT type 10 (a compound) are kept; any other type under these
        // keys gives null.
        factoryFrameMixed = t.method_10573("frameMixed", 10) ? t.method_10562("frameMixed") : null;
        factoryTopMixed = t.method_10573("topMixed", 10) ? t.method_10562("topMixed") : null;
        factoryBottomMixed = t.method_10573("bottomMixed", 10) ? t.method_10562("bottomMixed") : null;
        factoryDoorMovement = null;
        factoryHingeSide = null;
        factorySwingInverted = false;
        // Movement is read only when it is stored as a string (type 8); a name that is no constant
        // leaves it null.
        if (t.method_10573("movement", 8)) {
            try {
                factoryDoorMovement = DoorFactoryMovement.valueOf(t.method_10558("movement"));
            } catch (IllegalArgumentException ignored) {
                factoryDoorMovement = null;
            }
        }
        // factoryHinge matters only for movements that are not hinge left/right. RIGHT, in any
        // letter case, inverts the swing, and any other value leaves it false.
        if (factoryDoorMovement != null && !factoryDoorMovement.isFactoryHingeLeftRight() && t.method_10573("factoryHinge", 8)) {
            factorySwingInverted = "RIGHT".equalsIgnoreCase(t.method_10558("factoryHinge"));
        }
        method_5431();
    }

    /**
     * Returns null for null, empty or malformed ids instead of throwing, so bad item or save data
     * only drops that id.
     */
    private static class_2960 parseBlockId(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return class_2960.method_60654(s);
        } catch (class_151 e) {
            return null;
        }
    }

    /**
     * Hidden unless factoryDataActive is true; every getter from here to
     * factoryRequiresRedstoneToOpen uses the same gate, except the sound pack.
     */
    public class_2960 getFactoryFrameBlockId() {
        return factoryDataActive ? factoryFrameBlockId : null;
    }

    public class_2960 getFactoryTopBlockId() {
        return factoryDataActive ? factoryTopBlockId : null;
    }

    public class_2960 getFactoryBottomBlockId() {
        return factoryDataActive ? factoryBottomBlockId : null;
    }

    @Nullable
    public class_2487 getFactoryFrameMixedTag() {
        return factoryDataActive ? factoryFrameMixed : null;
    }

    @Nullable
    public class_2487 getFactoryTopMixedTag() {
        return factoryDataActive ? factoryTopMixed : null;
    }

    @Nullable
    public class_2487 getFactoryBottomMixedTag() {
        return factoryDataActive ? factoryBottomMixed : null;
    }

    public int getFactoryCode() {
        return factoryDataActive ? factoryCode : 0;
    }

    public boolean hasFactoryCode() {
        return factoryDataActive && factoryCode > 0;
    }

    /**
     * Not gated by factoryDataActive; clearing resets it to FROM_BLOCK.
     */
    public DoorFactorySoundPack getFactorySoundPack() {
        return factorySoundPack;
    }

    public boolean isFactoryRedstoneInverted() {
        return factoryDataActive && factoryRedstoneInverted;
    }

    public boolean hasFactoryProximity() {
        return factoryDataActive && factoryProximity;
    }

    public boolean factoryRequiresRedstoneToOpen() {
        // Repeats the code-over-redstone rule from load, so a positive code never requires
        // redstone.
        return factoryDataActive && factoryRequireRedstoneToOpen && factoryCode <= 0;
    }

    /**
     * Runs each tick on both sides and reads the live state from the level instead of the passed
     * state. After the closed-to-open check, it either snaps progress onto its target, runs the
     * at-rest hooks and returns, or moves progress one speed step. On a moving tick it then sends
     * shape updates, plays the closing sound and records the client hitbox value.
     */
    public static void tick(class_1937 level, class_2338 pos, class_2680 state, SlidingDoorBlockEntity be) {
        class_2680 live = level.method_8320(pos);
        // A block without the open property counts as closed.
        boolean openNow = live.method_28498(class_2741.field_12537) && live.method_11654(class_2741.field_12537);
        // On a fresh opening the animation restarts from fully closed, even from a half-done
        // close, so an opening always plays the full range.
        if (be.prevOpen != null && !be.prevOpen && openNow) {
            be.progress = 0.0f;
            be.progressO = 0.0f;
            be.method_5431();
        }
        // Doors with a code start the auto-close countdown on the same closed-to-open edge, before
        // prevOpen is overwritten below.
        if (be.factoryDataActive && be.factoryCode > 0 && be.prevOpen != null && !be.prevOpen && openNow) {
            be.factoryAutoCloseCountdown = DIGICODE_AUTO_CLOSE_DELAY_TICKS;
        }
        be.prevOpen = openNow;
        // Closing cancels any pending curtain close and any auto-close countdown.
        if (!openNow) {
            be.curtainFinishingClose = false;
            be.factoryAutoCloseCountdown = 0;
        }
        // Saved before any step so progressO holds this tick's starting value, which the
        // closing-sound check below relies on.
        be.progressO = be.progress;

        boolean targetOpen = openNow;
        float target = targetOpen ? 1.0f : 0.0f;

        boolean curtainMotion = (live.method_26204() instanceof SlidingDoorBlock sdCurtain)
                && sdCurtain.movementTypeFor(level, pos, live) == com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock.MovementType.CURTAIN;

        // A curtain that is finishing a deferred close moves toward 0 while the block still
        // reports open.
        if (curtainMotion && be.curtainFinishingClose && openNow) {
            target = 0.0f;
        }

        // A NaN progress jumps straight to the target instead of animating; otherwise progress is
        // clamped back into 0..1.
        if (Float.isNaN(be.progress)) {
            be.progress = target;
        } else {
            be.progress = class_3532.method_15363(be.progress, 0.0f, 1.0f);
        }

        // At rest, progress snaps to the target, the hooks run, and the method returns before the
        // speed step, the closing sound and the client hitbox recording below.
        if (Math.abs(be.progress - target) <= SNAP_EPS) {
            be.progress = target;
            // The deferred curtain close completes once progress has settled at 0.
            if (curtainMotion && be.curtainFinishingClose && target == 0.0f) {
                ((com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock) live.method_26204())
                        .completeCurtainDeferredClose(level, pos, live, be);
            }
            tickSlideUpGhosts(level, pos, live, be);
            tickFactoryServer(level, pos, live, be);
            if (live.method_26204() instanceof RustyHatchDoorBlock) {
                RustyHatchDoorBlock.notifyShapeChanged(level, pos, live);
            } else if (live.method_26204() instanceof AnimatedTrapdoorBlock) {
                AnimatedTrapdoorBlock.notifyTrapdoorShapeChanged(level, pos, live);
            } else if (live.method_26204() instanceof AnimatedFenceGateBlock) {
                AnimatedFenceGateBlock.notifyShapeChanged(level, pos, live);
            } else if (live.method_26204() instanceof AnimatedHingedDoorBlock) {
                notifyHingedDoorShapeChanged(level, pos, live);
            }
            return;
        }

        // Default step per tick. The first matching block class below replaces it with that
        // class's open or close speed, chosen by the direction of travel.
        float speed = 0.15f;
        // Factory custom doors use the movement-specific speed only when hasFactoryDoorMovement is
        // true; otherwise they fall through to the later checks.
        if (live.method_26204() instanceof FactoryCustomDoorBlock fcb && be.hasFactoryDoorMovement()) {
            speed = be.progress < target ? fcb.baseAnimationSpeedOpen(be.getFactoryDoorMovement())
                    : fcb.baseAnimationSpeedClose(be.getFactoryDoorMovement());
        } else if (live.method_26204() instanceof SlidingDoorBlock sliding) {
            speed = be.progress < target ? sliding.animationSpeedOpenFor(level, pos, live)
                    : sliding.animationSpeedCloseFor(level, pos, live);
        } else if (live.method_26204() instanceof VerticalHatchDoorBlock vh) {
            speed = be.progress < target ? vh.getAnimationSpeedOpen() : vh.getAnimationSpeedClose();
        } else if (live.method_26204() instanceof SaloonDoorBlock saloon) {
            speed = be.progress < target ? saloon.getAnimationSpeedOpen() : saloon.getAnimationSpeedClose();
        } else if (live.method_26204() instanceof BigDoorBlock bigDoor) {
            speed = be.progress < target ? bigDoor.getAnimationSpeedOpen() : bigDoor.getAnimationSpeedClose();
        } else if (live.method_26204() instanceof Door3x3Block d3) {
            speed = be.progress < target ? d3.getAnimationSpeedOpen() : d3.getAnimationSpeedClose();
        } else if (live.method_26204() instanceof RustyHatchDoorBlock rusty) {
            speed = be.progress < target ? rusty.getAnimationSpeedOpen() : rusty.getAnimationSpeedClose();
        } else if (live.method_26204() instanceof AnimatedTrapdoorBlock trapdoor) {
            speed = be.progress < target ? trapdoor.getAnimationSpeedOpen() : trapdoor.getAnimationSpeedClose();
        } else if (live.method_26204() instanceof AnimatedFenceGateBlock fenceGate) {
            speed = be.progress < target ? fenceGate.getAnimationSpeedOpen() : fenceGate.getAnimationSpeedClose();
        } else if (live.method_26204() instanceof AnimatedHingedDoorBlock) {
            speed = 0.15f;
        }

        // Factory multipliers scale the chosen speed, and a non-positive multiplier leaves it
        // unchanged. Example: base 0.15 with openingTime 12 (multiplier 0.5) steps 0.075 per tick,
        // about 14 ticks from 0 to 1.
        if (be.factoryDataActive) {
            float fm = be.progress < target ? be.factoryAnimSpeedMul : be.factoryCloseAnimSpeedMul;
            if (fm > 0f) speed *= fm;
        }

        float progressBefore = be.progress;
        // min and max stop the step at the target, so 0.9 plus a step of 0.15 toward 1 gives 1.0,
        // not 1.05.
        if (be.progress < target) {
            be.progress = Math.min(target, be.progress + speed);
        } else {
            be.progress = Math.max(target, be.progress - speed);
        }

        if (Math.abs(be.progress - target) <= SNAP_EPS) {
            be.progress = target;
        }

        // Hinged sliding doors get a shape update only when this tick actually moved progress.
        if (live.method_26204() instanceof com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock sd
                && sd.movementTypeFor(level, pos, live) == com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock.MovementType.HINGED
                && Math.abs(be.progress - progressBefore) > SNAP_EPS) {
            notifyHingedDoorShapeChanged(level, pos, live);
        }

        // Only the first matching class gets a notification, and only when progress moved.
        if (live.method_26204() instanceof RustyHatchDoorBlock && Math.abs(be.progress - progressBefore) > SNAP_EPS) {
            RustyHatchDoorBlock.notifyShapeChanged(level, pos, live);
        } else if (live.method_26204() instanceof AnimatedTrapdoorBlock && Math.abs(be.progress - progressBefore) > SNAP_EPS) {
            AnimatedTrapdoorBlock.notifyTrapdoorShapeChanged(level, pos, live);
        } else if (live.method_26204() instanceof AnimatedFenceGateBlock && Math.abs(be.progress - progressBefore) > SNAP_EPS) {
            AnimatedFenceGateBlock.notifyShapeChanged(level, pos, live);
        } else if (live.method_26204() instanceof AnimatedHingedDoorBlock && Math.abs(be.progress - progressBefore) > SNAP_EPS) {
            notifyHingedDoorShapeChanged(level, pos, live);
        }

        /* Som de fecho completo: só no servidor, no tick em que a porta acaba de fechar. */
        if (!level.method_8608()
                && !openNow
                && target == 0.0f
                && be.progress <= SNAP_EPS
                && be.progressO > SNAP_EPS
                && live.method_26204() instanceof AnimatedHingedDoorBlock hing) {
            hing.playDoorFullyClosedSound(level, pos);
        }
        // Also checked on moving ticks, so a curtain close completes in the same tick that
        // progress first reaches 0.
        if (curtainMotion && be.curtainFinishingClose && be.progress <= SNAP_EPS) {
            ((com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock) live.method_26204())
                    .completeCurtainDeferredClose(level, pos, live, be);
        }
        // The ghost and factory hooks also run on moving ticks, so the ghosts follow each step.
        tickSlideUpGhosts(level, pos, live, be);
        tickFactoryServer(level, pos, live, be);
        if (level.method_8608()
                && live.method_26204() instanceof com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock sd1
                && sd1.movementTypeFor(level, pos, live) == com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock.MovementType.HINGED) {
            // No partial tick is available here, so the latest logic progress is used.
            float tickP = be.getProgress(0.0f);
            be.recordClientLerpedProgressForHitbox(tickP);
            // The recorded hitbox value becomes 1.0 while the block is open and the logic progress
            // is still below 0.02.
            if (live.method_11654(class_2741.field_12537) && tickP < 0.02f) {
                be.recordClientLerpedProgressForHitbox(1.0f);
            }
        }
        // On the client, the other animated kinds record the logic progress on each moving tick.
        if (level.method_8608() && live.method_26204() instanceof RustyHatchDoorBlock) {
            be.recordClientLerpedProgressForHitbox(be.getProgress(0.0f));
        } else if (level.method_8608() && live.method_26204() instanceof AnimatedTrapdoorBlock) {
            be.recordClientLerpedProgressForHitbox(be.getProgress(0.0f));
        } else if (level.method_8608() && live.method_26204() instanceof AnimatedFenceGateBlock) {
            be.recordClientLerpedProgressForHitbox(be.getProgress(0.0f));
        } else if (level.method_8608() && live.method_26204() instanceof AnimatedHingedDoorBlock) {
            be.recordClientLerpedProgressForHitbox(be.getProgress(0.0f));
        }
    }

    /**
     * Envia atualização de bloco para a metade inferior e, se existir, para a metade superior da mesma porta.
     */
    private static void notifyHingedDoorShapeChanged(class_1937 level, class_2338 lowerPos, class_2680 lowerState) {
        level.method_8413(lowerPos, lowerState, lowerState, 2);
        class_2338 above = lowerPos.method_10084();
        class_2680 upper = level.method_8320(above);
        // The block above is updated only when it is the same block and its half property equals
        // the upper value.
        if (upper.method_27852(lowerState.method_26204())
                && upper.method_28498(class_2741.field_12533)
                && upper.method_11654(class_2741.field_12533) == class_2756.field_12609) {
            level.method_8413(above, upper, upper, 2);
        }
    }

    /**
     * Handles the server-side factory behaviour: proximity opening of closed doors and the
     * auto-close countdown for doors with a code. It works from the state read at the start of
     * tick. A door this call opens by proximity is therefore still seen as closed by the countdown
     * check in the same call.
     */
    private static void tickFactoryServer(class_1937 level, class_2338 pos, class_2680 lowerState, SlidingDoorBlockEntity be) {
        if (level.method_8608()) return;
        if (!be.factoryDataActive) return;
        if (!lowerState.method_28498(class_2741.field_12537)) return;
        class_2338 lower = pos;
        // Proximity applies only when redstone is not required and the door is not redstone-only.
        // The three branches cover sliding, hinged and factory vanilla-style doors, and each runs
        // only while the door is closed.
        if (be.hasFactoryProximity() && !be.factoryRequiresRedstoneToOpen()
                && lowerState.method_26204() instanceof SlidingDoorBlock sb
                && !sb.isRedstoneOnly()
                && !lowerState.method_11654(class_2741.field_12537)) {
            // Any player inside the box built from the lower block and enlarged by 2.0, 1.0 and
            // 2.0 that passes the entity filter opens the door.
            class_238 box = new class_238(lower).method_1009(2.0, 1.0, 2.0);
            boolean near = !level.method_8390(class_1657.class, box, class_1309::method_5805).isEmpty();
            if (near) {
                // The signal state at either block of the column is passed along with the open
                // request.
                boolean sig = level.method_49803(lower) || level.method_49803(lower.method_10084());
                sb.applyOpenStateToDoorColumn(level, lower, lowerState, true, sig);
                // A door with a code that opens this way also gets the full countdown.
                if (be.factoryCode > 0) {
                    be.factoryAutoCloseCountdown = DIGICODE_AUTO_CLOSE_DELAY_TICKS;
                }
                be.beginAnimation();
            }
        } else if (be.hasFactoryProximity() && !be.factoryRequiresRedstoneToOpen()
                && lowerState.method_26204() instanceof AnimatedHingedDoorBlock hb
                && !hb.isRedstoneOnlyDoor()
                && !lowerState.method_11654(class_2741.field_12537)) {
            class_238 box = new class_238(lower).method_1009(2.0, 1.0, 2.0);
            boolean near = !level.method_8390(class_1657.class, box, class_1309::method_5805).isEmpty();
            if (near) {
                boolean sig = level.method_49803(lower) || level.method_49803(lower.method_10084());
                hb.applyOpenStateToDoorColumn(level, lower, lowerState, true, sig);
                if (be.factoryCode > 0) {
                    be.factoryAutoCloseCountdown = DIGICODE_AUTO_CLOSE_DELAY_TICKS;
                }
                be.beginAnimation();
            }
        } else if (be.hasFactoryProximity() && !be.factoryRequiresRedstoneToOpen()
                && FactoryVanillaDoorSupport.isFactoryVanillaDoor(lowerState.method_26204())
                && !lowerState.method_11654(class_2741.field_12537)) {
            class_238 box = new class_238(lower).method_1009(2.0, 1.0, 2.0);
            boolean near = !level.method_8390(class_1657.class, box, class_1309::method_5805).isEmpty();
            if (near) {
                boolean sig = level.method_49803(lower) || level.method_49803(lower.method_10084());
                // Checked in this order; a block that matches none is not opened, but the
                // countdown and update still run.
                if (lowerState.method_26204() instanceof FactoryHingeLeftDoorBlock hl) {
                    hl.applyOpenStateToDoorColumn(level, lower, lowerState, true, sig);
                } else if (lowerState.method_26204() instanceof FactoryHingeRightDoorBlock hr) {
                    hr.applyOpenStateToDoorColumn(level, lower, lowerState, true, sig);
                } else if (lowerState.method_26204() instanceof FactoryHingeDoorBlock fd) {
                    fd.applyOpenStateToDoorColumn(level, lower, lowerState, true, sig);
                }
                if (be.factoryCode > 0) {
                    be.factoryAutoCloseCountdown = DIGICODE_AUTO_CLOSE_DELAY_TICKS;
                }
                be.beginAnimation();
            }
        }
        // Counts down once per server tick while a door with a code is open, starting at 85. The
        // door closes after 85 decrements, the first of them in the tick the opening was seen.
        // Each step marks the entity dirty so the remaining count is saved.
        if (be.hasFactoryCode() && lowerState.method_11654(class_2741.field_12537) && be.factoryAutoCloseCountdown > 0) {
            be.factoryAutoCloseCountdown--;
            be.method_5431();
            // At zero the door closes through the first matching block class, again passing the
            // column's signal state.
            if (be.factoryAutoCloseCountdown <= 0) {
                boolean sig = level.method_49803(lower) || level.method_49803(lower.method_10084());
                if (lowerState.method_26204() instanceof SlidingDoorBlock sb) {
                    sb.applyOpenStateToDoorColumn(level, lower, lowerState, false, sig);
                } else if (lowerState.method_26204() instanceof AnimatedHingedDoorBlock hb) {
                    hb.applyOpenStateToDoorColumn(level, lower, lowerState, false, sig);
                } else if (lowerState.method_26204() instanceof FactoryHingeLeftDoorBlock hl) {
                    hl.applyOpenStateToDoorColumn(level, lower, lowerState, false, sig);
                } else if (lowerState.method_26204() instanceof FactoryHingeRightDoorBlock hr) {
                    hr.applyOpenStateToDoorColumn(level, lower, lowerState, false, sig);
                } else if (lowerState.method_26204() instanceof FactoryHingeDoorBlock hg) {
                    hg.applyOpenStateToDoorColumn(level, lower, lowerState, false, sig);
                }
                be.beginAnimation();
            }
        }
    }

    /**
     * Runs only for sliding doors in SLIDE_UP movement, and only on the block whose HALF equals
     * the checked value. That block passes the current logic progress to SlideUpGhostHelper.
     */
    private static void tickSlideUpGhosts(class_1937 level, class_2338 pos, class_2680 state, SlidingDoorBlockEntity be) {
        if (!(state.method_26204() instanceof SlidingDoorBlock sliding)) return;
        if (sliding.movementTypeFor(level, pos, state)
                != com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock.MovementType.SLIDE_UP) return;
        if (state.method_11654(com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock.HALF)
                != class_2756.field_12607) return;
        SlideUpGhostHelper.updateGhosts(level, pos, state, be.progress);
    }

    /**
     * Always writes progress and the curtain and saloon flags, but writes factory fields only
     * while factory data is active, so inactive entities save only FactoryActive as false. The
     * hinge is stored as the word right or left, which load parses back.
     */
    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 provider) {
        super.method_11007(tag, provider);
        tag.method_10548("Progress", progress);
        tag.method_10556("CurtainFinishingClose", curtainFinishingClose);
        tag.method_10556("SaloonBackward", saloonOpenBackward);
        tag.method_10556("FactoryActive", factoryDataActive);
        if (factoryDataActive) {
            tag.method_10548("FactoryAnimMul", factoryAnimSpeedMul);
            tag.method_10548("FactoryCloseAnimMul", factoryCloseAnimSpeedMul);
            tag.method_10569("FactoryAutoCloseCountdown", factoryAutoCloseCountdown);
            tag.method_10556("FactoryDoubleDoor", factoryDoubleDoor);
            tag.method_10556("FactoryProximity", factoryProximity);
            tag.method_10556("FactoryRedstoneInverted", factoryRedstoneInverted);
            tag.method_10556("FactoryRequireRedstoneToOpen", factoryRequireRedstoneToOpen);
            tag.method_10582("FactorySound", factorySoundPack.name());
            tag.method_10569("FactoryCode", factoryCode);
            if (factoryFrameBlockId != null) tag.method_10582("FactoryFrame", factoryFrameBlockId.toString());
            if (factoryTopBlockId != null) tag.method_10582("FactoryTop", factoryTopBlockId.toString());
            if (factoryBottomBlockId != null) tag.method_10582("FactoryBottom", factoryBottomBlockId.toString());
            if (factoryFrameMixed != null) tag.method_10566("FactoryFrameMixed", factoryFrameMixed);
            if (factoryTopMixed != null) tag.method_10566("FactoryTopMixed", factoryTopMixed);
            if (factoryBottomMixed != null) tag.method_10566("FactoryBottomMixed", factoryBottomMixed);
            if (factoryDoorMovement != null) {
                tag.method_10582("FactoryDoorMovement", factoryDoorMovement.name());
            }
            if (factoryHingeSide != null) {
                // Any hinge value other than the one mapped to right is written as left.
                tag.method_10582("FactoryHinge", factoryHingeSide == class_2750.field_12586 ? "right" : "left");
            }
            // False flags are left out; load reads a missing key as false.
            if (factorySwingInverted) {
                tag.method_10556("FactorySwingInverted", true);
            }
            if (factoryDoubleDoorMirror) {
                tag.method_10556("FactoryDoubleDoorMirror", true);
            }
        }
    }

    /**
     * Reads the keys the save method writes. Progress is clamped and copied into progressO so
     * there is no interpolation jump after loading.
     */
    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 provider) {
        super.method_11014(tag, provider);
        progress = tag.method_10545("Progress") ? tag.method_10583("Progress") : 0.0f;
        progress = class_3532.method_15363(progress, 0.0f, 1.0f);
        progressO = progress;
        // Drops any recorded hitbox value so the next lookup uses the loaded progress.
        clientLerpedProgressForHitbox = Float.NaN;
        curtainFinishingClose = tag.method_10577("CurtainFinishingClose");
        saloonOpenBackward = tag.method_10577("SaloonBackward");
        factoryDataActive = tag.method_10577("FactoryActive");
        // A missing opening multiplier falls back to 1.0, and a missing closing one to the opening
        // value, matching the item defaults.
        factoryAnimSpeedMul = tag.method_10545("FactoryAnimMul") ? tag.method_10583("FactoryAnimMul") : 1.0f;
        factoryCloseAnimSpeedMul = tag.method_10545("FactoryCloseAnimMul")
                ? tag.method_10583("FactoryCloseAnimMul")
                : factoryAnimSpeedMul;
        factoryAutoCloseCountdown = tag.method_10550("FactoryAutoCloseCountdown");
        // A missing FactoryDoubleDoor reads as true, as with the item tag.
        factoryDoubleDoor = !tag.method_10545("FactoryDoubleDoor") || tag.method_10577("FactoryDoubleDoor");
        factoryProximity = tag.method_10577("FactoryProximity");
        factoryRedstoneInverted = tag.method_10577("FactoryRedstoneInverted");
        factoryRequireRedstoneToOpen = tag.method_10577("FactoryRequireRedstoneToOpen");
        if (tag.method_10545("FactorySound")) {
            try {
                factorySoundPack = DoorFactorySoundPack.valueOf(
                        tag.method_10558("FactorySound"));
            } catch (IllegalArgumentException e) {
                factorySoundPack = DoorFactorySoundPack.FROM_BLOCK;
            }
        } else {
            factorySoundPack = DoorFactorySoundPack.FROM_BLOCK;
        }
        // Same clamp and code-over-redstone rule as loading from the item.
        factoryCode = Math.max(0, Math.min(99999999, tag.method_10550("FactoryCode")));
        if (factoryCode > 0) factoryRequireRedstoneToOpen = false;
        // Ids and mixed tags are read even for inactive data; the getters hide the ids, and the
        // mixed tags are cleared just below.
        factoryFrameBlockId = parseBlockId(tag.method_10558("FactoryFrame"));
        factoryTopBlockId = parseBlockId(tag.method_10558("FactoryTop"));
        factoryBottomBlockId = parseBlockId(tag.method_10558("FactoryBottom"));
        factoryFrameMixed = tag.method_10573("FactoryFrameMixed", 10)
                ? tag.method_10562("FactoryFrameMixed").method_10553() : null;
        factoryTopMixed = tag.method_10573("FactoryTopMixed", 10)
                ? tag.method_10562("FactoryTopMixed").method_10553() : null;
        factoryBottomMixed = tag.method_10573("FactoryBottomMixed", 10)
                ? tag.method_10562("FactoryBottomMixed").method_10553() : null;
        // Inactive data drops movement, hinge and swing. Active data parses the movement name, and
        // an unknown name gives null.
        if (!factoryDataActive) {
            factoryFrameMixed = null;
            factoryTopMixed = null;
            factoryBottomMixed = null;
            factoryDoorMovement = null;
            factoryHingeSide = null;
            factorySwingInverted = false;
        } else if (tag.method_10545("FactoryDoorMovement")) {
            try {
                factoryDoorMovement = DoorFactoryMovement.valueOf(
                        tag.method_10558("FactoryDoorMovement"));
            } catch (IllegalArgumentException e) {
                factoryDoorMovement = null;
            }
        } else {
            factoryDoorMovement = null;
        }
        factorySwingInverted = factoryDataActive && tag.method_10577("FactorySwingInverted");
        factoryDoubleDoorMirror = factoryDataActive && tag.method_10577("FactoryDoubleDoorMirror");
        // With active data, only right or left in any letter case changes the hinge; a missing or
        // other value keeps the current one.
        if (factoryDataActive && tag.method_10545("FactoryHinge")) {
            String h = tag.method_10558("FactoryHinge");
            if ("right".equalsIgnoreCase(h)) {
                factoryHingeSide = class_2750.field_12586;
            } else if ("left".equalsIgnoreCase(h)) {
                factoryHingeSide = class_2750.field_12588;
            }
        }
        // On a server-side level, a restored hinge is pushed into the block state when the block
        // here is a FactoryCustomDoorBlock; nothing is synced on the client or without a level.
        class_1937 lv = method_10997();
        if (factoryHingeSide != null && lv != null && !lv.method_8608()) {
            class_2680 st = lv.method_8320(field_11867);
            if (st.method_26204() instanceof FactoryCustomDoorBlock) {
                FactoryCustomDoorBlock.syncHingeBlockState(lv, field_11867, factoryHingeSide);
            }
        }
    }

    /**
     * Fills a fresh tag through the save method, so it carries the same progress and factory
     * fields.
     */
    @Override
    public class_2487 method_16887(class_7225.class_7874 provider) {
        class_2487 tag = new class_2487();
        method_11007(tag, provider);
        return tag;
    }

    /**
     * Builds the update packet from this entity; method_38235 returns it under the general packet
     * type.
     */
    public class_2622 getUpdatePacket() {
        return class_2622.method_38585(this);
    }

    public class_2596 method_38235() {
        return (class_2596) getUpdatePacket();
    }
}
