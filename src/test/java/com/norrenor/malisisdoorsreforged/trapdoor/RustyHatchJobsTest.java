/*
 * Builds a stone shaft with a two-ladder column, then places, clicks, powers and breaks a rusty
 * hatch through Play. The checks cover the master at MASTER, its three RUSTY_HATCH_PART cells,
 * drops, sounds, progress and shapes. shaft() must run first in each test, because it fills the
 * level and player fields that every helper reads. Clicking the ladder top on face field_11036
 * puts the master at MASTER with its parts at PARTS; one case places the hatch on plain stone
 * instead. Progress comes from the master's SlidingDoorBlockEntity, and sounds are matched by
 * position.
 */
package com.norrenor.malisisdoorsreforged.trapdoor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.norrenor.malisisdoorsreforged.Play;
import com.norrenor.malisisdoorsreforged.StartGame;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.RustyHatchDoorBlock;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlockEntity;

import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_2760;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3726;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** The rusty hatch, its parts and the hatch ladder, played from the start. */
@StartGame
class RustyHatchJobsTest {
    /** The shaft: 2x2 of air (x -1..0, z 0..1) in stone, a ladder column on its north wall at x 0. */
    private static final class_2338 LADDER_TOP = new class_2338(0, 65, 0);
    /**
     * Reached from the ladder top through method_10084; a hatch placed on the ladder top lands
     * here.
     */
    private static final class_2338 MASTER = LADDER_TOP.method_10084();
    /** The cells the hatch covers besides the master when it faces east (over the shaft). */
    private static final List<class_2338> PARTS = List.of(MASTER.method_10067(), MASTER.method_10072(), MASTER.method_10067().method_10072());

    /**
     * Set by shaft() and null until it runs.
     */
    private class_3218 level;
    private class_3222 player;

    /** Stone x -2..3, y 62..65, z -1..2 with the shaft cut out, and the ladders placed by the player. */
    private void shaft() {
        level = Main.overworld;
        player = Main.player;
        for (int x = -2; x <= 3; x++) {
            for (int y = 62; y <= 65; y++) {
                for (int z = -1; z <= 2; z++) {
                    // A cell is air when y is 63..65, x is -1 or 0 and z is 0 or 1; that is 12 of
                    // the 96 cells, and the other 84 become stone.
                    boolean inShaft = y > 62 && (x == -1 || x == 0) && (z == 0 || z == 1);
                    if (!inShaft) {
                        level.method_8652(new class_2338(x, y, z), class_2246.field_10340.method_9564(), 3);
                    }
                }
            }
        }
        // The player stands at the centre of (1,66,2) and is turned to field_11043 before the
        // ladders go in.
        player.setPos(1.5, 66, 2.5);
        Play.face(player, class_2350.field_11043);
        // Two ladders at y 64 and 65, each placed by clicking the stone at (0,y,-1) on face
        // field_11035.
        for (int y = 64; y <= 65; y++) {
            Play.place(player, ladder(), new class_2338(0, y, -1), class_2350.field_11035);
        }
    }

    @Test
    void theHatchOnALadderTopCoversTheShaftWithItsParts() {
        shaft();
        // The result is a closed master facing field_11034 with HALF field_12619, plus all three
        // parts.
        Play.place(player, hatch(), LADDER_TOP, class_2350.field_11036);
        class_2680 state = level.method_8320(MASTER);
        assertSame(WelrotorDoorReborn.RUSTY_HATCH_DOOR.get(), state.method_26204());
        assertEquals(class_2350.field_11034, state.method_11654(RustyHatchDoorBlock.FACING));
        assertEquals(class_2760.field_12619, state.method_11654(RustyHatchDoorBlock.HALF));
        assertFalse(state.method_11654(RustyHatchDoorBlock.OPEN));
        assertParts(true);
    }

