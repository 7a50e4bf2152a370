/*
 * Drives sliding doors and curtains through Play the way a player would: placing against the cell
 * under the door spot, clicking, breaking, powering and advancing ticks. After each action the
 * tests read back block state properties, the lower cell's SlidingDoorBlockEntity progress, the
 * level's recorded sounds and drops, and the player's logged clicks. Each test first calls
 * standSouthOfDoor, so every FACING check follows the direction passed to Play.face there. Sound
 * and drop checks record a list size before the action and look only at entries added after it.
 */
package com.norrenor.malisisdoorsreforged.sliding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.norrenor.malisisdoorsreforged.Play;
import com.norrenor.malisisdoorsreforged.StartGame;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.CurtainBlock;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlock;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlockEntity;

import net.minecraft.class_1269;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1935;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3414;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** The sliding-door and curtain jobs, each done as a player does it. */
@StartGame
class SlidingJobsTest {
    /**
     * Lower cell of the door spot the tests build around; other spots are offsets from it, such as
     * (3,0,0) or (0,0,-3).
     */
    private static final class_2338 DOOR = new class_2338(0, 64, 0);

    @Test
    void placingADoorBuildsAColumnFacingThePlayerAndHiTechWings() {
        class_3222 player = standSouthOfDoor();
        // Two items, so the count check below can show that placement used exactly one.
        class_1799 stack = new class_1799(WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get(), 2);
        // Placement clicks the cell under DOOR on face field_11036 and must return field_21466.
        assertEquals(class_1269.field_21466, Play.place(player, stack, DOOR.method_10074(), class_2350.field_11036));
        // The upper state is read from the cell method_10084 gives; both halves must carry their
        // own HALF value and the same FACING.
        class_2680 lower = state(DOOR), upper = state(DOOR.method_10084());
        assertSame(WelrotorDoorReborn.WOOD_SLIDING_DOOR.get(), lower.method_26204());
        assertEquals(class_2756.field_12607, lower.method_11654(SlidingDoorBlock.HALF));
        assertEquals(class_2756.field_12609, upper.method_11654(SlidingDoorBlock.HALF));
        // FACING equals field_11043, the direction standSouthOfDoor turned the player to.
        assertEquals(class_2350.field_11043, lower.method_11654(SlidingDoorBlock.FACING));
        assertEquals(class_2350.field_11043, upper.method_11654(SlidingDoorBlock.FACING));
        assertFalse(lower.method_11654(SlidingDoorBlock.OPEN));
        // Only the lower cell holds the block entity checked here, and progress() reads it from
        // there.
        assertTrue(level().method_8321(DOOR) instanceof SlidingDoorBlockEntity);
        // The count fell from 2 to 1.
        assertEquals(1, stack.method_7947());

        class_2338 hitech = DOOR.method_10069(0, 0, -3);
        place(player, WelrotorDoorReborn.HITECH_DOOR_ITEM.get(), hitech);
        // One hi-tech placement puts the door block in the upper cell and a HITECH_WING on each
        // side of the lower cell.
        assertSame(WelrotorDoorReborn.HITECH_DOOR.get(), state(hitech.method_10084()).method_26204());
        assertSame(WelrotorDoorReborn.HITECH_WING.get(), state(hitech.method_10067()).method_26204());
        assertSame(WelrotorDoorReborn.HITECH_WING.get(), state(hitech.method_10078()).method_26204());
    }

