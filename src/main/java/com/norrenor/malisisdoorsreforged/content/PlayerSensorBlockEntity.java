/*
 * Polls for players around a sensor block on the server and keeps the block's POWERED property
 * matching whether any were found. The only state held here is a tick counter. The detection box
 * comes from PlayerSensorBlock and depends on the block's facing. After each change,
 * PlayerSensorBlock.notifyPower lets dependent blocks react.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public final class PlayerSensorBlockEntity extends class_2586 {
    private int tickCounter;

    public PlayerSensorBlockEntity(class_2338 pos, class_2680 state) {
        super(WelrotorDoorReborn.PLAYER_SENSOR_BE.get(), pos, state);
    }

    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, PlayerSensorBlockEntity be) {
        if (level.method_8608()) {
            return;
        }
        if (!(state.method_26204() instanceof PlayerSensorBlock)) {
            return;
        }
        // The counter reaches 5 on every fifth call and is then reset to 0, so the scan runs on
        // calls 5, 10, 15 and so on.
        be.tickCounter++;
        if (be.tickCounter < 5) {
            return;
        }
        be.tickCounter = 0;

        class_238 box = PlayerSensorBlock.getDetectionBounds(level, pos, state.method_11654(PlayerSensorBlock.field_10927));
        // A player counts only if it is non-null and passes both entity checks in the predicate.
        // Any one such player in the box makes near true.
        boolean near = !level.method_8390(class_1657.class, box, p -> p != null && p.method_5805() && !p.method_7325()).isEmpty();

        boolean powered = state.method_11654(PlayerSensorBlock.POWERED);
        // When nothing changed, it returns early so the block state is not rewritten and
        // neighbours are not notified on every scan.
        if (near == powered) {
            return;
        }
        // Flag 3 updates neighbours and sends the new state to clients.
        level.method_8652(pos, state.method_11657(PlayerSensorBlock.POWERED, near), 3);
        PlayerSensorBlock.notifyPower(level, pos, state);
    }
}