    @Test
    void aClickOnAPartOrTheHatchOpensAndClosesItIn60Ticks() {
        shaft();
        Play.place(player, hatch(), LADDER_TOP, class_2350.field_11036);
        // An empty hand for the clicks that follow.
        Play.hold(player, class_1799.field_8037);
        // Clicking the third part opens the hatch and plays RUSTYHATCH_OPEN at the master's
        // centre.
        Play.use(player, PARTS.get(2));
        assertTrue(level.method_8320(MASTER).method_11654(RustyHatchDoorBlock.OPEN));
        assertSame(WelrotorDoorReborn.RUSTYHATCH_OPEN.get(), lastSound(MASTER));
        // Progress grows evenly over 60 ticks: 30 ticks give 0.5 within 1e-4, and 60 give 1.
        Play.tick(30);
        assertEquals(0.5F, progress(), 1.0E-4F);
        Play.tick(30);
        assertEquals(1.0F, progress());

        // Clicking the master closes it with RUSTYHATCH_CLOSE.
        Play.use(player, MASTER);
        assertFalse(level.method_8320(MASTER).method_11654(RustyHatchDoorBlock.OPEN));
        assertSame(WelrotorDoorReborn.RUSTYHATCH_CLOSE.get(), lastSound(MASTER));
    }

    @Test
    void redstoneOpensAndClosesTheHatch() {
        shaft();
        Play.place(player, hatch(), LADDER_TOP, class_2350.field_11036);
        // The source beside the master opens it and sets POWERED, and the open sound plays at the
        // master rather than at the source.
        Play.power(MASTER.method_10078());
        class_2680 state = level.method_8320(MASTER);
        assertTrue(state.method_11654(RustyHatchDoorBlock.OPEN));
        assertTrue(state.method_11654(RustyHatchDoorBlock.POWERED));
        assertSame(WelrotorDoorReborn.RUSTYHATCH_OPEN.get(), lastSound(MASTER));
        Play.unpower(MASTER.method_10078());
        assertFalse(level.method_8320(MASTER).method_11654(RustyHatchDoorBlock.OPEN));
        assertSame(WelrotorDoorReborn.RUSTYHATCH_CLOSE.get(), lastSound(MASTER));
    }

    @Test
    void aPoweredHatchClosedByHandStaysClosedWhenANeighbourChanges() {
        shaft();
        Play.place(player, hatch(), LADDER_TOP, class_2350.field_11036);
        // Opened by the signal, then closed by hand while still powered; stone set on the master's
        // method_10084 side causes an update that must not reopen it.
        Play.power(MASTER.method_10078());
        Play.hold(player, class_1799.field_8037);
        Play.use(player, MASTER);
        level.method_8652(MASTER.method_10084(), class_2246.field_10340.method_9564(), 3);
        assertFalse(level.method_8320(MASTER).method_11654(RustyHatchDoorBlock.OPEN));
    }

    @Test
    void breakingAPartBreaksTheHatchWithItsDropAndTheHatchClearsItsParts() {
        shaft();
        Play.place(player, hatch(), LADDER_TOP, class_2350.field_11036);
        // Breaking a part removes the master and all parts and yields exactly one drop, the hatch
        // item.
        int drops = level.drops().size();
        Play.breakBlock(player, PARTS.get(2));
        assertTrue(level.method_8320(MASTER).method_26215());
        assertParts(false);
        assertEquals(drops + 1, level.drops().size());
        assertSame(WelrotorDoorReborn.RUSTY_HATCH_DOOR_ITEM.get(), level.drops().get(drops).stack().method_7909());

        // With method_31549().field_7477 set, breaking PARTS[0] still removes the master but adds
        // no drop; the flag stays set for the rest of the test.
        player.method_31549().field_7477 = true;
        Play.place(player, hatch(), LADDER_TOP, class_2350.field_11036);
        Play.breakBlock(player, PARTS.get(0));
        assertTrue(level.method_8320(MASTER).method_26215());
        assertEquals(drops + 1, level.drops().size());

        // Breaking the master itself also removes every part.
        Play.place(player, hatch(), LADDER_TOP, class_2350.field_11036);
        assertParts(true);
        Play.breakBlock(player, MASTER);
        assertParts(false);
    }