    @Test
    void clickingOpensBothHalvesAndThePartnerOnceWithOneSound() {
        class_3222 player = standSouthOfDoor();
        // Two wooden doors side by side with the same facing act as one double door.
        class_2338 partner = DOOR.method_10078();
        place(player, WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get(), DOOR);
        place(player, WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get(), partner);
        // Sound count before the click, so modSoundsSince sees only what the click adds.
        int sounds = level().playedSounds().size();

        // Clicking the upper half returns field_5812 and must set OPEN on all four cells of both
        // leaves.
        assertEquals(class_1269.field_5812, Play.use(player, DOOR.method_10084()));
        for (class_2338 p : List.of(DOOR, DOOR.method_10084(), partner, partner.method_10084())) {
            assertTrue(state(p).method_11654(SlidingDoorBlock.OPEN), "open at " + p);
            // POWERED stays false because the opening came from a click, not a signal.
            assertFalse(state(p).method_11654(SlidingDoorBlock.POWERED), "powered at " + p);
        }
        // Exactly one mod sound for the whole double door, not one per leaf or per half.
        assertEquals(List.of(WelrotorDoorReborn.SLIDING_DOOR.get()), modSoundsSince(sounds));
        // Progress is 0 right after the click; 8 ticks leave it below 1 and the ninth brings both
        // leaves to 1.
        assertEquals(0f, progress(DOOR));
        Play.tick(8);
        assertTrue(progress(DOOR) < 1f);
        Play.tick(1);
        assertEquals(1f, progress(DOOR));
        assertEquals(1f, progress(partner));

        // Clicking the partner closes both leaves, and 9 more ticks bring DOOR's progress back to
        // 0.
        Play.use(player, partner);
        assertFalse(state(DOOR).method_11654(SlidingDoorBlock.OPEN));
        assertFalse(state(partner.method_10084()).method_11654(SlidingDoorBlock.OPEN));
        Play.tick(9);
        assertEquals(0f, progress(DOOR));
    }

    @Test
    void aRedstoneSignalOpensAndItsLossClosesIronAndWoodDoors() {
        class_3222 player = standSouthOfDoor();
        class_2338 wood = DOOR.method_10069(3, 0, 0);
        place(player, WelrotorDoorReborn.IRON_SLIDING_DOOR_ITEM.get(), DOOR);
        place(player, WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get(), wood);
        // The same checks run for the iron door at DOOR and the wood door at x 3.
        for (class_2338 door : List.of(DOOR, wood)) {
            // The source is the method_10095 neighbour of the upper half, yet the lower half must
            // also report OPEN and POWERED.
            class_2338 source = door.method_10084().method_10095();
            Play.power(source);
            assertTrue(state(door).method_11654(SlidingDoorBlock.OPEN));
            assertTrue(state(door).method_11654(SlidingDoorBlock.POWERED));
            assertTrue(state(door.method_10084()).method_11654(SlidingDoorBlock.OPEN));
            // Losing the signal closes the door and clears POWERED on the upper half too.
            Play.unpower(source);
            assertFalse(state(door).method_11654(SlidingDoorBlock.OPEN));
            assertFalse(state(door.method_10084()).method_11654(SlidingDoorBlock.POWERED));
        }
    }

    @Test
    void aDoubleDoorFollowsTheSignalOfEitherLeafAndAClickHoldsUntilItsNextEdge() {
        class_3222 player = standSouthOfDoor();
        class_2338 partner = DOOR.method_10078();
        place(player, WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get(), DOOR);
        place(player, WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get(), partner);
        // Only the partner's side is powered; after the example block's placement updates DOOR,
        // both leaves must be open, so either leaf's signal drives the pair.
        Play.power(partner.method_10095());
        place(player, WelrotorDoorReborn.EXAMPLE_BLOCK_ITEM.get(), DOOR.method_10067());
        assertTrue(state(DOOR).method_11654(SlidingDoorBlock.OPEN) && state(partner).method_11654(SlidingDoorBlock.OPEN));
        // The click closes the pair while the partner's signal is still on; the second example
        // block causes another update, and the pair must stay closed because the signal has not
        // changed.
        Play.use(player, DOOR);
        place(player, WelrotorDoorReborn.EXAMPLE_BLOCK_ITEM.get(), DOOR.method_10067().method_10067());
        assertFalse(state(DOOR).method_11654(SlidingDoorBlock.OPEN) || state(partner).method_11654(SlidingDoorBlock.OPEN));
    }

