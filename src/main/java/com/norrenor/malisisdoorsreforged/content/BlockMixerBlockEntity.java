/*
 * Runs a three-slot mixer. When both input slots hold items that MixedBlockMixData can combine, a
 * timer counts up on each server tick. On reaching MIX_TOTAL_TIME it takes one item from each
 * input and adds a mixed-block stack to the output slot. A boolean mode is written into every
 * produced output stack through writeStatesToItem, and toggling the mode rewrites the stack
 * already in the output. The timer and mode are exposed to the menu through the indexed data
 * methods, saved to and loaded from the tag, and sent to clients by syncAndSave after each change;
 * mixNow performs the same transfer at once.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.menu.BlockMixerMenu;

import net.minecraft.class_1262;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3908;
import net.minecraft.class_3913;
import net.minecraft.class_7225;

public final class BlockMixerBlockEntity extends class_2586 implements class_3908, class_3913 {
    public static final int SLOT_FIRST = 0;
    public static final int SLOT_SECOND = 1;
    public static final int SLOT_OUTPUT = 2;
    public static final int SIZE = 3;
    /**
     * Ticks of mixing per produced unit; getMixRatio divides by it, so a timer of 25 reads as
     * 0.25.
     */
    public static final int MIX_TOTAL_TIME = 100;

    /**
     * Indices served by the menu data methods below; DATA_COUNT must stay equal to the number of
     * indices they answer.
     */
    private static final int DATA_MIX_TIMER = 0;
    private static final int DATA_MIX_TOTAL = 1;
    private static final int DATA_SIMPLE_RENDER = 2;
    private static final int DATA_COUNT = 3;

    private final class_2371<class_1799> items = class_2371.method_10213(SIZE, class_1799.field_8037);
    private int mixTimer;
    /**
     * Mode written into output stacks; it is also synced to the menu as 1 or 0 through
     * DATA_SIMPLE_RENDER.
     */
    private boolean simpleMixedOutput;

    public BlockMixerBlockEntity(class_2338 pos, class_2680 state) {
        super(WelrotorDoorReborn.BLOCK_MIXER_BE.get(), pos, state);
    }

    public class_2371<class_1799> getItems() {
        return items;
    }

    public boolean isSimpleMixedOutput() {
        return simpleMixedOutput;
    }

    public void toggleSimpleMixedOutput() {
        setSimpleMixedOutput(!simpleMixedOutput);
    }

    /**
     * Rewrites the current output stack with the new mode before saving, so a stack sitting in the
     * output follows the flag.
     */
    public void setSimpleMixedOutput(boolean simple) {
        this.simpleMixedOutput = simple;
        applySimpleModeToOutputStack();
        syncAndSave();
    }

    private void applySimpleModeToOutputStack() {
        // Rewriting needs the level's registry access, so nothing changes before the entity has a
        // level; only a non-empty stack of the mixed block item is touched.
        if (this.field_11863 == null) {
            return;
        }
        var out = items.get(SLOT_OUTPUT);
        if (out.method_7960()) {
            return;
        }
        if (!out.method_31574(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get())) {
            return;
        }
        // Reads the two stored states back and writes them again with the current flag, so the
        // pair itself stays the same.
        var ps = MixedBlockMixData.readStatesFromItem(out);
        MixedBlockMixData.writeStatesToItem(out, ps.first(), ps.second(), simpleMixedOutput, this.field_11863.method_30349());
        items.set(SLOT_OUTPUT, out);
    }

    /**
     * Writes any slot without bounds or content checks; only the output slot gets the mode
     * applied.
     */
    public void setItem(int slot, class_1799 stack) {
        items.set(slot, stack);
        if (slot == SLOT_OUTPUT) {
            applySimpleModeToOutputStack();
        }
        syncAndSave();
    }

    /**
     * Marks the entity changed on both sides, but only the server sends a block update (same state
     * as old and new, flag 3) so clients refresh the entity data.
     */
    private void syncAndSave() {
        this.method_5431();
        if (this.field_11863 != null && !this.field_11863.field_9236) {
            this.field_11863.method_8413(this.field_11867, this.method_11010(), this.method_11010(), 3);
        }
    }

    /**
     * Returns an empty stack without a level; otherwise returns whatever mixedStackFrom yields for
     * the two inputs, which may itself be empty.
     */
    private class_1799 peekExpectedOutput() {
        if (this.field_11863 == null) {
            return class_1799.field_8037;
        }
        return MixedBlockMixData.mixedStackFrom(items.get(SLOT_FIRST), items.get(SLOT_SECOND), this.field_11863.method_30349(), WelrotorDoorReborn.MIXED_BLOCK_ITEM.get());
    }

    /**
     * Works on a copy so the recipe result stays untouched, and yields the stack as it would look
     * under the current mode; output stacks are compared against this, not against the raw result.
     */
    private class_1799 bakedExpectedProbe(class_1799 expectedFromRecipe) {
        if (expectedFromRecipe.method_7960() || this.field_11863 == null) {
            return class_1799.field_8037;
        }
        var ps = MixedBlockMixData.readStatesFromItem(expectedFromRecipe);
        var probe = expectedFromRecipe.method_7972();
        MixedBlockMixData.writeStatesToItem(probe, ps.first(), ps.second(), simpleMixedOutput, this.field_11863.method_30349());
        return probe;
    }

    /**
     * Runs once per server tick through serverTick; on the client it returns at once.
     */
    void tickMixer() {
        if (this.field_11863 == null || this.field_11863.method_8608()) {
            return;
        }
        var first = items.get(SLOT_FIRST);
        var second = items.get(SLOT_SECOND);
        var out = items.get(SLOT_OUTPUT);
        // With a missing input or no valid result the timer resets, but it saves and syncs only if
        // the timer was non-zero, so an idle mixer does not resave on every tick.
        if (first.method_7960() || second.method_7960()) {
            if (mixTimer != 0) {
                mixTimer = 0;
                syncAndSave();
            }
            return;
        }
        class_1799 expected = MixedBlockMixData.mixedStackFrom(first, second, this.field_11863.method_30349(), WelrotorDoorReborn.MIXED_BLOCK_ITEM.get());
        if (expected.method_7960()) {
            if (mixTimer != 0) {
                mixTimer = 0;
                syncAndSave();
            }
            return;
        }
        class_1799 probe = bakedExpectedProbe(expected);
        // The output blocks mixing when it holds a different item or different components than the
        // probe, or is at its max stack size; progress then drops to 0.
        if (!out.method_7960() && (!class_1799.method_31577(out, probe) || out.method_7947() >= out.method_7914())) {
            mixTimer = 0;
            syncAndSave();
            return;
        }

        // Example: starting from 0, the 100th tick with valid inputs reaches MIX_TOTAL_TIME,
        // resets the timer and produces one result.
        mixTimer++;
        if (mixTimer >= MIX_TOTAL_TIME) {
            mixTimer = 0;
            // Inputs are shrunk in place on the stored stacks; the list entries are not replaced.
            first.method_7934(1);
            second.method_7934(1);
            class_1799 outStack = bakedExpectedProbe(expected);
            // An empty output receives the new stack through setItem; otherwise the existing stack
            // grows by the result's count and the mode is applied again.
            if (out.method_7960()) {
                setItem(SLOT_OUTPUT, outStack);
            } else {
                out.method_7933(outStack.method_7947());
                applySimpleModeToOutputStack();
                syncAndSave();
            }
        } else {
            syncAndSave();
        }
    }

    public float getMixRatio() {
        return mixTimer / (float) MIX_TOTAL_TIME;
    }

    /** Server: mixes one unit immediately, skipping the timer. */
    public void mixNow(class_1657 player) {
        // Checks the same blockers as tickMixer but returns quietly instead of resetting the
        // timer; inputs are checked for emptiness before anything is shrunk.
        if (this.field_11863 == null || this.field_11863.method_8608()) {
            return;
        }
        class_1799 expected = peekExpectedOutput();
        if (expected.method_7960()) {
            return;
        }
        class_1799 probe = bakedExpectedProbe(expected);
        var out = items.get(SLOT_OUTPUT);
        if (!out.method_7960() && (!class_1799.method_31577(out, probe) || out.method_7947() >= out.method_7914())) {
            return;
        }
        var first = items.get(SLOT_FIRST);
        var second = items.get(SLOT_SECOND);
        if (first.method_7960() || second.method_7960()) {
            return;
        }
        first.method_7934(1);
        second.method_7934(1);
        // Any partial timer progress is discarded once a unit is produced.
        mixTimer = 0;
        class_1799 product = bakedExpectedProbe(expected);
        if (out.method_7960()) {
            setItem(SLOT_OUTPUT, product);
        } else {
            out.method_7933(product.method_7947());
            applySimpleModeToOutputStack();
            syncAndSave();
        }
    }

    /**
     * Menu data read: index 0 gives the timer, 1 the fixed total and 2 the mode as 1 or 0; unknown
     * indices give 0.
     */
    @Override
    public int method_17390(int index) {
        return switch (index) {
            case DATA_MIX_TIMER -> mixTimer;
            case DATA_MIX_TOTAL -> MIX_TOTAL_TIME;
            case DATA_SIMPLE_RENDER -> simpleMixedOutput ? 1 : 0;
            default -> 0;
        };
    }

    /**
     * Menu data write: only the timer and mode can be set; writes to the total or to unknown
     * indices are ignored.
     */
    @Override
    public void method_17391(int index, int value) {
        switch (index) {
            case DATA_MIX_TIMER -> mixTimer = value;
            case DATA_SIMPLE_RENDER -> simpleMixedOutput = value != 0;
            default -> {
            }
        }
    }

    @Override
    public int method_17389() {
        return DATA_COUNT;
    }

    /**
     * Stores all three slots plus the timer and mode; the load below reads the same keys back.
     */
    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        class_1262.method_5426(tag, items, registries);
        tag.method_10569("MixTimer", mixTimer);
        tag.method_10556("MixSimpleOut", simpleMixedOutput);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        class_1262.method_5429(tag, items, registries);
        mixTimer = tag.method_10550("MixTimer");
        simpleMixedOutput = tag.method_10577("MixSimpleOut");
    }

    /**
     * The client sync tag is the full saved data, so the slots, timer and mode all reach the
     * client.
     */
    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return this.method_38244(registries);
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    @Override
    public class_2561 method_5476() {
        return class_2561.method_43471("block.malisisdoorreborn.block_mixer");
    }

    @Override
    public class_1703 createMenu(int containerId, class_1661 playerInv, class_1657 player) {
        return new BlockMixerMenu(containerId, playerInv, this);
    }

    /**
     * Valid only while this exact entity is still at its position and the player's squared
     * distance to the block centre is at most 64, which means within 8 blocks.
     */
    public boolean stillValid(class_1657 player) {
        if (this.field_11863 == null || this.field_11863.method_8321(this.field_11867) != this) {
            return false;
        }
        return player.method_5649(this.field_11867.method_10263() + 0.5, this.field_11867.method_10264() + 0.5, this.field_11867.method_10260() + 0.5) <= 64.0;
    }

    /**
     * Drops each non-empty stack at the entity's position, then clears the slots and marks the
     * entity changed so the empty inventory is saved.
     */
    public void dropAll(class_1937 level) {
        class_2338 pos = this.method_11016();
        for (var stack : items) {
            if (!stack.method_7960()) {
                class_2248.method_9577(level, pos, stack);
            }
        }
        items.clear();
        this.method_5431();
    }

    public void startOpen(class_1657 player) {
    }

    public void stopOpen(class_1657 player) {
    }

    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, BlockMixerBlockEntity be) {
        be.tickMixer();
    }
}
