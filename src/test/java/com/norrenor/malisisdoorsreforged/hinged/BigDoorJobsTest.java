/*
 * Plays the big hinged doors through placing, clicking, powering and breaking in the overworld.
 * These are the carriage and medieval doors with a 4-wide, 5-high volume, and the 3x3 wooden and
 * metal doors. Most tests put the door's master lower at DOOR through place, which lays a floor
 * when the cell below is air and asserts the placement result. count then tallies a block type
 * over the width x height volume east of and above DOOR. Swing timing is read from the block
 * entity at DOOR, and sound checks compare everything recorded from a saved index onward.
 */
package com.norrenor.malisisdoorsreforged.hinged;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.norrenor.malisisdoorsreforged.Play;
import com.norrenor.malisisdoorsreforged.StartGame;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlockEntity;

import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** Carriage and medieval 4x5 doors and 3x3 doors, played through the host flows. */
@StartGame
class BigDoorJobsTest {
    /** Master lower of every door here; facing north, the volume runs east from it. */
    private static final class_2338 DOOR = new class_2338(0, 64, 0);

    @Test
    void placingACarriageDoorFillsItsVolumeWithParts() {
        place(WelrotorDoorReborn.CARRIAGE_DOOR_ITEM.get(), DOOR);
        assertSame(WelrotorDoorReborn.CARRIAGE_DOOR.get(), block(DOOR.method_10084()));
        // 4 x 5 = 20 cells: the master lower at DOOR, the master upper above it, and 18 part
        // blocks.
        assertEquals(18, count(4, 5, WelrotorDoorReborn.CARRIAGE_DOOR_PART.get()));
    }

    @Test
    void aMedievalDoorIsRefusedWhenItsVolumeIsNotFree() {
        floor();
        // Stone at (3,68,0) fills the far top corner of the volume (x 0..3, y 64..68). The door is
        // therefore refused and its item is not used.
        level().method_8652(DOOR.method_10069(3, 4, 0), class_2246.field_10340.method_9564(), 3);
        class_1799 stack = new class_1799(WelrotorDoorReborn.MEDIEVAL_DOOR_ITEM.get());
        Play.place(player(), stack, DOOR.method_10074(), class_2350.field_11036);
        assertTrue(level().method_8320(DOOR).method_26215());
        assertEquals(0, count(4, 5, WelrotorDoorReborn.MEDIEVAL_DOOR_PART.get()));
        assertEquals(1, stack.method_7947());
    }

    @Test
    void aBigDoorIsRefusedWhereItsVolumeCrossesThePartsOfAnother() {
        place(WelrotorDoorReborn.CARRIAGE_DOOR_ITEM.get(), DOOR);
        player().setPos(0.5, 64, -2.5);
        Play.face(player(), class_2350.field_11034);
        class_2338 across = DOOR.method_10069(2, 0, -3);
        // A second carriage door is placed facing east from (2,64,-3). The test expects its volume
        // to cross the first door's parts, so its master cell stays air.
        Play.place(player(), new class_1799(WelrotorDoorReborn.CARRIAGE_DOOR_ITEM.get()), across.method_10074(), class_2350.field_11036);
        assertTrue(state(across).method_26215());
    }

    @Test
    void aClickOnAnyPartSwingsTheWholeDoorWithTheCarriageSounds() {
        place(WelrotorDoorReborn.MEDIEVAL_DOOR_ITEM.get(), DOOR);
        // Saves the index where this door's sounds will start, so earlier entries are left out of
        // the comparison.
        int sounds = level().playedSounds().size();
        Play.hold(player(), class_1799.field_8037);
        // (3,66,0) is a part, not the master, yet the click opens both master cells.
        Play.use(player(), DOOR.method_10069(3, 2, 0));
        assertTrue(open(DOOR) && open(DOOR.method_10084()));
        // This door swings in 20 ticks: after 19 ticks progress is still below 1, and the 20th
        // tick completes it.
        Play.tick(19);
        assertTrue(progress() < 1.0F);
        Play.tick(1);
        assertEquals(1.0F, progress());
        Play.use(player(), DOOR.method_10069(2, 0, 0));
        assertFalse(open(DOOR));
        Play.tick(20);
        // The medieval door plays the carriage opening, closing and closed sounds, in that order.
        assertEquals(List.of(WelrotorDoorReborn.CARRIAGE_DOOR_OPENING.get(), WelrotorDoorReborn.CARRIAGE_DOOR_CLOSING.get(),
                WelrotorDoorReborn.CARRIAGE_DOOR_CLOSED.get()), soundsFrom(sounds));
    }

