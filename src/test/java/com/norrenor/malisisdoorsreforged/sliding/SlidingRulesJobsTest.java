/*
 * Each test lays the floor with standSouthOfDoor and builds doors through place(). It then drives
 * them with clicks, signals and ticks from Play and checks OPEN and POWERED through open() and
 * state(). Progress comes from the lower cell's SlidingDoorBlockEntity, and mod sounds are those
 * added after a recorded count. Several tests set a state by hand and then trigger an unrelated
 * neighbour update, so a pass shows the door reacts to changes of signal rather than to its level.
 * Durations are checked by the last tick that stays below 1 and the tick that reaches 1.
 */
package com.norrenor.malisisdoorsreforged.sliding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.norrenor.malisisdoorsreforged.Play;
import com.norrenor.malisisdoorsreforged.StartGame;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.HiTechAnimSpec;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlockEntity;

import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** The rules the sliding doors and curtains rest on: room to place, edge-only redstone, pairing, redstone-only doors, sounds, speeds, ghosts, the curtain's deferred close. */
@StartGame
class SlidingRulesJobsTest {
    private static final class_2338 DOOR = new class_2338(0, 64, 0);

    @Test
    void placementNeedsRoomForTheUpperHalfAndWingsNeverReplaceBlocks() {
        class_3222 player = standSouthOfDoor();
        // Stone in the upper cell leaves no room: placement returns field_5814, DOOR stays air and
        // the stack keeps its one item.
        level().method_8652(DOOR.method_10084(), class_2246.field_10340.method_9564(), 3);
        class_1799 stack = new class_1799(WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get());
        assertEquals(class_1269.field_5814, Play.place(player, stack, DOOR.method_10074(), class_2350.field_11036));
        assertTrue(state(DOOR).method_26215());
        assertEquals(1, stack.method_7947());

        // top is one below method_31600(), with stone under it, so the door's upper cell would be
        // at method_31600() itself; placement is refused there too.
        class_2338 top = new class_2338(0, level().method_31600() - 1, 0);
        level().method_8652(top.method_10074(), class_2246.field_10340.method_9564(), 3);
        // The player drops to one below top's y, at the same x and z as before.
        player.setPos(0.5, top.method_10264() - 1, 2.5);
        assertEquals(class_1269.field_5814, Play.place(player, stack, top.method_10074(), class_2350.field_11036));
        assertTrue(state(top).method_26215());

        // Called only to relay the floor and reset the player; player still refers to Main.player.
        standSouthOfDoor();
        class_2338 hitech = DOOR.method_10069(3, 0, 0);
        // Stone on one side of the hi-tech spot stays stone, while the other side still gets its
        // wing.
        level().method_8652(hitech.method_10067(), class_2246.field_10340.method_9564(), 3);
        place(player, WelrotorDoorReborn.HITECH_DOOR_ITEM.get(), hitech);
        assertSame(class_2246.field_10340, state(hitech.method_10067()).method_26204());
        assertSame(WelrotorDoorReborn.HITECH_WING.get(), state(hitech.method_10078()).method_26204());
    }

    @Test
    void redstoneActsOnlyOnSignalEdges() {
        class_3222 player = standSouthOfDoor();
        place(player, WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get(), DOOR);
        // The rising edge opens the door; the click then closes it while POWERED stays true.
        Play.power(DOOR.method_10095());
        assertTrue(open(DOOR));
        Play.use(player, DOOR);
        assertFalse(open(DOOR));
        assertTrue(state(DOOR).method_11654(SlidingDoorBlock.POWERED));
        // A second source while the door is already powered is no new edge, so the door stays as
        // the click left it.
        Play.power(DOOR.method_10084().method_10095());
        assertFalse(open(DOOR), "a second source is no edge");
        // POWERED clears only once both sources are gone, and that falling edge leaves the closed
        // door closed.
        Play.unpower(DOOR.method_10095());
        Play.unpower(DOOR.method_10084().method_10095());
        assertFalse(open(DOOR));
        assertFalse(state(DOOR).method_11654(SlidingDoorBlock.POWERED));

        // Clicked open with no signal, the door must stay open through an unrelated update, so the
        // signal level alone is not applied again.
        Play.use(player, DOOR);
        level().method_8652(DOOR.method_10067(), class_2246.field_10340.method_9564(), 3);
        assertTrue(open(DOOR), "an update without a signal change leaves a clicked door open");
    }

