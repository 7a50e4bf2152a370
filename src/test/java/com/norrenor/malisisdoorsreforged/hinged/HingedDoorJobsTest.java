/*
 * Plays the mod's animated hinged doors, the vertical hatch and the saloon door through the Play
 * helpers, using the shared Main.player in Main.overworld, and checks block states, block-entity
 * swing progress, sounds and drops. Each test builds around DOOR: place lays a floor the first
 * time the block under the target is air, then places against its top face. state, open, be and
 * progress then read the result back. Sound checks take the current size of the level's sound list
 * first, and soundsFrom looks only at entries after that index that were played at DOOR.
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
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2750;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** Animated doors, the vertical hatch and the saloon door, played through the host flows. */
@StartGame
class HingedDoorJobsTest {
    /**
     * Lower half of the door under test; its upper half is DOOR.method_10084(), and the second
     * leaf of a saloon pair sits at DOOR.method_10078().
     */
    private static final class_2338 DOOR = new class_2338(0, 64, 0);

    @Test
    void placingAnAnimatedDoorBuildsBothHalvesWithItsBlockEntity() {
        class_1799 doors = new class_1799(WelrotorDoorReborn.ANIMATED_SPRUCE_DOOR_ITEM.get(), 2);
        // Two items are offered but only one is used for the two-block door, as the count of 1
        // checked at the end shows.
        assertEquals(class_1269.field_21466, place(doors, DOOR));
        class_2680 lower = state(DOOR), upper = state(DOOR.method_10084());
        assertSame(WelrotorDoorReborn.ANIMATED_SPRUCE_DOOR.get(), lower.method_26204());
        assertEquals(class_2756.field_12607, lower.method_11654(AnimatedHingedDoorBlock.HALF));
        assertEquals(class_2756.field_12609, upper.method_11654(AnimatedHingedDoorBlock.HALF));
        assertEquals(class_2350.field_11043, upper.method_11654(AnimatedHingedDoorBlock.FACING));
        // This is the hinge with no matching neighbour; the hinge test further down shows a
        // matching door beside it flipping to field_12586.
        assertEquals(class_2750.field_12588, upper.method_11654(AnimatedHingedDoorBlock.HINGE));
        // The block entity lives at the lower half, which is why be and progress are always called
        // with a lower-half position.
        assertTrue(level().method_8321(DOOR) instanceof SlidingDoorBlockEntity);
        assertEquals(1, doors.method_7947());
    }

    @Test
    void clickingAWoodenDoorSwingsItOpenAndShut() {
        place(WelrotorDoorReborn.ANIMATED_OAK_DOOR_ITEM.get(), DOOR);
        // Snapshot index for soundsFrom, so the placement's own sounds are not counted.
        int sounds = level().playedSounds().size();
        // An empty hand makes use act on the door instead of placing something.
        Play.hold(player(), class_1799.field_8037);
        // Using the upper half is enough to open both halves.
        Play.use(player(), DOOR.method_10084());
        assertTrue(open(DOOR) && open(DOOR.method_10084()));
        assertEquals(List.of(class_3417.field_14664), soundsFrom(sounds));
        Play.tick(1);
        // After one tick the door has swung 0.15; seven ticks of 0.15 would reach 1.05, so the
        // exact 1.0 after seven ticks expects progress to stop at full open.
        assertEquals(0.15F, progress(DOOR), 1e-6);
        Play.tick(6);
        assertEquals(1.0F, progress(DOOR));
        Play.use(player(), DOOR);
        assertFalse(open(DOOR) || open(DOOR.method_10084()));
        // Index 1 is the closing sound; index 0 is the opening sound checked above.
        assertSame(class_3417.field_14541, soundsFrom(sounds).get(1));
    }