    @Test
    void redstoneBesideTheMasterColumnSwingsAWholeCarriageDoor() {
        place(WelrotorDoorReborn.CARRIAGE_DOOR_ITEM.get(), DOOR);
        // The cell powered is west of the master upper. The door swings while all 18 parts stay in
        // place.
        Play.power(DOOR.method_10069(-1, 1, 0));
        assertTrue(open(DOOR) && open(DOOR.method_10084()));
        assertEquals(18, count(4, 5, WelrotorDoorReborn.CARRIAGE_DOOR_PART.get()));
        Play.unpower(DOOR.method_10069(-1, 1, 0));
        assertFalse(open(DOOR));
    }

    @Test
    void breakingAPartRemovesTheWholeDoorAndDropsIt() {
        place(WelrotorDoorReborn.CARRIAGE_DOOR_ITEM.get(), DOOR);
        int drops = level().drops().size();
        // Breaking the part at (2,65,0) clears all 20 cells to air and drops a single carriage
        // door item.
        Play.breakBlock(player(), DOOR.method_10069(2, 1, 0));
        assertEquals(20, count(4, 5, class_2246.field_10124));
        assertEquals(drops + 1, level().drops().size());
        assertSame(WelrotorDoorReborn.CARRIAGE_DOOR_ITEM.get(), level().drops().get(drops).stack().method_7909());
    }

    @Test
    void placingA3x3DoorFillsItsVolumeWithParts() {
        place(WelrotorDoorReborn.BIG_DOOR_ACACIA_3X3_ITEM.get(), DOOR);
        assertSame(WelrotorDoorReborn.BIG_DOOR_ACACIA_3X3.get(), block(DOOR.method_10084()));
        // 3 x 3 = 9 cells: the two master cells plus 7 parts.
        assertEquals(7, count(3, 3, WelrotorDoorReborn.DOOR_3X3_PART.get()));
        // Stone at (5,66,0) fills the far top corner of a 3x3 whose master would be (3,64,0), so
        // the oak door is refused there.
        level().method_8652(DOOR.method_10069(5, 2, 0), class_2246.field_10340.method_9564(), 3);
        class_1799 stack = new class_1799(WelrotorDoorReborn.BIG_DOOR_OAK_3X3_ITEM.get());
        Play.place(player(), stack, DOOR.method_10069(3, -1, 0), class_2350.field_11036);
        assertTrue(level().method_8320(DOOR.method_10069(3, 0, 0)).method_26215());
    }

    @Test
    void aClickOnAPartSwingsAMetalDoorInFifteenTicksWithTheRustySounds() {
        place(WelrotorDoorReborn.BIG_DOOR_RUSTY_3X3_ITEM.get(), DOOR);
        int sounds = level().playedSounds().size();
        Play.hold(player(), class_1799.field_8037);
        Play.use(player(), DOOR.method_10069(2, 2, 0));
        assertTrue(open(DOOR) && open(DOOR.method_10084()));
        // Metal 3x3 doors swing in 15 ticks: after 14 ticks progress is below 1.
        Play.tick(14);
        assertTrue(progress() < 1.0F);
        Play.tick(1);
        assertEquals(1.0F, progress());
        Play.use(player(), DOOR.method_10069(1, 0, 0));
        Play.tick(15);
        assertEquals(List.of(WelrotorDoorReborn.RUSTYDOOR_OPENING.get(), WelrotorDoorReborn.RUSTYDOOR_CLOSING.get(),
                WelrotorDoorReborn.RUSTYDOOR_CLOSED.get()), soundsFrom(sounds));
    }

    @Test
    void aWooden3x3DoorPlaysTheIronDoorSounds() {
        place(WelrotorDoorReborn.BIG_DOOR_OAK_3X3_ITEM.get(), DOOR);
        int sounds = level().playedSounds().size();
        Play.hold(player(), class_1799.field_8037);
        // Open and close, 15 ticks apart, record exactly two vanilla sounds.
        Play.use(player(), DOOR.method_10069(1, 1, 0));
        Play.tick(15);
        Play.use(player(), DOOR.method_10069(1, 1, 0));
        Play.tick(15);
        assertEquals(List.of(class_3417.field_14567, class_3417.field_14819), soundsFrom(sounds));
    }

    @Test
    void redstoneBesideTheMasterColumnSwingsAWhole3x3Door() {
        place(WelrotorDoorReborn.BIG_DOOR_IRON_3X3_ITEM.get(), DOOR);
        // (0,64,-1) is the cell north of the master lower.
        Play.power(DOOR.method_10069(0, 0, -1));
        assertTrue(open(DOOR) && open(DOOR.method_10084()));
        Play.unpower(DOOR.method_10069(0, 0, -1));
        assertFalse(open(DOOR));
    }