    @Test
    void theHatchIsRefusedOnALadderSideOrABlockedFootprintAndOpensWhenPlacedPowered() {
        shaft();
        // Clicking the ladder top on face field_11039 is refused and leaves the neighbouring cell
        // air.
        assertEquals(class_1269.field_5814, Play.place(player, hatch(), LADDER_TOP, class_2350.field_11039));
        assertTrue(level.method_8320(LADDER_TOP.method_10067()).method_26215());

        // Stone in the third part cell blocks the footprint, so placement is refused and MASTER
        // stays air; that stone remains in place.
        level.method_8652(PARTS.get(2), class_2246.field_10340.method_9564(), 3);
        assertEquals(class_1269.field_5814, Play.place(player, hatch(), LADDER_TOP, class_2350.field_11036));
        assertTrue(level.method_8320(MASTER).method_26215());

        // On a floor (no ladder): facing away from the player, lower half; a redstone block beside it opens it.
        class_2338 floor = new class_2338(2, 65, 0);
        // The source is powered before the hatch exists, so the hatch is placed already open and
        // POWERED.
        Play.power(floor.method_10078().method_10084());
        Play.place(player, hatch(), floor, class_2350.field_11036);
        class_2680 state = level.method_8320(floor.method_10084());
        // Facing field_11035 with HALF field_12617; its parts sit at (1,66,0), (2,66,-1) and
        // (1,66,-1), a different layout from the ladder case.
        assertEquals(class_2350.field_11035, state.method_11654(RustyHatchDoorBlock.FACING));
        assertEquals(class_2760.field_12617, state.method_11654(RustyHatchDoorBlock.HALF));
        assertTrue(state.method_11654(RustyHatchDoorBlock.OPEN));
        assertTrue(state.method_11654(RustyHatchDoorBlock.POWERED));
        for (class_2338 part : List.of(new class_2338(1, 66, 0), new class_2338(2, 66, -1), new class_2338(1, 66, -1))) {
            assertSame(WelrotorDoorReborn.RUSTY_HATCH_PART.get(), level.method_8320(part).method_26204());
        }
    }

    @Test
    void aPartTakesItsShapeFromTheHatch() {
        shaft();
        Play.place(player, hatch(), LADDER_TOP, class_2350.field_11036);
        class_2338 part = PARTS.get(1);
        // Closed, the part collides only in its top 0.1875 of the cell, from y 0.8125 to 1.
        assertEquals(new class_238(0, 0.8125, 0, 1, 1, 1), collision(part).method_1107());
        Play.hold(player, class_1799.field_8037);
        // Once open, the collision shape is empty while method_26172 still returns the full unit
        // box.
        Play.use(player, MASTER);
        assertTrue(collision(part).method_1110());
        assertEquals(new class_238(0, 0, 0, 1, 1, 1),
                level.method_8320(part).method_26172(level, part, class_3726.method_16194()).method_1107());
    }

    private net.minecraft.class_265 collision(class_2338 pos) {
        // The collision shape from method_26194, using the context from method_16194.
        return level.method_8320(pos).method_26194(level, pos, class_3726.method_16194());
    }

    private void assertParts(boolean present) {
        // Each part cell must hold RUSTY_HATCH_PART exactly when present is true; the failing cell
        // is printed.
        for (class_2338 part : PARTS) {
            assertEquals(present, level.method_8320(part).method_27852(WelrotorDoorReborn.RUSTY_HATCH_PART.get()), part.toString());
        }
    }

    private float progress() {
        // Read from the master's block entity, with 0F passed to getProgress.
        return ((SlidingDoorBlockEntity) level.method_8321(MASTER)).getProgress(0F);
    }

    /** The last sound played at the centre of {@code pos} (a redstone block's sounds play at its own). */
    private class_3414 lastSound(class_2338 pos) {
        // Exact comparison with pos + 0.5 on each axis; the last match wins, and orElseThrow fails
        // when none matches.
        return level.playedSounds().stream().filter(p -> p.x() == pos.method_10263() + 0.5 && p.y() == pos.method_10264() + 0.5
                && p.z() == pos.method_10260() + 0.5).reduce((a, b) -> b).orElseThrow().sound();
    }

    private static class_1799 hatch() {
        return new class_1799(WelrotorDoorReborn.RUSTY_HATCH_DOOR_ITEM.get());
    }

    private static class_1799 ladder() {
        return new class_1799(WelrotorDoorReborn.RUSTY_HATCH_LADDER_ITEM.get());
    }
}
