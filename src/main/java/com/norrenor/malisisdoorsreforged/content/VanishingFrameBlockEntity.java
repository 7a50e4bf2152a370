/*
 * Stores per-frame data: the painted facade state, the diamond tier's six-direction propagation
 * mask and delay, and the game time of the latest vanish toggle. Public setters mark the entity
 * dirty and, on the server, ask for the data to be resent to clients. The package-private NoSync
 * setters change only the fields and leave saving and syncing to the caller. The tag written for
 * saving is also sent to clients in chunk data and update packets, so reading clamps the mask and
 * delay the same way the setters do.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

public final class VanishingFrameBlockEntity extends class_2586 {

    /**
     * These are NBT keys. Renaming one makes existing saves lose that value, because reading skips
     * missing keys.
     */
    private static final String FACADE_TAG = "VF.facade";

    private static final String DIA_MASK_TAG = "VF.diamondMask";
    private static final String DIA_DELAY_TAG = "VF.diamondDelay";
    /** Game time when this frame last changed its vanished state; -1 = never. */
    private static final String PULSE_TAG = "VF.vanishPulse";

    /**
     * Air means unpainted. Both facade setters store plain air for any air state, so clearing and
     * painting with an air variant give the same value.
     */
    private class_2680 facade = class_2246.field_10124.method_9564();
    /**
     * One bit per direction, in diamondDirBit order. All six bits set means a new diamond frame
     * propagates in every direction.
     */
    private int diamondDirectionsMask = 0b111111;
    /**
     * Every setter, and reading, clamps this to 0..40.
     */
    private int diamondDelayTicks = 0;
    private long vanishAnimPulseGameTime = -1L;

    public long getVanishAnimPulseGameTime()
    {
        return vanishAnimPulseGameTime;
    }

    public void recordVanishAnimPulse(long gameTimeTicks)
    {
        this.vanishAnimPulseGameTime = gameTimeTicks;
        // Synced so that client copies see the new time.
        this.setSync();
    }

    public VanishingFrameBlockEntity(class_2338 pos, class_2680 state) {
        super(WelrotorDoorReborn.VANISHING_FRAME_BE.get(), pos, state);
    }

    public VanishingFrameTier getTierEnum() {
        // Reads the tier from the block this entity sits in. If that block is not a frame, it
        // falls back to WOOD, which propagates in every direction.
        if (this.method_11010().method_26204() instanceof VanishingFrameBlock vf) {
            return vf.tier();
        }
        return VanishingFrameTier.WOOD;
    }

    /** Facade state, or air when no facade is set. */
    public class_2680 getFacade() {
        return facade;
    }

    public boolean propagatesDiamondOut(class_2350 d) {
        int bit = diamondDirBit(d);
        // Example: mask 0b000101 allows DOWN (bit 0) and NORTH (bit 2) but not UP (bit 1). Only
        // diamond frames consult this, through VanishingFrameTier.
        return bit >= 0 && (diamondDirectionsMask & (1 << bit)) != 0;
    }

    /** Same bit index as {@link class_2350} ordinal order for 0..5 (D,U,N,S,W,E). */
    private static int diamondDirBit(class_2350 d) {
        return switch (d) {
            case field_11033 -> 0;
            case field_11036 -> 1;
            case field_11043 -> 2;
            case field_11035 -> 3;
            case field_11039 -> 4;
            case field_11034 -> 5;
        };
    }

    public boolean getDiamondPropagatesDirection(class_2350 direction) {
        return propagatesDiamondOut(direction);
    }

    public int getDiamondDelayTicks() {
        return diamondDelayTicks;
    }

    public void setDiamondConfig(int diamondDirectionsMaskBits, int delayTicks) {
        // High bits are dropped and the delay is clamped, so 55 becomes 40 and -3 becomes 0.
        this.diamondDirectionsMask = diamondDirectionsMaskBits & 0b111111;
        this.diamondDelayTicks = Math.max(0, Math.min(delayTicks, 40));
        setSync();
    }

    public void setFacade(class_2680 facade) {
        this.facade = facade.method_26215() ? class_2246.field_10124.method_9564() : facade;
        setSync();
    }

    /**
     * No dirty mark or client update happens here, so the caller must sync or save afterwards.
     */
    void setFacadeNoSync(class_2680 facade) {
        this.facade = facade.method_26215() ? class_2246.field_10124.method_9564() : facade;
    }

    /**
     * Uses the same masking and clamping as setDiamondConfig, without syncing.
     */
    void setDiamondConfigNoSync(int mask, int delay) {
        this.diamondDirectionsMask = mask & 0b111111;
        this.diamondDelayTicks = Math.max(0, Math.min(delay, 40));
    }

    void setDiamondDirectionBit(class_2350 d, boolean on) {
        int bit = diamondDirBit(d);
        if (bit < 0) {
            return;
        }
        if (on) {
            diamondDirectionsMask |= (1 << bit);
        } else {
            diamondDirectionsMask &= ~(1 << bit);
        }
        // Unlike setDiamondConfigNoSync, a change to a single bit syncs immediately.
        setSync();
    }

    private void setSync() {
        // Always marks the entity dirty. The resend below happens only when a server level is
        // attached.
        method_5431();
        if (field_11863 == null || field_11863.method_8608()) {
            return;
        }
        class_2680 st = method_11010();
        // Passing the same state as old and new with flags 3 changes nothing in the world, but
        // makes the server resend this position to clients tracking it, including the packet from
        // method_38235.
        field_11863.method_8413(field_11867, st, st, 3);
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        // The facade is encoded with MixedBlockMixData, the counterpart of decodeState in
        // method_11014.
        tag.method_10566(FACADE_TAG, MixedBlockMixData.encodeStateTag(facade, registries));
        tag.method_10569(DIA_MASK_TAG, diamondDirectionsMask);
        tag.method_10569(DIA_DELAY_TAG, diamondDelayTicks);
        tag.method_10544(PULSE_TAG, vanishAnimPulseGameTime);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // Each key is optional. A missing key keeps the current value, so a partial tag leaves the
        // other settings as they are.
        if (tag.method_10545(FACADE_TAG)) {
            facade = MixedBlockMixData.decodeState(tag.method_10580(FACADE_TAG));
        }
        if (tag.method_10545(DIA_MASK_TAG)) {
            // Clamped like the setters, because tags from disk or the network bypass them.
            diamondDirectionsMask = tag.method_10550(DIA_MASK_TAG) & 0b111111;
        }
        if (tag.method_10545(DIA_DELAY_TAG)) {
            diamondDelayTicks = Math.max(0, Math.min(40, tag.method_10550(DIA_DELAY_TAG)));
        }
        if (tag.method_10545(PULSE_TAG)) {
            vanishAnimPulseGameTime = tag.method_10537(PULSE_TAG);
        }
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 provider) {
        class_2487 tag = new class_2487();
        // Initial chunk data carries the full saved tag, so clients see the facade and mask as
        // soon as the chunk loads.
        method_11007(tag, provider);
        return tag;
    }

    @Nullable
    public class_2622 getUpdatePacket() {
        // The created packet takes its data from method_16887, so updates carry the same fields as
        // saves.
        return class_2622.method_38585(this);
    }

    @Nullable
    @Override
    public class_2596 method_38235() {
        return getUpdatePacket();
    }
}
