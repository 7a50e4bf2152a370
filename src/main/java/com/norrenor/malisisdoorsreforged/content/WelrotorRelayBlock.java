package com.norrenor.malisisdoorsreforged.content;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2318;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_4970;

import org.jetbrains.annotations.Nullable;

/**
 * Relay: reads redstone on every side but its FACING side and outputs toward FACING. POWERED is
 * written by {@link WelrotorRelayBlockEntity}, which also forwards it to linked relays and targets.
 */
public class WelrotorRelayBlock extends class_2318 implements class_2343 {
    /**
     * The codec builds the block through the one-argument constructor, so the constructor must
     * stay that shape.
     */
    private static final MapCodec<WelrotorRelayBlock> CODEC = method_54094(WelrotorRelayBlock::new);
    public static final class_2746 POWERED = class_2741.field_12484;

    public WelrotorRelayBlock(class_4970.class_2251 properties) {
        super(properties);
        // A new relay starts unpowered; placement below sets only the facing.
        this.method_9590(this.method_9564().method_11657(field_10927, class_2350.field_11043).method_11657(POWERED, false));
    }

    @Override
    protected MapCodec<? extends class_2318> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // Both properties must be registered here, or setting them on the default state in the
        // constructor fails.
        builder.method_11667(field_10927, POWERED);
    }

    /**
     * The relay faces opposite the player's heading: a player facing north places a relay facing
     * south.
     */
    @Nullable
    @Override
    public class_2680 method_9605(class_1750 context) {
        // Face toward the placing player, so the block clicked on ends up behind the relay.
        return this.method_9564().method_11657(field_10927, context.method_7715().method_10153());
    }

    @Override
    public void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 neighborBlock, class_2338 neighborPos, boolean movedByPiston) {
        // Super runs first, then the block entity recomputes POWERED from the updated neighbours.
        super.method_9612(state, level, pos, neighborBlock, neighborPos, movedByPiston);
        // The block entity reads the neighbours and sets POWERED; it does nothing on the client.
        if (level.method_8321(pos) instanceof WelrotorRelayBlockEntity relay) {
            relay.refreshAfterNeighbor(level);
        }
    }

    @Override
    protected boolean method_9506(class_2680 state) {
        // This stays true whatever POWERED is; the signal strength is chosen per side below.
        return true;
    }

    /**
     * For example, a powered relay facing east gives 15 only when asked from the west, and 0 on
     * every other side.
     */
    @Override
    protected int method_9524(class_2680 state, class_1922 level, class_2338 pos, class_2350 direction) {
        // Only the block in front is powered (it asks from the opposite direction); emitting on the
        // sides the relay reads would latch it on.
        return state.method_11654(POWERED) && direction == state.method_11654(field_10927).method_10153() ? 15 : 0;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Each relay gets its own block entity, which holds its links and writes POWERED.
        return new WelrotorRelayBlockEntity(pos, state);
    }
}