    @Test
    void breakingEitherHalfRemovesTheColumnWithOneDropAndClearsGhostsAndWings() {
        class_3222 player = standSouthOfDoor();
        place(player, WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get(), DOOR);
        // Drop count before breaking; exactly one new entry must follow, at index drops.
        int drops = level().drops().size();
        // Breaking the upper half alone must remove both cells.
        Play.breakBlock(player, DOOR.method_10084());
        assertTrue(state(DOOR).method_26215());
        assertTrue(state(DOOR.method_10084()).method_26215());
        assertEquals(drops + 1, level().drops().size());
        assertSame(WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get(), level().drops().get(drops).stack().method_7909());

        place(player, WelrotorDoorReborn.LABORATORY_DOOR_ITEM.get(), DOOR);
        // Opening the laboratory door puts a SLIDE_UP_HIT_GHOST at +3.
        Play.use(player, DOOR);
        assertSame(WelrotorDoorReborn.SLIDE_UP_HIT_GHOST.get(), state(DOOR.method_10086(3)).method_26204());
        // Breaking the lower cell must clear the door and every ghost, from +0 to +5.
        Play.breakBlock(player, DOOR);
        for (int dy = 0; dy <= 5; dy++) {
            assertTrue(state(DOOR.method_10086(dy)).method_26215(), "air at +" + dy);
        }

        place(player, WelrotorDoorReborn.HITECH_DOOR_ITEM.get(), DOOR);
        // Breaking the hi-tech door's upper cell also clears the lower cell and both wing cells.
        Play.breakBlock(player, DOOR.method_10084());
        assertTrue(state(DOOR).method_26215());
        assertTrue(state(DOOR.method_10067()).method_26215());
        assertTrue(state(DOOR.method_10078()).method_26215());
    }

    @Test
    void aLaboratoryDoorTogglesFromItsGhostsAndTheCeilingAbove() {
        class_3222 player = standSouthOfDoor();
        // Stone six cells above the lower cell, just over the topmost ghost cell at +5.
        class_2338 ceiling = DOOR.method_10086(6);
        level().method_8652(ceiling, class_2246.field_10340.method_9564(), 3);
        place(player, WelrotorDoorReborn.LABORATORY_DOOR_ITEM.get(), DOOR);

        // Opening fills +2 to +5 with ghosts, and the door reaches progress 1 after 9 ticks.
        Play.use(player, DOOR);
        assertTrue(state(DOOR).method_11654(SlidingDoorBlock.OPEN));
        for (int dy = 2; dy <= 5; dy++) {
            assertSame(WelrotorDoorReborn.SLIDE_UP_HIT_GHOST.get(), state(DOOR.method_10086(dy)).method_26204(), "ghost at +" + dy);
        }
        Play.tick(9);
        assertEquals(1f, progress(DOOR));

        // A click on the ghost at +4 closes the door; once progress is back at 0 after 9 ticks,
        // every ghost cell is air again.
        Play.use(player, DOOR.method_10086(4));
        assertFalse(state(DOOR).method_11654(SlidingDoorBlock.OPEN));
        Play.tick(9);
        assertEquals(0f, progress(DOOR));
        for (int dy = 2; dy <= 5; dy++) {
            assertTrue(state(DOOR.method_10086(dy)).method_26215(), "no ghost at +" + dy);
        }

        // Reopened, then a click on the stone ceiling at +6 must close it.
        Play.use(player, DOOR);
        Play.use(player, ceiling);
        assertFalse(state(DOOR).method_11654(SlidingDoorBlock.OPEN));
    }