    @Test
    void breakingAPartRemovesTheWholeDoor() {
        place(WelrotorDoorReborn.BIG_DOOR_SPRUCE_3X3_ITEM.get(), DOOR);
        int drops = level().drops().size();
        // Breaking the top far corner clears all nine cells and drops one spruce door item.
        Play.breakBlock(player(), DOOR.method_10069(2, 2, 0));
        assertEquals(9, count(3, 3, class_2246.field_10124));
        assertEquals(drops + 1, level().drops().size());
        assertSame(WelrotorDoorReborn.BIG_DOOR_SPRUCE_3X3_ITEM.get(), level().drops().get(drops).stack().method_7909());
    }

    @Test
    void partsResolveToTheMasterWhoseVolumeHoldsThem() {
        // two 3x3 doors side by side: the parts at the seam belong to different masters
        place(WelrotorDoorReborn.BIG_DOOR_OAK_3X3_ITEM.get(), DOOR);
        class_2338 second = DOOR.method_10069(3, 0, 0);
        place(WelrotorDoorReborn.BIG_DOOR_OAK_3X3_ITEM.get(), second);
        Play.hold(player(), class_1799.field_8037);
        // (2,65,0) lies in the first door's x 0..2 range, so only the first opens. (3,66,0) lies
        // inside the second door, which then opens while the first stays open.
        Play.use(player(), DOOR.method_10069(2, 1, 0));
        assertTrue(open(DOOR));
        assertFalse(open(second));
        Play.use(player(), second.method_10069(0, 2, 0));
        assertTrue(open(second) && open(DOOR));
    }

    @Test
    void orphanPartsRemoveThemselvesOnANeighbourUpdate() {
        floor();
        // These are lone part blocks with no master. Powering the cell below each one sends the
        // neighbour update that removes it.
        class_2338 big = DOOR.method_10069(0, 1, 0), small = DOOR.method_10069(0, 1, 2);
        level().method_8652(big, WelrotorDoorReborn.MEDIEVAL_DOOR_PART.get().method_9564(), 3);
        level().method_8652(small, WelrotorDoorReborn.DOOR_3X3_PART.get().method_9564(), 3);
        assertFalse(state(big).method_26215() || state(small).method_26215());
        Play.power(big.method_10074());
        Play.power(small.method_10074());
        assertTrue(state(big).method_26215() && state(small).method_26215());
    }

    // ---- helpers ----

    private static class_3218 level() {
        return Main.overworld;
    }

    private static class_3222 player() {
        return Main.player;
    }

    private static class_2680 state(class_2338 pos) {
        return level().method_8320(pos);
    }

    private static class_2248 block(class_2338 pos) {
        return state(pos).method_26204();
    }

    private static boolean open(class_2338 pos) {
        return state(pos).method_11654(AnimatedHingedDoorBlock.OPEN);
    }

    private static float progress() {
        // Reads swing progress from the block entity at DOOR, the master of whichever door the
        // test placed.
        return ((SlidingDoorBlockEntity) level().method_8321(DOOR)).getProgress(0.0F);
    }

    /** Blocks of {@code block} in the width x height volume east of and above DOOR. */
    private static int count(int width, int height, class_2248 block) {
        int n = 0;
        for (int w = 0; w < width; w++) {
            for (int y = 0; y < height; y++) {
                // z stays at 0. For example, width 4 and height 5 check 20 cells.
                n += block(DOOR.method_10069(w, y, 0)).equals(block) ? 1 : 0;
            }
        }
        return n;
    }

    /** A stone floor under y 64 and the player (survival) south of the door spot, looking north. */
    private static void floor() {
        // x runs -4..8, so two 3x3 doors side by side (x 0..5) also stand on it.
        for (int x = -4; x <= 8; x++) {
            for (int z = -4; z <= 4; z++) {
                level().method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
            }
        }
        player().setPos(2.0, 64, 3.5);
        Play.face(player(), class_2350.field_11043);
    }

    private static void place(class_1935 item, class_2338 pos) {
        // The floor is laid only when needed, so a second door reuses the first one's floor.
        if (state(pos.method_10074()).method_26215()) {
            floor();
        }
        // Places onto the top face of the cell below and asserts the action result the test
        // requires.
        assertEquals(class_1269.field_21466, Play.place(player(), new class_1799(item), pos.method_10074(), class_2350.field_11036));
    }

    private static List<class_3414> soundsFrom(int from) {
        // Each entry maps to its direct sound or, when that is null, to its holder's value, so
        // both kinds of recording compare alike.
        return level().playedSounds().subList(from, level().playedSounds().size()).stream()
                .map(s -> s.sound() != null ? s.sound() : s.holder().comp_349()).toList();
    }
}
