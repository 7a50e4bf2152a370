package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.Garage.GarageDoorAnimationState;
import com.norrenor.malisisdoorsreforged.Garage.GarageDoorLogic;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * One block entity per door block; only the column top advances progress, and every other block
 * reads it through getProgress.
 */
public final class GarageDoorBlockEntity extends class_2586 {

    /** Snap progress to 0/1 when within this window. */
    private static final float SNAP_EPS = 1.0E-4F;
    /** Animation ticks per panel in the column. */
    public static final int TICKS_PER_PANEL = 10;
    /**
     * Divisor on close-animation speed only (&gt;1 = slower close than {@link #TICKS_PER_PANEL}).
     */
    private static final float CLOSE_ANIMATION_SLOWDOWN = 1.0F;

    /**
     * Logic progress in [0,1]; 0 is closed, 1 is open. progressO is the previous tick's value for
     * render interpolation.
     */
    private float progress = 0.0F;
    private float progressO = 0.0F;
    /**
     * Null until the first master tick, so a freshly loaded open door is not treated as a
     * closed-to-open edge.
     */
    @Nullable
    private Boolean prevOpen;

    /** Server: last progress pushed to clients. */
    private float lastSyncedProgress = Float.NaN;
    /** Client: last render-lerped progress, used for the hitbox. */
    private float clientLerpedProgressForHitbox = Float.NaN;
    /** Whether the open hitbox is active for this column. */
    private boolean openHitboxActive = false;
    /** Game time when {@link #openHitboxActive} last became true, or -1 when unset. */
    private long openHitboxActivationTime = -1L;

    public GarageDoorBlockEntity(class_2338 pos, class_2680 state) {
        super(WelrotorDoorReborn.GARAGE_DOOR_BE.get(), pos, state);
    }

    /** Derived from the block state and the master's progress. */
    public GarageDoorAnimationState getAnimationState() {
        class_2680 st = method_11010();
        boolean open = st.method_11654(GarageDoorBlock.OPEN);
        // Read from the master, so every block in a column reports the same state.
        float p = getProgress(0.0F);
        if (!open && p <= SNAP_EPS) {
            return GarageDoorAnimationState.CLOSED;
        }
        if (open && p >= 1.0F - SNAP_EPS) {
            return GarageDoorAnimationState.OPEN;
        }
        if (open) {
            return GarageDoorAnimationState.OPENING;
        }
        return GarageDoorAnimationState.CLOSING;
    }

    /** True only when the door is closed and this entity's own progress is at zero. */
    public boolean isVisiblyClosed() {
        // Also checks this entity's own field, which only the master advances; a non-master's
        // field stays at whatever was loaded or copied.
        return getAnimationState() == GarageDoorAnimationState.CLOSED && progress <= SNAP_EPS;
    }

    /** True when the door is open and its animation has finished. */
    public boolean isFullyOpen(int maxAnimationTicks) {
        // maxAnimationTicks is not used; the check depends only on OPEN and master progress.
        return method_11010().method_11654(GarageDoorBlock.OPEN) && getProgress(0.0F) >= 1.0F - SNAP_EPS;
    }

    /** Whether the open hitbox is active for this column. */
    public boolean usesOpenHitbox() {
        return openHitboxActive;
    }

    /**
     * Render animation ticks (0…maxAnimationTicks) for one full closed→open or open→closed sweep.
     */
    public float getRenderAnimationTicks(float partialTick, int maxAnimationTicks) {
        // Example: progress 0.25 with 40 max ticks gives 10 ticks.
        return class_3532.method_15363(getProgress(partialTick) * maxAnimationTicks, 0.0F, maxAnimationTicks);
    }

    /** The block entity at the top of the column drives the animation for the whole column. */
    public boolean isAnimationMaster(class_1937 level) {
        if (!(method_11010().method_26204() instanceof GarageDoorBlock)) {
            return false;
        }
        // Compares against a fresh upward scan, so placing or breaking a block above moves the
        // master role.
        return field_11867.equals(GarageDoorColumn.findColumnTop(level, field_11867));
    }

    /** @return the column top's block entity, or this one if there is none */
    public GarageDoorBlockEntity animationMaster(class_1937 level) {
        class_2338 top = GarageDoorColumn.findColumnTop(level, field_11867);
        // Falls back to this entity when the top has no garage block entity, so getProgress always
        // returns a value.
        if (level.method_8321(top) instanceof GarageDoorBlockEntity m) {
            return m;
        }
        return this;
    }