    @Test
    void hiTechWingsPassClicksAndRedstoneToTheDoor() {
        class_3222 player = standSouthOfDoor();
        place(player, WelrotorDoorReborn.HITECH_DOOR_ITEM.get(), DOOR);
        class_2338 wing = DOOR.method_10078();

        // Each click on the wing toggles the door: first open, then closed.
        Play.use(player, wing);
        assertTrue(state(DOOR).method_11654(SlidingDoorBlock.OPEN));
        Play.use(player, wing);
        assertFalse(state(DOOR).method_11654(SlidingDoorBlock.OPEN));

        // The source is the wing's method_10078 neighbour; its signal must reach the door through
        // the wing, opening it and setting POWERED on the upper half.
        class_2338 source = wing.method_10078();
        Play.power(source);
        assertTrue(state(DOOR).method_11654(SlidingDoorBlock.OPEN));
        assertTrue(state(DOOR.method_10084()).method_11654(SlidingDoorBlock.POWERED));
        Play.unpower(source);
        assertFalse(state(DOOR).method_11654(SlidingDoorBlock.OPEN));
    }

    @Test
    void clicksOutsideTheUnitCubeOfWideDoorsAreAccepted() {
        class_3222 player = standSouthOfDoor();
        // A plain wooden door at x 3, given the same click for comparison.
        class_2338 plain = DOOR.method_10069(3, 0, 0);
        place(player, WelrotorDoorReborn.FACTORY_DOOR_ITEM.get(), DOOR);
        place(player, WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get(), plain);
        
        // The hit point is method_24953's point for DOOR shifted by (0, 1.4, 0.5); the factory
        // door must accept the click and open.
        Play.use(player, DOOR, class_2350.field_11035, class_243.method_24953(DOOR).method_1031(0, 1.4, 0.5));
        assertTrue(lastClick(player).accepted());
        assertTrue(state(DOOR).method_11654(SlidingDoorBlock.OPEN));

        // The same offset on the plain wooden door is rejected and leaves it closed.
        Play.use(player, plain, class_2350.field_11035, class_243.method_24953(plain).method_1031(0, 1.4, 0.5));
        assertFalse(lastClick(player).accepted());
        assertFalse(state(plain).method_11654(SlidingDoorBlock.OPEN));
    }

    @Test
    void theMainTabOffersSixteenCurtainsNamedByColour() {
        List<class_1799> curtains = curtainStacks();
        // Stack i must be named by the colour at class_1767 ordinal i, so the tab lists curtains
        // in enum order.
        assertEquals(16, curtains.size());
        for (int i = 0; i < 16; i++) {
            // Only the first tooltip line is compared, against the key text built from the
            // colour's method_15434 value.
            String name = curtains.get(i).method_7950(new class_1792.class_9635() {}, null, new class_1836() {}).get(0).getString();
            assertEquals("item.malisisdoorreborn.curtains." + class_1767.values()[i].method_15434(), name);
        }
    }

    @Test
    void aPlacedCurtainTakesTheStacksColour() {
        class_3222 player = standSouthOfDoor();
        // Picks the stack by field_7966's ordinal, which relies on the tab order the previous test
        // checks.
        class_1799 blue = curtainStacks().get(class_1767.field_7966.ordinal());
        Play.place(player, blue, DOOR.method_10074(), class_2350.field_11036);
        // The stack's colour must show up as COLOR on both halves.
        assertSame(WelrotorDoorReborn.CURTAINS.get(), state(DOOR).method_26204());
        assertEquals(class_1767.field_7966, state(DOOR).method_11654(CurtainBlock.COLOR));
        assertEquals(class_1767.field_7966, state(DOOR.method_10084()).method_11654(CurtainBlock.COLOR));
    }

