package com.norrenor.malisisdoorsreforged;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** Smoke test of the host flows: a vanilla oak door placed, clicked, powered and broken through Play. */
@StartGame
class HostFlowsTest {
    @Test
    void aPlayerPlacesOpensPowersAndBreaksAnOakDoor() {
        class_3218 level = Main.overworld;
        class_3222 player = Main.player;
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 4; z++) {
                level.method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
            }
        }
        player.setPos(0.5, 64, 3.5);
        Play.face(player, class_2350.field_11043);
        class_2338 lower = new class_2338(0, 64, 0);
        class_2338 upper = lower.method_10084();

        class_1799 doors = new class_1799(class_1802.field_8691, 2);
        assertEquals(class_1269.field_21466, Play.place(player, doors, lower.method_10074(), class_2350.field_11036));
        class_2680 placed = level.method_8320(lower);
        assertSame(class_2246.field_10149, placed.method_26204());
        assertEquals(class_2350.field_11043, placed.method_11654(class_2323.field_10938));
        assertEquals(class_2756.field_12609, level.method_8320(upper).method_11654(class_2323.field_10946));
        assertEquals(1, doors.method_7947());

        Play.hold(player, class_1799.field_8037);
        Play.use(player, upper);
        assertTrue(level.method_8320(lower).method_11654(class_2323.field_10945));
        assertTrue(level.method_8320(upper).method_11654(class_2323.field_10945));
        assertSame(class_3417.field_14664, level.playedSounds().get(level.playedSounds().size() - 1).sound());
        Play.use(player, lower);
        assertFalse(level.method_8320(lower).method_11654(class_2323.field_10945));

        Play.power(lower.method_10078());
        assertTrue(level.method_8320(lower).method_11654(class_2323.field_10940));
        assertTrue(level.method_8320(upper).method_11654(class_2323.field_10945));
        Play.unpower(lower.method_10078());
        assertFalse(level.method_8320(lower).method_11654(class_2323.field_10945));

        long time = level.method_8510();
        Play.tick(3);
        assertEquals(time + 3, level.method_8510());

        List<class_2680> broken = new ArrayList<>();
        PlayerBlockBreakEvents.AFTER.register((world, who, pos, state, be) -> broken.add(state));
        int drops = level.drops().size();
        Play.breakBlock(player, upper);
        assertTrue(level.method_8320(lower).method_26215());
        assertTrue(level.method_8320(upper).method_26215());
        assertEquals(1, broken.size());
        assertEquals(drops + 1, level.drops().size());
        assertSame(class_1802.field_8691, level.drops().get(drops).stack().method_7909());
    }
}
