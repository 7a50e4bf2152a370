/*
 * A block that faces one way and takes its behaviour from two block states stored in its block
 * entity. Placement sets FACING opposite the direction the placement context reports. If the
 * placed stack is the mixed block item, placement then copies that stack's pair and render flag
 * into the entity. Sneak-use with an empty main hand flips the entity's simple-rendering flag.
 * Pick-block and breaking both build a stack from the entity. Each power query asks both stored
 * states and returns the larger answer.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2415;
import net.minecraft.class_2464;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * Block that combines two block states held by its {@link MixedBlockBlockEntity}. Redstone output is the stronger of
 * the two states; pick-block and drops carry both states on the item.
 */
public final class MixedBlock extends class_2248 implements class_2343 {
    /**
     * FACING is the only property registered for this block, so every state differs only in
     * facing; rotation and mirroring change just this value.
     */
    public static final class_2753 FACING = class_2741.field_12525;

    public MixedBlock(class_4970.class_2251 properties) {
        super(properties);
        // The default state fixes FACING so a valid state exists before placement chooses the real
        // facing.
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Registering FACING here is what lets the constructor and the overrides below set and
        // read it on this block's states.
        builder.method_11667(FACING);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11456;
    }

    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        // Only the block's facing is rotated; the two states held by the entity stay as they are.
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        // Mirroring is turned into the rotation the mirror gives for the current facing and
        // applied through the state, which reaches the rotation override above.
        return state.method_26186(mirror.method_10345(state.method_11654(FACING)));
    }

    @Override
    public class_2680 method_9605(class_1750 context) {
        // The block faces back toward the placer, the opposite of the direction the placement
        // context reports.
        return this.method_9564().method_11657(FACING, context.method_7715().method_10153());
    }

    @Override
    public class_1269 method_55766(
            class_2680 state,
            class_1937 level,
            class_2338 pos,
            class_1657 player,
            class_3965 hitResult) {
        // The toggle needs a sneaking player with an empty main hand; anything else passes, so
        // normal use and item interactions go ahead.
        if (!player.method_5715() || !player.method_6047().method_7960()) {
            return class_1269.field_5811;
        }
        if (level.method_8321(pos) instanceof MixedBlockBlockEntity host) {
            // The flag flips on both sides so the client sees it at once; the entity sends block
            // updates only from the server.
            boolean nowSimple = !host.isSimpleRendering();
            host.setSimpleRendering(nowSimple);
            // The message is sent only from the server, so the player sees it once.
            if (!level.method_8608()) {
                player.method_7353(
                        class_2561.method_43471(
                                nowSimple
                                        ? "message.malisisdoorreborn.mixed_simple_on"
                                        : "message.malisisdoorreborn.mixed_simple_off"),
                        true);
            }
            // Success is returned on both sides once a mixed entity is found, although only the
            // server sends the message.
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }

    @Override
    public void method_9567(
            class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        if (level.method_8321(pos) instanceof MixedBlockBlockEntity host) {
            // Only stacks of the mixed block item carry a pair; any other stack leaves the entity
            // with its default pair and flag.
            if (!stack.method_31574(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get())) {
                return;
            }
            // The block and its entity already exist at this point, so the stack's data overwrites
            // the defaults and triggers the entity's dirty mark and updates.
            host.applyFromItemStack(stack, level.method_30349());
        }
    }

    @Override
    public class_1799 method_9574(class_4538 levelReader, class_2338 pos, class_2680 state) {
        if (levelReader.method_8321(pos) instanceof MixedBlockBlockEntity host) {
            // Only a full level supplies the registries passed to the encoder; other readers get a
            // plain item with no stored states.
            if (levelReader instanceof class_1937 level) {
                return host.makePickStack(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get(), level.method_30349());
            }
            return new class_1799(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get());
        }
        // Without a mixed entity at the position, the result is also a plain mixed block item.
        return new class_1799(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get());
    }

    @Override
    protected void method_9536(
            class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean moving) {
        // A drop is made only when a different block replaces this one and it is not being moved;
        // a facing change keeps the same block and drops nothing.
        if (!moving && !state.method_27852(newState.method_26204())
                && level.method_8321(pos) instanceof MixedBlockBlockEntity host) {
            // The entity is read before super runs, while its states are still present.
            class_1799 drop = host.makePickStack(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get(), level.method_30349());
            // Drops spawn only on a server level; on the client the stack is built and then
            // discarded.
            if (!drop.method_7960() && level instanceof class_3218 sl) {
                class_2248.method_9577(sl, pos, drop);
            }
        }
        super.method_9536(state, level, pos, newState, moving);
    }

    @Override
    protected int method_9524(class_2680 state, class_1922 level, class_2338 pos, class_2350 direction) {
        // Both stored states are asked as if they stood at this position for the same direction,
        // and the larger answer wins; for example, 0 from the first and 15 from the second gives
        // 15.
        if (level.method_8321(pos) instanceof MixedBlockBlockEntity host) {
            class_2680 a = host.getMixedFirst();
            class_2680 b = host.getMixedSecond();
            return Math.max(a.method_26195(level, pos, direction), b.method_26195(level, pos, direction));
        }
        return super.method_9524(state, level, pos, direction);
    }

    @Override
    protected int method_9603(class_2680 state, class_1922 level, class_2338 pos, class_2350 direction) {
        // The same larger-of-two rule applies to this second power query on each stored state.
        if (level.method_8321(pos) instanceof MixedBlockBlockEntity host) {
            class_2680 a = host.getMixedFirst();
            class_2680 b = host.getMixedSecond();
            return Math.max(a.method_26203(level, pos, direction), b.method_26203(level, pos, direction));
        }
        return super.method_9603(state, level, pos, direction);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Every state of this block gets a fresh mixed entity, which keeps its default pair until
        // placement or loading overwrites it.
        return new MixedBlockBlockEntity(pos, state);
    }
}