    @Test
    void aCurtainOpensAtOnceAndClosesWhenItsFoldEnds() {
        class_3222 player = standSouthOfDoor();
        place(player, WelrotorDoorReborn.CURTAINS_ITEM.get(), DOOR);
        int sounds = level().playedSounds().size();
        // A curtain opens at once on click, plays the CURTAIN sound and reaches progress 1 after 6
        // ticks.
        Play.use(player, DOOR);
        assertTrue(state(DOOR).method_11654(SlidingDoorBlock.OPEN));
        assertEquals(List.of(WelrotorDoorReborn.CURTAIN.get()), modSoundsSince(sounds));
        Play.tick(6);
        assertEquals(1f, progress(DOOR));

        // Clicking to close leaves OPEN true on both halves while the curtain folds.
        Play.use(player, DOOR.method_10084());
        assertTrue(state(DOOR).method_11654(SlidingDoorBlock.OPEN));
        assertTrue(state(DOOR.method_10084()).method_11654(SlidingDoorBlock.OPEN));
        // After 5 of the 6 fold ticks, progress is still above 0 and the curtain is still open;
        // the sixth tick brings progress to 0 and only then clears OPEN on both halves.
        Play.tick(5);
        assertTrue(progress(DOOR) > 0f);
        assertTrue(state(DOOR).method_11654(SlidingDoorBlock.OPEN));
        Play.tick(1);
        assertEquals(0f, progress(DOOR));
        assertFalse(state(DOOR).method_11654(SlidingDoorBlock.OPEN));
        assertFalse(state(DOOR.method_10084()).method_11654(SlidingDoorBlock.OPEN));
    }

    // ---- helpers ----

    private static class_3218 level() {
        // Reads Main.overworld on every call instead of keeping a reference.
        return Main.overworld;
    }

    private static class_2680 state(class_2338 pos) {
        return level().method_8320(pos);
    }

    /** A stone floor at y 63 around the door spot; the player stands in survival two blocks south, facing north. */
    private static class_3222 standSouthOfDoor() {
        // Stone at y 63 over x -4..4 and z -5..4, 90 cells in all.
        for (int x = -4; x <= 4; x++) {
            for (int z = -5; z <= 4; z++) {
                level().method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
            }
        }
        class_3222 player = Main.player;
        // The centre of cell (0,64,2), two cells from DOOR along z; the player is then turned to
        // field_11043.
        player.setPos(0.5, 64, 2.5);
        Play.face(player, class_2350.field_11043);
        return player;
    }

    private static void place(class_3222 player, class_1935 item, class_2338 lower) {
        // A fresh one-item stack is placed by clicking the cell under lower on face field_11036.
        Play.place(player, new class_1799(item), lower.method_10074(), class_2350.field_11036);
        // Afterwards the player holds field_8037, so later Play.use calls are made without the
        // door item.
        Play.hold(player, class_1799.field_8037);
    }

    private static List<class_1799> curtainStacks() {
        // Keeps only the CURTAINS_ITEM stacks from MAIN_TAB's method_47313, in their listed order.
        return WelrotorDoorReborn.MAIN_TAB.get().method_47313().stream()
                .filter(s -> s.method_7909() == WelrotorDoorReborn.CURTAINS_ITEM.get()).toList();
    }

    private static float progress(class_2338 lower) {
        // Casts the block entity at the lower cell, so any other block there fails with
        // ClassCastException; getProgress is called with 0f.
        return ((SlidingDoorBlockEntity) level().method_8321(lower)).getProgress(0f);
    }

    private static class_3244.UseItemOn lastClick(class_3222 player) {
        // Newest click recorded on the player's field_13987; an empty list makes get(-1) throw.
        List<class_3244.UseItemOn> clicks = player.field_13987.useItemOnClicks();
        return clicks.get(clicks.size() - 1);
    }

    /** The mod's sounds (registry holders) played since index {@code from}. */
    private static List<class_3414> modSoundsSince(int from) {
        // from must not exceed the current size, or subList throws; entries with a null holder are
        // dropped and the rest are mapped to their sound through comp_349.
        List<class_1937.PlayedSound> all = level().playedSounds();
        return all.subList(from, all.size()).stream().filter(s -> s.holder() != null).map(s -> s.holder().comp_349()).toList();
    }
}