    @Test
    void aClickOnTheIronDoorDoesNothing() {
        place(WelrotorDoorReborn.ANIMATED_IRON_DOOR_ITEM.get(), DOOR);
        int sounds = level().playedSounds().size();
        Play.hold(player(), class_1799.field_8037);
        // Use still returns field_21466, but the state and the sound list show that nothing
        // happened.
        assertEquals(class_1269.field_21466, Play.use(player(), DOOR));
        assertFalse(open(DOOR) || open(DOOR.method_10084()));
        assertTrue(soundsFrom(sounds).isEmpty());
    }

    @Test
    void redstoneOpensAndClosesTheIronDoorOnEachEdge() {
        place(WelrotorDoorReborn.ANIMATED_IRON_DOOR_ITEM.get(), DOOR);
        int sounds = level().playedSounds().size();
        // Power goes into a neighbour of the upper half, yet both halves open.
        Play.power(DOOR.method_10084().method_10067());
        assertTrue(open(DOOR) && open(DOOR.method_10084()));
        // The lower half's state records POWERED as well as OPEN.
        assertTrue(state(DOOR).method_11654(AnimatedHingedDoorBlock.POWERED));
        Play.tick(7);
        assertEquals(1.0F, progress(DOOR));
        Play.unpower(DOOR.method_10084().method_10067());
        assertFalse(open(DOOR) || open(DOOR.method_10084()));
        // One sound per edge: field_14567 when powered, field_14819 when unpowered.
        assertEquals(List.of(class_3417.field_14567, class_3417.field_14819), soundsFrom(sounds));
    }

    @Test
    void breakingOneHalfTakesTheOtherAndDropsOneDoor() {
        place(WelrotorDoorReborn.ANIMATED_BIRCH_DOOR_ITEM.get(), DOOR);
        int drops = level().drops().size();
        // Breaking the upper half must also clear the lower half.
        Play.breakBlock(player(), DOOR.method_10084());
        assertTrue(state(DOOR).method_26215() && state(DOOR.method_10084()).method_26215());
        // Only one drop for the two removed blocks.
        assertEquals(drops + 1, level().drops().size());
        assertSame(WelrotorDoorReborn.ANIMATED_BIRCH_DOOR_ITEM.get(), level().drops().get(drops).stack().method_7909());
    }

    @Test
    void theVerticalHatchSwingsInSixtyTicksWithTheRustyHatchSounds() {
        place(WelrotorDoorReborn.VERTICAL_HATCH_DOOR_ITEM.get(), DOOR);
        assertSame(WelrotorDoorReborn.VERTICAL_HATCH_DOOR.get(), state(DOOR.method_10084()).method_26204());
        int sounds = level().playedSounds().size();
        Play.hold(player(), class_1799.field_8037);
        Play.use(player(), DOOR);
        assertTrue(open(DOOR) && open(DOOR.method_10084()));
        // After 59 ticks the swing is unfinished and on the sixtieth it is complete, so the hatch
        // needs exactly sixty ticks.
        Play.tick(59);
        assertTrue(progress(DOOR) < 1.0F);
        Play.tick(1);
        assertEquals(1.0F, progress(DOOR));
        Play.use(player(), DOOR);
        assertFalse(open(DOOR));
        // After being shut by a click, a signal beside the lower half opens it again, giving the
        // third sound in the list below.
        Play.power(DOOR.method_10067());
        assertTrue(open(DOOR));
        assertEquals(List.of(WelrotorDoorReborn.RUSTYHATCH_OPEN.get(), WelrotorDoorReborn.RUSTYHATCH_CLOSE.get(),
                WelrotorDoorReborn.RUSTYHATCH_OPEN.get()), soundsFrom(sounds));
        // Breaking the lower half takes the upper half too, the mirror of the birch door test.
        Play.breakBlock(player(), DOOR);
        assertTrue(state(DOOR.method_10084()).method_26215());
    }

