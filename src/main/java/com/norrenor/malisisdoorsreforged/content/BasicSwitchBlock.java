package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_9062;

/**
 * Player-toggled switch. It is a power-link source: its POWERED value is what linked targets read.
 */
public class BasicSwitchBlock extends class_2248 {
    /**
     * The same shared vanilla POWERED property, not a new one declared by this block.
     */
    public static final class_2746 POWERED = class_2741.field_12484;

    public BasicSwitchBlock(class_4970.class_2251 properties) {
        super(properties);
        // A newly placed switch starts off.
        this.method_9590(this.method_9564().method_11657(POWERED, false));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(POWERED);
    }

    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // A click holding the power linker picks the switch as a link start: the switch is not flipped
        // and the linker's own use runs.
        if (stack.method_31574(WelrotorDoorReborn.POWER_LINKER_ITEM.get())) {
            // Handing the click on unhandled lets the held linker's own use run instead of the
            // switch toggling.
            return class_9062.field_47732;
        }
        return super.method_55765(stack, state, level, pos, player, hand, hit);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // Only the server flips the switch; the client just reports the click as handled.
        if (level.method_8608()) {
            return class_1269.field_5812;
        }
        // Flag 3 updates neighbours and sends the new state to clients.
        level.method_8652(pos, state.method_11657(POWERED, !state.method_11654(POWERED)), 3);
        // This neighbour update is what MixinLevelNeighborNotify turns into the power-link pulse,
        // so the switch never calls PowerLinkPulse itself.
        level.method_8452(pos, this);
        return class_1269.field_5812;
    }

    @Override
    protected boolean method_9506(class_2680 state) {
        // Marks the block as a signal source so neighbours ask it for the signal below.
        return true;
    }

    @Override
    protected int method_9524(class_2680 state, class_1922 level, class_2338 pos, class_2350 direction) {
        // Like a lever: a full signal on every side while on, so a door right beside it opens too.
        return state.method_11654(POWERED) ? 15 : 0;
    }
}