    @Test
    void onlyTheSameBlockWithTheSameFacingBesideADoorIsItsPartner() {
        class_3222 player = standSouthOfDoor();
        place(player, WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get(), DOOR);
        // A shoji door on one side is a different block, and the wood door on the other side gets
        // a different FACING because the player faces field_11034 when it is placed; neither may
        // follow DOOR's click.
        place(player, WelrotorDoorReborn.SHOJI_DOOR_ITEM.get(), DOOR.method_10078());
        Play.face(player, class_2350.field_11034);
        place(player, WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get(), DOOR.method_10067());
        Play.face(player, class_2350.field_11043);
        Play.use(player, DOOR);
        assertTrue(open(DOOR));
        assertFalse(open(DOOR.method_10078()));
        assertFalse(open(DOOR.method_10067()));

        // Two laboratory doors side by side, with the same block and the same facing, still act
        // alone.
        class_2338 lab = DOOR.method_10069(0, 0, -3);
        place(player, WelrotorDoorReborn.LABORATORY_DOOR_ITEM.get(), lab);
        place(player, WelrotorDoorReborn.LABORATORY_DOOR_ITEM.get(), lab.method_10078());
        Play.use(player, lab);
        assertTrue(open(lab));
        assertFalse(open(lab.method_10078()));
    }

    @Test
    void ironAndJailDoorsIgnoreClicksButFollowRedstoneWithTheirSounds() {
        class_3222 player = standSouthOfDoor();
        Map<class_1935, class_3414> doors = Map.of(
                WelrotorDoorReborn.IRON_SLIDING_DOOR_ITEM.get(), WelrotorDoorReborn.SLIDING_DOOR.get(),
                WelrotorDoorReborn.JAIL_DOOR_ITEM.get(), WelrotorDoorReborn.JAIL_DOOR_SOUND.get());
        // Map.of gives no iteration order, so the first door taken goes to x 0 and the second to x
        // 3, whichever that is.
        int x = 0;
        for (var door : doors.entrySet()) {
            class_2338 pos = DOOR.method_10069(x, 0, 0);
            x += 3;
            place(player, door.getKey(), pos);
            int sounds = level().playedSounds().size();
            // The click returns field_21466 but neither opens the door nor adds any sound,
            // counting all sounds rather than only the mod's.
            assertEquals(class_1269.field_21466, Play.use(player, pos));
            assertFalse(open(pos));
            assertEquals(sounds, level().playedSounds().size());
            // A signal opens it with exactly the sound paired with its item in the map.
            Play.power(pos.method_10095());
            assertTrue(open(pos));
            assertEquals(List.of(door.getValue()), modSoundsSince(sounds));
        }
    }

    @Test
    void eachClickableDoorPlaysTheSoundOfItsKind() {
        class_3222 player = standSouthOfDoor();
        List<class_1935> items = List.of(WelrotorDoorReborn.SHOJI_DOOR_ITEM.get(), WelrotorDoorReborn.VORTEX_DOOR_ITEM.get(),
                WelrotorDoorReborn.FACTORY_DOOR_ITEM.get(), WelrotorDoorReborn.LABORATORY_DOOR_ITEM.get());
        // Shoji and vortex both expect SHOJI_DOOR_SOUND; factory and laboratory both expect
        // SPACE_DOOR_OPEN.
        List<class_3414> expected = List.of(WelrotorDoorReborn.SHOJI_DOOR_SOUND.get(), WelrotorDoorReborn.SHOJI_DOOR_SOUND.get(),
                WelrotorDoorReborn.SPACE_DOOR_OPEN.get(), WelrotorDoorReborn.SPACE_DOOR_OPEN.get());
        for (int i = 0; i < items.size(); i++) {
            // Spots at x = 2i - 3, that is -3, -1, 1 and 3, two cells apart.
            class_2338 pos = DOOR.method_10069(2 * i - 3, 0, 0);
            place(player, items.get(i), pos);
            int sounds = level().playedSounds().size();
            Play.use(player, pos);
            assertEquals(List.of(expected.get(i)), modSoundsSince(sounds), "sound of " + items.get(i));
        }
        class_2338 hitech = DOOR.method_10069(0, 0, -3);
        place(player, WelrotorDoorReborn.HITECH_DOOR_ITEM.get(), hitech);
        int sounds = level().playedSounds().size();
        // Two clicks: the hi-tech door plays SPACE_DOOR_OPEN when opening and SPACE_DOOR_CLOSE
        // when closing.
        Play.use(player, hitech);
        Play.use(player, hitech);
        assertEquals(List.of(WelrotorDoorReborn.SPACE_DOOR_OPEN.get(), WelrotorDoorReborn.SPACE_DOOR_CLOSE.get()), modSoundsSince(sounds));
    }

