/*
 * Turns the block mixer into a menu block with a server-side ticking block entity. On the server,
 * using it opens the menu of the BlockMixerBlockEntity at this position and writes the position
 * into the opening buffer so the client can find the same entity. The ticker hands each server
 * tick to BlockMixerBlockEntity.serverTick. Replacing the block with a different one first drops
 * the entity's slots into the level.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.reg.MenuOpeningHelper;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/** Block mixer: use opens its menu, the block entity mixes on the server tick, removal drops the slots. */
public class BlockMixerBlock extends class_2248 implements class_2343 {

    public BlockMixerBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        // The client returns here without opening anything; only the server opens the menu.
        if (level.method_8608()) {
            return class_1269.field_5812;
        }
        // With no mixer entity at this position nothing opens, yet the method still returns the
        // same result as an opened menu.
        if (level.method_8321(pos) instanceof BlockMixerBlockEntity mixer) {
            // Same contract as the door factory: the client menu factory reads this position.
            MenuOpeningHelper.openMenu(player, mixer, buf -> buf.method_10807(pos));
        }
        return class_1269.field_21466;
    }

    @Override
    public void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        // Slots drop only when the block itself changes, not when the same block just changes
        // state. This runs before super so the block entity still exists to drop from.
        if (state.method_26204() != newState.method_26204() && level.method_8321(pos) instanceof BlockMixerBlockEntity mixer) {
            mixer.dropAll(level);
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new BlockMixerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Mixing runs on the server only.
        if (level.method_8608() || type != WelrotorDoorReborn.BLOCK_MIXER_BE.get()) {
            return null;
        }
        // The cast holds because the type was checked against BLOCK_MIXER_BE just above.
        return (l, p, s, be) -> BlockMixerBlockEntity.serverTick(l, p, s, (BlockMixerBlockEntity) be);
    }
}