    @Test
    void walkingIntoASaloonDoorSwingsBothLeavesFromThatSide() {
        placeSaloonPair();
        int sounds = level().playedSounds().size();
        // Walking from the player's start at z 3.5 to z 0.9 enters the door's block from that side
        // and opens both leaves.
        Play.walkTo(player(), 0.5, 64, 0.9);
        for (class_2338 leaf : List.of(DOOR, DOOR.method_10078())) {
            assertTrue(open(leaf) && open(leaf.method_10084()));
            // Entered from this side, neither leaf is marked as opened backward.
            assertFalse(be(leaf).isSaloonOpenBackward());
        }
        // Progress is measured as a difference, so any swing already made while walking does not
        // count.
        float before = progress(DOOR);
        Play.tick(1);
        // The saloon advances 1/40 per tick, so it takes 40 ticks to open fully.
        assertEquals(1.0F / 40, progress(DOOR) - before, 1e-6);
        Play.tick(40);
        assertEquals(1.0F, progress(DOOR));
        assertEquals(1.0F, progress(DOOR.method_10078()));
        // A saloon opened by walking plays no sound at DOOR.
        assertTrue(soundsFrom(sounds).isEmpty());
    }

    @Test
    void aClickOnASaloonDoorDoesNothing() {
        place(WelrotorDoorReborn.SALOON_DOOR_ITEM.get(), DOOR);
        Play.hold(player(), class_1799.field_8037);
        // As with the iron door, use returns field_21466 while the saloon stays shut.
        assertEquals(class_1269.field_21466, Play.use(player(), DOOR));
        assertFalse(open(DOOR));
    }

    @Test
    void redstoneSwingsASaloonDoorWithTheWoodenDoorSound() {
        place(WelrotorDoorReborn.SALOON_DOOR_ITEM.get(), DOOR);
        int sounds = level().playedSounds().size();
        Play.power(DOOR.method_10067());
        assertTrue(open(DOOR) && open(DOOR.method_10084()));
        Play.unpower(DOOR.method_10067());
        assertFalse(open(DOOR));
        // Redstone gives the saloon the same two sounds as the clicked oak door above.
        assertEquals(List.of(class_3417.field_14664, class_3417.field_14541), soundsFrom(sounds));
    }

    @Test
    void hingesMirrorBesideAMatchingDoorAndOnlyMirroredLeavesPair() {
        place(WelrotorDoorReborn.ANIMATED_OAK_DOOR_ITEM.get(), DOOR);
        place(WelrotorDoorReborn.ANIMATED_OAK_DOOR_ITEM.get(), DOOR.method_10078());
        // The second oak door, placed beside the first, takes the mirrored hinge field_12586.
        assertEquals(class_2750.field_12586, state(DOOR.method_10078()).method_11654(AnimatedHingedDoorBlock.HINGE));
        // another kind beside it is no partner: the vanilla hinge stays
        place(WelrotorDoorReborn.ANIMATED_JUNGLE_DOOR_ITEM.get(), DOOR.method_10067());
        // The jungle door keeps field_12588 because it is a different kind from the oak door
        // beside it.
        assertEquals(class_2750.field_12588, state(DOOR.method_10067()).method_11654(AnimatedHingedDoorBlock.HINGE));
        // a third oak door gets the same hinge as its neighbour, so it is no leaf of the pair
        class_2338 third = DOOR.method_10069(2, 0, 0);
        place(WelrotorDoorReborn.ANIMATED_OAK_DOOR_ITEM.get(), third);
        // The third door copies its neighbour's field_12586 hinge instead of mirroring it.
        assertEquals(class_2750.field_12586, state(third).method_11654(AnimatedHingedDoorBlock.HINGE));
        Play.hold(player(), class_1799.field_8037);
        Play.use(player(), third);
        assertTrue(open(third));
        // Opening the third door leaves its unmirrored neighbour shut.
        assertFalse(open(DOOR.method_10078()));
        Play.use(player(), DOOR.method_10078());
        // Opening the mirrored leaf also opens its partner at DOOR, both halves of it.
        assertTrue(open(DOOR) && open(DOOR.method_10084()) && open(DOOR.method_10078()));
        assertTrue(open(third));
        // The jungle door beside the pair is never dragged along.
        assertFalse(open(DOOR.method_10067()));
    }