    @Test
    void vortexAndHiTechDoorsOpenOverTheTicksOfTheirSpeed() {
        class_3222 player = standSouthOfDoor();
        class_2338 vortex = DOOR.method_10069(-3, 0, 0);
        class_2338 hitech = DOOR.method_10069(2, 0, 0);
        place(player, WelrotorDoorReborn.VORTEX_DOOR_ITEM.get(), vortex);
        place(player, WelrotorDoorReborn.HITECH_DOOR_ITEM.get(), hitech);
        Play.use(player, vortex);
        Play.use(player, hitech);
        // HiTechAnimSpec's total rounded to whole ticks; the hi-tech door is below 1 one tick
        // short of it and at 1 on it.
        int hitechTicks = Math.round(HiTechAnimSpec.get().totalTicks());
        Play.tick(hitechTicks - 1);
        assertTrue(progress(hitech) < 1f);
        Play.tick(1);
        assertEquals(1f, progress(hitech));
        // This brings the total run to 37 ticks since both clicks, for example 19 + 1 + 17 when
        // hitechTicks is 20; the vortex door is still below 1 and reaches it on tick 38. This
        // requires hitechTicks to be at most 37.
        Play.tick(37 - hitechTicks);
        assertTrue(progress(vortex) < 1f);
        Play.tick(1);
        assertEquals(1f, progress(vortex));
    }

    @Test
    void laboratoryGhostsOnlyFillAirReopenAMovingDoorAndCeilingClicksStayInTheColumn() {
        class_3222 player = standSouthOfDoor();
        // Stone at +3 and +7 in the column, and one at (1,4,0) beside it.
        level().method_8652(DOOR.method_10086(3), class_2246.field_10340.method_9564(), 3);
        level().method_8652(DOOR.method_10069(1, 4, 0), class_2246.field_10340.method_9564(), 3);
        level().method_8652(DOOR.method_10086(7), class_2246.field_10340.method_9564(), 3);
        place(player, WelrotorDoorReborn.LABORATORY_DOOR_ITEM.get(), DOOR);
        Play.use(player, DOOR);
        // Ghosts fill only air: +3 stays stone while +2 gets a ghost.
        assertSame(class_2246.field_10340, state(DOOR.method_10086(3)).method_26204());
        assertSame(WelrotorDoorReborn.SLIDE_UP_HIT_GHOST.get(), state(DOOR.method_10086(2)).method_26204());
        // Neither the click at +7 nor the one at (1,4,0) may toggle the door.
        Play.use(player, DOOR.method_10086(7));
        Play.use(player, DOOR.method_10069(1, 4, 0));
        assertTrue(open(DOOR), "clicks beside the column or 7 above pass");

        // Fully open after 9 ticks, then clicked closed; 2 ticks into closing, a click on the
        // ghost at +2 must reopen it.
        Play.tick(9);
        Play.use(player, DOOR);
        Play.tick(2);
        assertFalse(open(DOOR));
        Play.use(player, DOOR.method_10086(2));
        assertTrue(open(DOOR), "a ghost of a closing door reopens it");
    }

