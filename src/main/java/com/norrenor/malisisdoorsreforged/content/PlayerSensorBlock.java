package com.norrenor.malisisdoorsreforged.content;

import com.mojang.serialization.MapCodec;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2318;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/**
 * Player sensor: powered while a player stands in the box in front of it
 * ({@link PlayerSensorBlockEntity} does the scan and writes POWERED).
 */
public class PlayerSensorBlock extends class_2318 implements class_2343 {
    /**
     * The codec is required by the directional base class.
     */
    private static final MapCodec<PlayerSensorBlock> CODEC = method_54094(PlayerSensorBlock::new);
    public static final class_2746 POWERED = class_2741.field_12484;
    /** How many blocks out from its face the sensor sees. */
    private static final int RANGE = 5;

    public PlayerSensorBlock(class_4970.class_2251 properties) {
        super(properties);
        // A fresh sensor faces north and is unpowered until its entity writes POWERED.
        this.method_9590(this.method_9564().method_11657(field_10927, class_2350.field_11043).method_11657(POWERED, false));
    }

    @Override
    protected MapCodec<? extends class_2318> method_53969() {
        return CODEC;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_10927, POWERED);
    }

    @Nullable
    @Override
    public class_2680 method_9605(class_1750 context) {
        // Face toward the placing player; the block clicked on is behind the sensor.
        return this.method_9564().method_11657(field_10927, context.method_7715().method_10153());
    }

    /**
     * The cells from 1 to RANGE blocks in front of the sensor, widened by one block on each side
     * across the facing axis (a 3x3 corridor).
     */
    public static class_238 getDetectionBounds(class_1937 level, class_2338 pos, class_2350 facing) {
        // The box starts at the cell in front, so the sensor's own cell is never scanned.
        class_2338 near = pos.method_10093(facing);
        class_2338 far = pos.method_10079(facing, RANGE);
        class_238 centres = new class_238(near.method_10263() + 0.5, near.method_10264() + 0.5, near.method_10260() + 0.5,
                far.method_10263() + 0.5, far.method_10264() + 0.5, far.method_10260() + 0.5);
        // Facing north from (0,64,0) the centres span z -4.5 to -0.5; adding 0.5 along z and 1.5
        // across gives x -1..2, y 63..66, z -5..0, a 3x3x5 box.
        return centres.method_1009(
                facing.method_10148() != 0 ? 0.5 : 1.5,
                facing.method_10164() != 0 ? 0.5 : 1.5,
                facing.method_10165() != 0 ? 0.5 : 1.5);
    }

    /**
     * Updates the sensor's neighbours and those of the block behind it, which it powers strongly
     * like a lever its wall. Only the block and FACING of {@code state} are read, never POWERED.
     */
    public static void notifyPower(class_1937 level, class_2338 pos, class_2680 state) {
        class_2248 block = state.method_26204();
        // The sensor's own neighbours are updated first.
        level.method_8452(pos, block);
        // The block behind the sensor also gets its neighbours updated, since the strong signal
        // into it powers them in turn.
        level.method_8452(pos.method_10093(state.method_11654(field_10927).method_10153()), block);
    }

    @Override
    protected boolean method_9506(class_2680 state) {
        // Marks the sensor as a signal source so neighbours ask it for the signals below.
        return true;
    }

    @Override
    protected int method_9524(class_2680 state, class_1922 level, class_2338 pos, class_2350 direction) {
        // A weak signal of 15 on every side while POWERED is set.
        return state.method_11654(POWERED) ? 15 : 0;
    }

    @Override
    protected int method_9603(class_2680 state, class_1922 level, class_2338 pos, class_2350 direction) {
        // Strong signal only into the block behind, which asks from the FACING direction.
        return state.method_11654(POWERED) && direction == state.method_11654(field_10927) ? 15 : 0;
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new PlayerSensorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Server only: the scan runs there and the client just follows POWERED.
        if (level.method_8608() || type != WelrotorDoorReborn.PLAYER_SENSOR_BE.get()) {
            // A null ticker on the client and for any other entity type; the cast below relies on
            // this check.
            return null;
        }
        return (l, p, s, be) -> PlayerSensorBlockEntity.serverTick(l, p, s, (PlayerSensorBlockEntity) be);
    }
}