    @Test
    void theSaloonOpensFromTheSideOfTheWalkerAndWaitsOutItsCooldown() {
        placeSaloonPair();
        // along the seam both leaves and both halves are touched at each step: one toggle only
        player().setPos(1.0, 64, 3.5);
        Play.walkTo(player(), 1.0, 64, -1.5);
        assertTrue(open(DOOR) && open(DOOR.method_10078()));
        assertFalse(be(DOOR).isSaloonOpenBackward());
        // walking back at once: on cooldown (and mid-swing), nothing changes
        Play.walkTo(player(), 0.5, 64, 2.5);
        assertTrue(open(DOOR) && open(DOOR.method_10078()));
        // Forty ticks let the swing and the cooldown run out, so walking back through now closes
        // both leaves.
        Play.tick(40);
        Play.walkTo(player(), 0.5, 64, -1.5);
        assertFalse(open(DOOR) || open(DOOR.method_10078()));
        Play.tick(40);
        // from the north side the leaves swing the other way
        Play.walkTo(player(), 0.5, 64, 2.5);
        assertTrue(open(DOOR) && open(DOOR.method_10078()));
        // Crossing from the far side sets the backward flag on both leaves, not only on the one
        // that was touched.
        assertTrue(be(DOOR).isSaloonOpenBackward() && be(DOOR.method_10078()).isSaloonOpenBackward());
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

    private static boolean open(class_2338 pos) {
        // OPEN is read from the block state, so this works for either half.
        return state(pos).method_11654(AnimatedHingedDoorBlock.OPEN);
    }

    private static SlidingDoorBlockEntity be(class_2338 lower) {
        // The cast fails if no SlidingDoorBlockEntity stands at the given position.
        return (SlidingDoorBlockEntity) level().method_8321(lower);
    }

    private static float progress(class_2338 lower) {
        // Reads getProgress with 0.0F, the value the tests compare against their per-tick steps.
        return be(lower).getProgress(0.0F);
    }

    /** A stone floor under y 64, the player south of the door spot looking north. */
    private static void floor() {
        // A 9 by 9 floor of field_10340 at y 63 around the origin, set with flag 3.
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                level().method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
            }
        }
        // Also resets the player to three blocks from DOOR, so every test starts from the same
        // spot and facing.
        player().setPos(0.5, 64, 3.5);
        Play.face(player(), class_2350.field_11043);
    }

    private static class_1269 place(class_1799 stack, class_2338 pos) {
        // The floor, and with it the player reset, happen only when the block under pos is air. A
        // second door placed on the existing floor therefore keeps the player wherever it is.
        if (state(pos.method_10074()).method_26215()) {
            floor();
        }
        // Places against the top face (field_11036) of the block below pos; the result is the one
        // Play.place returns.
        return Play.place(player(), stack, pos.method_10074(), class_2350.field_11036);
    }

    private static void place(class_1935 item, class_2338 pos) {
        // Places a one-item stack and drops the result.
        place(new class_1799(item), pos);
    }

    private static void placeSaloonPair() {
        place(WelrotorDoorReborn.SALOON_DOOR_ITEM.get(), DOOR);
        // The second saloon leaf goes right beside the first, making the pair that both opens and
        // closes as one.
        place(WelrotorDoorReborn.SALOON_DOOR_ITEM.get(), DOOR.method_10078());
    }

    /** Sounds played at the door's lower half since {@code from} (not those of the redstone blocks placed). */
    private static List<class_3414> soundsFrom(int from) {
        // Takes only entries added since from, keeps those whose block position equals DOOR, and
        // uses the direct sound if set, otherwise the holder's value.
        return level().playedSounds().subList(from, level().playedSounds().size()).stream()
                .filter(s -> class_2338.method_49637(s.x(), s.y(), s.z()).equals(DOOR))
                .map(s -> s.sound() != null ? s.sound() : s.holder().comp_349()).toList();
    }
}