    @Test
    void laboratoryGhostsStopBelowABlockInTheColumnSoAnOpenDoorRests() {
        class_3222 player = standSouthOfDoor();
        // Stone at +3 is the only block in the column above the door.
        level().method_8652(DOOR.method_10086(3), class_2246.field_10340.method_9564(), 3);
        place(player, WelrotorDoorReborn.LABORATORY_DOOR_ITEM.get(), DOOR);
        Play.use(player, DOOR);
        // 10 ticks take the door past the 9 it needs to open; the client update count must then
        // stay the same over 5 more ticks, so no ghost is placed or removed at rest.
        Play.tick(10);
        int updates = level().clientUpdates().size();
        Play.tick(5);
        assertEquals(updates, level().clientUpdates().size(), "no block changes at rest");
        // The ghost stops at +2, and +4 and +5 above the stone stay air.
        assertSame(WelrotorDoorReborn.SLIDE_UP_HIT_GHOST.get(), state(DOOR.method_10086(2)).method_26204());
        assertTrue(state(DOOR.method_10086(4)).method_26215());
        assertTrue(state(DOOR.method_10086(5)).method_26215());
    }

    @Test
    void aWingLeftWithoutItsDoorRemovesItself() {
        class_3222 player = standSouthOfDoor();
        place(player, WelrotorDoorReborn.HITECH_DOOR_ITEM.get(), DOOR);
        // Breaking the lower cell must also clear the upper cell and both wing cells, which are
        // left without their door.
        Play.breakBlock(player, DOOR);
        assertTrue(state(DOOR.method_10084()).method_26215());
        assertTrue(state(DOOR.method_10067()).method_26215());
        assertTrue(state(DOOR.method_10078()).method_26215());
    }

    @Test
    void aCurtainClosedByRedstoneFoldsFirstAndASignalDuringTheFoldKeepsItOpen() {
        class_3222 player = standSouthOfDoor();
        place(player, WelrotorDoorReborn.CURTAINS_ITEM.get(), DOOR);
        // Powered, then 6 ticks to open fully; losing the signal leaves OPEN true while POWERED
        // clears, because the curtain folds first.
        Play.power(DOOR.method_10095());
        Play.tick(6);
        Play.unpower(DOOR.method_10095());
        assertTrue(open(DOOR));
        assertFalse(state(DOOR).method_11654(SlidingDoorBlock.POWERED));
        // A new signal arrives 3 ticks into the 6-tick fold; 6 ticks later the curtain is open and
        // back at progress 1.
        Play.tick(3);
        Play.power(DOOR.method_10095());
        Play.tick(6);
        assertTrue(open(DOOR));
        assertEquals(1f, progress(DOOR));

        // The last loss of signal folds over 6 ticks and then closes, with POWERED cleared on the
        // upper half.
        Play.unpower(DOOR.method_10095());
        Play.tick(6);
        assertFalse(open(DOOR));
        assertFalse(state(DOOR.method_10084()).method_11654(SlidingDoorBlock.POWERED));
    }

    // ---- helpers ----

    private static class_3218 level() {
        return Main.overworld;
    }

    private static class_2680 state(class_2338 pos) {
        return level().method_8320(pos);
    }

    private static boolean open(class_2338 pos) {
        // Called only on lower cells of doors and curtains here.
        return state(pos).method_11654(SlidingDoorBlock.OPEN);
    }

    /** A stone floor at y 63 around the door spot; the player stands in survival two blocks south, facing north. */
    private static class_3222 standSouthOfDoor() {
        // x runs -5..5 with z -5..4, 110 cells, since doors here sit as far out as x ±3 and their
        // neighbours reach x ±4.
        for (int x = -5; x <= 5; x++) {
            for (int z = -5; z <= 4; z++) {
                level().method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
            }
        }
        class_3222 player = Main.player;
        player.setPos(0.5, 64, 2.5);
        Play.face(player, class_2350.field_11043);
        return player;
    }

    private static void place(class_3222 player, class_1935 item, class_2338 lower) {
        Play.place(player, new class_1799(item), lower.method_10074(), class_2350.field_11036);
        // Empty hand afterwards, so later clicks do not carry the door item.
        Play.hold(player, class_1799.field_8037);
    }

    private static float progress(class_2338 lower) {
        return ((SlidingDoorBlockEntity) level().method_8321(lower)).getProgress(0f);
    }

    private static List<class_3414> modSoundsSince(int from) {
        List<class_1937.PlayedSound> all = level().playedSounds();
        // Same filter as in SlidingJobsTest: entries from index from on that have a holder, mapped
        // through comp_349.
        return all.subList(from, all.size()).stream().filter(s -> s.holder() != null).map(s -> s.holder().comp_349()).toList();
    }
}