    /** 0 = closed, 1 = open (from master). */
    public float getProgress(float partialTick) {
        class_1937 lvl = field_11863;
        // With no level attached (during construction or load), the local field is used directly.
        if (lvl != null && !isAnimationMaster(lvl)) {
            GarageDoorBlockEntity master = animationMaster(lvl);
            if (master != this) {
                return master.getProgress(partialTick);
            }
        }
        // A partial tick of zero returns the logic value without lerping, which is what the state
        // and hitbox checks rely on.
        if (partialTick <= SNAP_EPS) {
            return progress;
        }
        return class_3532.method_16439(partialTick, progressO, progress);
    }

    /**
     * Hitbox progress: client uses the last render lerp when known; server uses logic ticks only.
     */
    public float getProgressForHitbox(class_1937 level) {
        // Server collision uses only tick progress; the client prefers the smoother render value
        // so the hitbox matches what is drawn.
        if (!level.method_8608()) {
            return getProgress(0.0F);
        }
        if (!Float.isNaN(clientLerpedProgressForHitbox)) {
            return clientLerpedProgressForHitbox;
        }
        return getProgress(0.0F);
    }

    /** Client: stores the render-lerped progress for hitbox use. */
    public void recordClientLerpedProgressForHitbox(float lerped01) {
        if (field_11863 == null || !field_11863.method_8608()) {
            return;
        }
        // Clamped because render code may pass values slightly outside [0,1].
        clientLerpedProgressForHitbox = class_3532.method_15363(lerped01, 0.0F, 1.0F);
    }

