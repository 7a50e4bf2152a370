/*
 * Holds the pair of block states and the rendering flag for one mixed block, and keeps saved data,
 * clients and neighbors in step with them. Every setter goes through one change hook. That hook
 * marks the entity dirty and, on a server, sends a block update and a neighbor update. The same
 * three values are written to saved data, to the client's initial and update packets, and to pick
 * and drop stacks through the shared mix-data helper.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

/**
 * Holds the two mixed block states and the simple-rendering flag. Serializes via {@link MixedBlockMixData}. Adds
 * {@link #setMixedStates} and {@link #applyFromItemStack} for runtime changes + item stacks.
 */
public final class MixedBlockBlockEntity extends class_2586 {
    /**
     * These keys serve both saving and client data, since the initial data reuses the save method;
     * a block saved under other keys loads with its defaults.
     */
    private static final String TAG_S1 = "sb1";
    private static final String TAG_S2 = "sb2";
    private static final String TAG_SIMPLE_RENDER = "simpleBer";

    /**
     * These defaults hold until a stack or a saved tag supplies a pair.
     */
    private class_2680 mixedFirst = class_2246.field_10340.method_9564();
    private class_2680 mixedSecond = class_2246.field_10445.method_9564();
    private boolean simpleRendering;

    public MixedBlockBlockEntity(class_2338 pos, class_2680 state) {
        super(WelrotorDoorReborn.MIXED_BLOCK_BE.get(), pos, state);
    }

    public class_2680 getMixedFirst() {
        return mixedFirst;
    }

    public class_2680 getMixedSecond() {
        return mixedSecond;
    }

    public boolean isSimpleRendering() {
        return simpleRendering;
    }

    public void setSimpleRendering(boolean value) {
        // An unchanged value returns early, so repeat calls neither mark the entity dirty nor send
        // updates.
        if (this.simpleRendering == value) {
            return;
        }
        this.simpleRendering = value;
        onComponentsChanged();
    }

    public void setMixedStates(class_2680 first, class_2680 second) {
        // This overload keeps the current flag, so only the pair changes.
        setMixedStates(first, second, this.simpleRendering);
    }

    /**
     * No equality check is made here, so every call sends updates even when the states are the
     * same.
     */
    public void setMixedStates(class_2680 first, class_2680 second, boolean keepSimpleBer) {
        this.mixedFirst = first;
        this.mixedSecond = second;
        this.simpleRendering = keepSimpleBer;
        onComponentsChanged();
    }

    private void onComponentsChanged() {
        // The dirty mark happens on both sides, but the updates run only once a world is attached
        // and it is not a client. The neighbor update lets nearby blocks re-read this block's
        // power, which comes from the stored states.
        method_5431();
        if (field_11863 != null && !field_11863.method_8608()) {
            class_2680 state = method_11010();
            // The old and new states are the same because nothing in the block state changed; the
            // call only makes listeners resend this position so the new entity data can reach
            // clients.
            field_11863.method_8413(field_11867, state, state, 3);
            field_11863.method_8452(field_11867, state.method_26204());
        }
    }

    public void applyFromItemStack(class_1799 stack, class_7225.class_7874 registries) {
        MixedBlockMixData.PairStates states = MixedBlockMixData.readStatesFromItem(stack);
        boolean simple = MixedBlockMixData.readSimpleRenderingFromItem(stack);
        setMixedStates(states.first(), states.second(), simple);
    }

    public class_1799 makePickStack(class_1792 mixedItem, class_7225.class_7874 registries) {
        // A count of 1 means one broken block gives one stack.
        class_1799 out = new class_1799(mixedItem, 1);
        MixedBlockMixData.writeStatesToItem(out, mixedFirst, mixedSecond, simpleRendering, registries);
        return out;
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        tag.method_10566(TAG_S1, MixedBlockMixData.encodeStateTag(mixedFirst, registries));
        tag.method_10566(TAG_S2, MixedBlockMixData.encodeStateTag(mixedSecond, registries));
        tag.method_10556(TAG_SIMPLE_RENDER, this.simpleRendering);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        if (tag.method_10545(TAG_S1)) {
            // Each state key is optional on read; an absent key keeps the field's current value
            // instead of resetting it.
            this.mixedFirst = MixedBlockMixData.decodeState(tag.method_10580(TAG_S1));
        }
        if (tag.method_10545(TAG_S2)) {
            this.mixedSecond = MixedBlockMixData.decodeState(tag.method_10580(TAG_S2));
        }
        // The flag is read without a presence check, so a tag that lacks it loads as false.
        this.simpleRendering = tag.method_10577(TAG_SIMPLE_RENDER);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 provider) {
        class_2487 tag = new class_2487();
        // The initial chunk data reuses the full save, so clients receive both states and the flag
        // for rendering.
        method_11007(tag, provider);
        return tag;
    }

    public class_2622 getUpdatePacket() {
        // The packet built here takes its tag from the initial-data method above, so updates carry
        // the same three values.
        return class_2622.method_38585(this);
    }

    public class_2596 method_38235() {
        return getUpdatePacket();
    }
}