    /**
     * Marks the entity changed and sends a block update so the animation starts toward the new state.
     */
    public void beginAnimation() {
        method_5431();
        if (field_11863 != null) {
            // Flag 3 notifies neighbours and sends the change to clients; old and new state are
            // the same, so only the update is forced.
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    /** Call after changing {@link GarageDoorBlock#PART}; re-syncs and sends a block update. */
    public void onColumnPartChanged() {
        method_5431();
        // Server only; clients receive the resulting packet.
        if (field_11863 != null && !field_11863.method_8608()) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    /** Server: sets {@code open} for the whole column; progress still animates on the tick. */
    public void setOpen(boolean open) {
        if (field_11863 == null || field_11863.method_8608()) {
            return;
        }
        class_2338 top = GarageDoorColumn.findColumnTop(field_11863, field_11867);
        boolean powered = GarageDoorLogic.connectedGroupHasRedstone(field_11863, field_11867, method_11010());
        // Powered stays set only when redstone is present, which makes syncPoweredFromRedstone
        // close the door again once the signal drops.
        if (open && powered) {
            GarageDoorColumn.applyOpenPoweredToColumn(field_11863, top, true, true);
        } else if (open) {
            GarageDoorColumn.applyOpenPoweredToColumn(field_11863, top, true, false);
        } else {
            GarageDoorColumn.applyOpenPoweredToColumn(field_11863, top, false, false);
        }
    }

    /**
     * Copies animation/hitbox fields from another block entity, then syncs.
     */
    public void copyAnimationFrom(GarageDoorBlockEntity other) {
        progress = other.progress;
        progressO = other.progressO;
        prevOpen = other.prevOpen;
        openHitboxActive = other.openHitboxActive;
        openHitboxActivationTime = other.openHitboxActivationTime;
        // NaN forces the next master tick to push progress to clients even if the value matches.
        lastSyncedProgress = Float.NaN;
        method_5431();
        sync();
    }

    /** Server: turns on the open hitbox for this door column and refreshes its shapes. */
    public void activateOpenHitbox() {
        if (field_11863 == null || field_11863.method_8608()) {
            return;
        }
        openHitboxActive = true;
        // -1 means no activation time is recorded.
        openHitboxActivationTime = -1L;
        GarageDoorLogic.setDoorColumnHitboxOpen(field_11863, field_11867, method_11010(), true);
        // Order matters: the hitbox flag is set on the column before proxies are synced and shapes
        // refreshed from it.
        GarageDoorLogic.syncOpenProxyColumn(field_11863, field_11867, method_11010());
        GarageDoorLogic.refreshDoorColumnShapes(field_11863, field_11867, method_11010());
        method_5431();
        sync();
    }

    /**
     * Toggles the open hitbox flag and syncs when it changes.
     */
    public void setOpenHitboxActive(boolean active) {
        if (openHitboxActive != active) {
            openHitboxActive = active;
            if (active) {
                openHitboxActivationTime = -1L;
            }
            method_5431();
            sync();
        }
    }

    private void sync() {
        // Server only; asks the chunk manager to resend this block entity to watching clients.
        if (field_11863 instanceof class_3218 serverWorld) {
            serverWorld.method_14178().method_14128(field_11867);
        }
    }

    public static void tick(class_1937 level, class_2338 pos, class_2680 state, GarageDoorBlockEntity be) {
        // Guards against ticking after the block was replaced but before the entity is removed.
        if (!(state.method_26204() instanceof GarageDoorBlock)) {
            return;
        }
        if (!be.isAnimationMaster(level)) {
            return;
        }
        boolean openNow = state.method_11654(GarageDoorBlock.OPEN);
        // On a closed-to-open edge the sweep restarts from 0, even if it was caught mid-close, and
        // the open hitbox is dropped.
        if (be.prevOpen != null && !be.prevOpen && openNow) {
            be.progress = 0.0F;
            be.progressO = 0.0F;
            be.lastSyncedProgress = Float.NaN;
            be.openHitboxActive = false;
            be.openHitboxActivationTime = -1L;
            be.method_5431();
        }
        be.prevOpen = openNow;

        be.progressO = be.progress;
        float target = openNow ? 1.0F : 0.0F;
        // A NaN left by bad data snaps straight to the target instead of spreading NaN into the
        // renderer.
        if (Float.isNaN(be.progress)) {
            be.progress = target;
        } else {
            be.progress = class_3532.method_15363(be.progress, 0.0F, 1.0F);
        }

        // Speed scales with column height. Example: 4 panels give 1/40 per tick, a 40-tick full
        // sweep. At least 1 avoids dividing by zero.
        int panels = Math.max(1, GarageDoorColumn.countPanels(level, pos));
        float speed = 1.0F / (TICKS_PER_PANEL * panels);
        // Only closing is slowed; a slowdown of 1.0 leaves the speed unchanged.
        if (be.progress > target + SNAP_EPS) {
            speed /= CLOSE_ANIMATION_SLOWDOWN;
        }
        if (Math.abs(be.progress - target) <= SNAP_EPS) {
            be.progress = target;
        } else {
            if (be.progress < target) {
                // min and max keep the step from overshooting the target.
                be.progress = Math.min(target, be.progress + speed);
            } else {
                be.progress = Math.max(target, be.progress - speed);
            }
            if (Math.abs(be.progress - target) <= SNAP_EPS) {
                be.progress = target;
            }
            // Saves the chunk only on real movement, not every tick.
            if (Math.abs(be.progress - be.progressO) > SNAP_EPS) {
                be.method_5431();
            }
        }

        // Every server tick clears the open hitbox and proxies, so whatever activateOpenHitbox
        // turned on lasts at most until the next master tick.
        if (!level.method_8608()) {
            be.openHitboxActivationTime = -1L;
            be.openHitboxActive = false;
            GarageDoorLogic.clearOpenProxyColumn(level, pos, state);
            // Sends a client update only when progress moved by more than SNAP_EPS since the last
            // push. Flag 2 sends to clients without neighbour updates.
            if (Float.isNaN(be.lastSyncedProgress)
                    || Math.abs(be.progress - be.lastSyncedProgress) > SNAP_EPS) {
                be.lastSyncedProgress = be.progress;
                be.method_5431();
                level.method_8413(pos, state, state, 2);
            }
        }
    }

    public class_2622 getUpdatePacket() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        // Initial chunk data carries progress and the hitbox flag only; the activation time is
        // saved to disk but never sent.
        class_2487 tag = super.method_16887(registries);
        tag.method_10548("Progress", progress);
        tag.method_10556("open_hitbox_active", openHitboxActive);
        return tag;
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        tag.method_10548("Progress", progress);
        tag.method_10556("open_hitbox_active", openHitboxActive);
        tag.method_10544("open_hitbox_activation_time", openHitboxActivationTime);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // A missing tag loads as closed; a stored value is clamped to [0,1].
        progress = tag.method_10545("Progress") ? class_3532.method_15363(tag.method_10583("Progress"), 0.0F, 1.0F) : 0.0F;
        // Setting progressO equal to progress stops the renderer from lerping from a stale value
        // after load.
        progressO = progress;
        openHitboxActive = tag.method_10577("open_hitbox_active");
        openHitboxActivationTime = tag.method_10537("open_hitbox_activation_time");
    }

    public class_2596 method_38235() {
        return (class_2596) this.getUpdatePacket();
    }
}
