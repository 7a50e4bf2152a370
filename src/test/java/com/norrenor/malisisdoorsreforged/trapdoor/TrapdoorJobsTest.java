/*
 * Drives trapdoor and fence-gate blocks through the shared Play helper against the level and
 * player taken from Main, then reads back block states, recorded sounds, drops and block-entity
 * progress. Each test first calls floor, which assigns the level and player fields and lays the
 * stone floor, so every private helper depends on floor having run. Placement goes either through
 * Play.place or through Play.hold followed by Play.use with an explicit hit vector. Hand clicks go
 * through Play.use with an empty hand, and redstone through Play.power and Play.unpower. Sounds
 * are matched by position through lastSound, and animation completion through progress.
 */
package com.norrenor.malisisdoorsreforged.trapdoor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrenor.malisisdoorsreforged.Play;
import com.norrenor.malisisdoorsreforged.StartGame;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.AnimatedFenceGateBlock;
import com.norrenor.malisisdoorsreforged.content.AnimatedTrapdoorBlock;
import com.norrenor.malisisdoorsreforged.content.CamoFenceGateBlock;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlockEntity;

import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2760;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3726;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** Animated and sliding trapdoors and fence gates, played from the start. */
@StartGame
class TrapdoorJobsTest {
    /**
     * Assigned in floor rather than at construction, so a test that skipped floor would meet null
     * fields in every helper.
     */
    private class_3218 level;
    private class_3222 player;

    /** A stone floor at y 63 (x, z in -2..2); the player stands at its south edge looking north. */
    private void floor() {
        level = Main.overworld;
        player = Main.player;
        // The loops cover x and z from -2 to 2 inclusive, 25 stone blocks at y 63, so any position
        // at y 64 in that square stands on stone.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                stone(new class_2338(x, 63, z));
            }
        }
        // At z 3.5 the player is just past the last floor row at z 2, in reach of blocks placed
        // around the centre.
        player.setPos(0.5, 64, 3.5);
        Play.face(player, class_2350.field_11043);
    }

    @Test
    void trapdoorsArePlacedOnTheClickedFaceAndOpenWhenPlacedPowered() {
        floor();
        class_2338 onFloor = new class_2338(-1, 64, 0);
        // Clicks the upper face of the floor block under onFloor, so the trapdoor lands on the
        // floor; the expected half is field_12617 and it stays closed.
        Play.place(player, item(WelrotorDoorReborn.ANIMATED_OAK_TRAPDOOR_ITEM.get()), onFloor.method_10074(), class_2350.field_11036);
        assertTrapdoor(onFloor, class_2350.field_11035, class_2760.field_12617, false);

        class_2338 wall = new class_2338(1, 64, 0);
        stone(wall);
        Play.hold(player, item(WelrotorDoorReborn.ANIMATED_OAK_TRAPDOOR_ITEM.get()));
        // The hit y of 64.75 lies in the upper quarter of the wall block, which spans 64 to 65.
        // The expected half differs from the floor case, so the hit height picks the half.
        Play.use(player, wall, class_2350.field_11039, new class_243(1.0, 64.75, 0.5));
        assertTrapdoor(wall.method_10067(), class_2350.field_11039, class_2760.field_12619, false);

        class_2338 redstone = new class_2338(1, 64, -2);
        // Power is laid before the trapdoor exists, so the placement itself must see the signal:
        // the trapdoor comes out already open with POWERED set rather than flipping later.
        Play.power(redstone);
        Play.place(player, item(WelrotorDoorReborn.ANIMATED_OAK_TRAPDOOR_ITEM.get()), redstone, class_2350.field_11039);
        assertTrapdoor(redstone.method_10067(), class_2350.field_11039, class_2760.field_12617, true);
        assertTrue(level.method_8320(redstone.method_10067()).method_11654(AnimatedTrapdoorBlock.POWERED));
    }

    @Test
    void aClickFlipsAWoodenTrapdoorAndNotAnIronOne() {
        floor();
        class_2338 oak = new class_2338(0, 64, 0);
        class_2338 iron = new class_2338(-1, 64, 0);
        Play.place(player, item(WelrotorDoorReborn.ANIMATED_OAK_TRAPDOOR_ITEM.get()), oak.method_10074(), class_2350.field_11036);
        Play.place(player, item(WelrotorDoorReborn.ANIMATED_IRON_TRAPDOOR_ITEM.get()), iron.method_10074(), class_2350.field_11036);
        // An empty hand makes Play.use reach the block's own click handling instead of placing an
        // item.
        Play.hold(player, class_1799.field_8037);

        // The wooden click returns field_21466 and sets OPEN while POWERED stays false, so a hand
        // toggle is kept apart from the redstone flag.
        assertEquals(class_1269.field_21466, Play.use(player, oak));
        assertTrue(level.method_8320(oak).method_11654(AnimatedTrapdoorBlock.OPEN));
        assertFalse(level.method_8320(oak).method_11654(AnimatedTrapdoorBlock.POWERED));
        assertSame(class_3417.field_14932, lastSound(oak));
        // Seven ticks bring the open animation to progress 1.0, read with a 0F argument; the close
        // click then happens on a finished animation.
        Play.tick(7);
        assertEquals(1.0F, progress(oak));
        Play.use(player, oak);
        assertFalse(level.method_8320(oak).method_11654(AnimatedTrapdoorBlock.OPEN));
        assertSame(class_3417.field_15080, lastSound(oak));

        // Counting recorded sounds first lets the iron check prove its click played nothing, even
        // though it returns the same result value as the wooden click.
        int sounds = level.playedSounds().size();
        assertEquals(class_1269.field_21466, Play.use(player, iron));
        assertFalse(level.method_8320(iron).method_11654(AnimatedTrapdoorBlock.OPEN));
        assertEquals(sounds, level.playedSounds().size());
    }

    @Test
    void redstoneOpensAndClosesATrapdoor() {
        floor();
        class_2338 iron = new class_2338(0, 64, 0);
        Play.place(player, item(WelrotorDoorReborn.ANIMATED_IRON_TRAPDOOR_ITEM.get()), iron.method_10074(), class_2350.field_11036);
        // Power sits beside the trapdoor at method_10078; powering sets OPEN and POWERED together,
        // and unpowering clears both, each step with its own sound at the trapdoor centre.
        Play.power(iron.method_10078());
        class_2680 state = level.method_8320(iron);
        assertTrue(state.method_11654(AnimatedTrapdoorBlock.OPEN));
        assertTrue(state.method_11654(AnimatedTrapdoorBlock.POWERED));
        assertSame(class_3417.field_15082, lastSound(iron));
        Play.unpower(iron.method_10078());
        state = level.method_8320(iron);
        assertFalse(state.method_11654(AnimatedTrapdoorBlock.OPEN));
        assertFalse(state.method_11654(AnimatedTrapdoorBlock.POWERED));
        assertSame(class_3417.field_15131, lastSound(iron));
    }

    @Test
    void theSlidingTrapdoorSlidesAwayWithoutCollisionAndSoundsLikeASpaceDoor() {
        floor();
        class_2338 pos = new class_2338(0, 64, 0);
        Play.place(player, item(WelrotorDoorReborn.SLIDING_TRAPDOOR_ITEM.get()), pos.method_10074(), class_2350.field_11036);
        Play.hold(player, class_1799.field_8037);
        // One click empties the collision shape at once, before any tick runs. The shape from
        // method_26172 still holds the panel and is checked after the animation.
        Play.use(player, pos);
        class_2680 state = level.method_8320(pos);
        assertTrue(state.method_11654(AnimatedTrapdoorBlock.OPEN));
        assertSame(WelrotorDoorReborn.SPACE_DOOR_OPEN.get(), lastSound(pos));
        assertTrue(state.method_26194(level, pos, class_3726.method_16194()).method_1110());
        // Nine ticks here against seven for the wooden types; the slide finishes within nine.
        Play.tick(9);
        assertEquals(1.0F, progress(pos));
        // Facing south, the panel slid 0.8125 north.
        assertEquals(new class_238(0, 0, -0.8125, 1, 0.1875, 0.1875),
                state.method_26172(level, pos, class_3726.method_16194()).method_1107());

        // Closing restores a full-width collision box from y 0 to 0.1875, the panel lying flat at
        // the bottom of the block.
        Play.use(player, pos);
        state = level.method_8320(pos);
        assertFalse(state.method_11654(AnimatedTrapdoorBlock.OPEN));
        assertSame(WelrotorDoorReborn.SPACE_DOOR_CLOSE.get(), lastSound(pos));
        assertEquals(new class_238(0, 0, 0, 1, 0.1875, 1),
                state.method_26194(level, pos, class_3726.method_16194()).method_1107());
    }

    @Test
    void trapdoorsNeedSupportToBePlacedAndPopWhenItGoes() {
        floor();
        class_2338 bottom = new class_2338(-1, 64, 0);
        Play.place(player, item(WelrotorDoorReborn.ANIMATED_OAK_TRAPDOOR_ITEM.get()), bottom.method_10074(), class_2350.field_11036);
        // Baseline drop count: breaking the supporting floor block must leave air at bottom and
        // add exactly one drop, the trapdoor item.
        int drops = level.drops().size();
        Play.breakBlock(player, bottom.method_10074());
        assertTrue(level.method_8320(bottom).method_26215());
        assertEquals(drops + 1, level.drops().size());
        assertSame(WelrotorDoorReborn.ANIMATED_OAK_TRAPDOOR_ITEM.get(), level.drops().get(drops).stack().method_7909());

        // A top half beside a floating block: refused with nothing above or below, held by a block above.
        class_2338 wall = new class_2338(2, 66, 0);
        class_2338 top = wall.method_10067();
        stone(wall);
        class_243 high = new class_243(2.0, 66.75, 0.5);
        Play.hold(player, item(WelrotorDoorReborn.ANIMATED_OAK_TRAPDOOR_ITEM.get()));
        // The refused attempt returns field_5814 and leaves top empty. After stone is set above
        // top, the same click places the upper half, and breaking that stone pops it again.
        assertEquals(class_1269.field_5814, Play.use(player, wall, class_2350.field_11039, high));
        assertTrue(level.method_8320(top).method_26215());
        stone(top.method_10084());
        Play.use(player, wall, class_2350.field_11039, high);
        assertEquals(class_2760.field_12619, level.method_8320(top).method_11654(AnimatedTrapdoorBlock.HALF));
        Play.breakBlock(player, top.method_10084());
        assertTrue(level.method_8320(top).method_26215());
    }

    @Test
    void aGateFacesThePlayerAndIsInAWallOnlyOnASturdyBlock() {
        floor();
        class_2338 onFloor = new class_2338(0, 64, 0);
        // On the floor the gate takes the facing set in floor, with IN_WALL true.
        Play.place(player, item(WelrotorDoorReborn.ANIMATED_OAK_FENCE_GATE_ITEM.get()), onFloor.method_10074(), class_2350.field_11036);
        class_2680 state = level.method_8320(onFloor);
        assertEquals(class_2350.field_11043, state.method_11654(AnimatedFenceGateBlock.FACING));
        assertTrue(state.method_11654(AnimatedFenceGateBlock.IN_WALL));

        class_2338 side = new class_2338(1, 66, 0);
        stone(side);
        // Against the side of stone at y 66, with nothing below, the gate keeps the same facing
        // but IN_WALL is false.
        Play.place(player, item(WelrotorDoorReborn.ANIMATED_OAK_FENCE_GATE_ITEM.get()), side, class_2350.field_11039);
        state = level.method_8320(side.method_10067());
        assertEquals(class_2350.field_11043, state.method_11654(AnimatedFenceGateBlock.FACING));
        assertFalse(state.method_11654(AnimatedFenceGateBlock.IN_WALL));
    }

    @Test
    void aClickFlipsAWoodenGateAndNotAnIronOne() {
        floor();
        class_2338 oak = new class_2338(0, 64, 0);
        class_2338 iron = new class_2338(-1, 64, 0);
        Play.place(player, item(WelrotorDoorReborn.ANIMATED_OAK_FENCE_GATE_ITEM.get()), oak.method_10074(), class_2350.field_11036);
        Play.place(player, item(WelrotorDoorReborn.ANIMATED_IRON_FENCE_GATE_ITEM.get()), iron.method_10074(), class_2350.field_11036);
        Play.hold(player, class_1799.field_8037);

        // Same shape as the trapdoor click test, with gate sounds. Once the gate is fully open its
        // collision shape is empty.
        Play.use(player, oak);
        assertTrue(level.method_8320(oak).method_11654(AnimatedFenceGateBlock.OPEN));
        assertSame(class_3417.field_14766, lastSound(oak));
        Play.tick(7);
        assertEquals(1.0F, progress(oak));
        assertTrue(level.method_8320(oak).method_26194(level, oak, class_3726.method_16194()).method_1110());
        Play.use(player, oak);
        assertFalse(level.method_8320(oak).method_11654(AnimatedFenceGateBlock.OPEN));
        assertSame(class_3417.field_14861, lastSound(oak));

        int sounds = level.playedSounds().size();
        assertEquals(class_1269.field_21466, Play.use(player, iron));
        assertFalse(level.method_8320(iron).method_11654(AnimatedFenceGateBlock.OPEN));
        assertEquals(sounds, level.playedSounds().size());
    }

    @Test
    void adjacentTrapdoorsAndBothLeavesOfAGateOpenedOneByOneStayOpen() {
        floor();
        // Trapdoors at x -2 and -1 and gates at x 1 and 2 form adjacent pairs. Opening them
        // interleaved, then checking all four, shows no later click shut the first leaf of a pair.
        class_2338[] trapdoors = {new class_2338(-2, 64, 0), new class_2338(-1, 64, 0)}, gates = {new class_2338(1, 64, 0), new class_2338(2, 64, 0)};
        for (int i = 0; i < 2; i++) {
            Play.place(player, item(WelrotorDoorReborn.ANIMATED_OAK_TRAPDOOR_ITEM.get()), trapdoors[i].method_10074(), class_2350.field_11036);
            Play.place(player, item(WelrotorDoorReborn.ANIMATED_OAK_FENCE_GATE_ITEM.get()), gates[i].method_10074(), class_2350.field_11036);
        }
        Play.hold(player, class_1799.field_8037);
        for (int i = 0; i < 2; i++) {
            Play.use(player, trapdoors[i]);
            Play.use(player, gates[i]);
        }
        for (int i = 0; i < 2; i++) {
            assertTrue(level.method_8320(trapdoors[i]).method_11654(AnimatedTrapdoorBlock.OPEN), "trapdoor " + i);
            assertTrue(level.method_8320(gates[i]).method_11654(AnimatedFenceGateBlock.OPEN), "gate " + i);
        }
    }

    @Test
    void aTrapdoorAndAGateOpenedByHandStayOpenWhenABlockIsPlacedBetweenThem() {
        floor();
        class_2338 trapdoor = new class_2338(-1, 64, 0), gate = new class_2338(1, 64, 0);
        Play.place(player, item(WelrotorDoorReborn.ANIMATED_OAK_TRAPDOOR_ITEM.get()), trapdoor.method_10074(), class_2350.field_11036);
        Play.place(player, item(WelrotorDoorReborn.ANIMATED_OAK_FENCE_GATE_ITEM.get()), gate.method_10074(), class_2350.field_11036);
        Play.hold(player, class_1799.field_8037);
        Play.use(player, trapdoor);
        Play.use(player, gate);
        // The stone at x 0 touches both the trapdoor at -1 and the gate at 1. The neighbour change
        // it causes must not close blocks opened by hand.
        stone(new class_2338(0, 64, 0));
        assertTrue(level.method_8320(trapdoor).method_11654(AnimatedTrapdoorBlock.OPEN));
        assertTrue(level.method_8320(gate).method_11654(AnimatedFenceGateBlock.OPEN));
    }

    @Test
    void redstoneOpensAndClosesAGateAndReevaluatesInWall() {
        floor();
        class_2338 side = new class_2338(1, 66, 0);
        class_2338 gate = side.method_10067();
        stone(side);
        // As in the gate placement test, this gate starts with IN_WALL false because nothing
        // stands below it.
        Play.place(player, item(WelrotorDoorReborn.ANIMATED_IRON_FENCE_GATE_ITEM.get()), side, class_2350.field_11039);
        // With the powering block below the gate, IN_WALL reads true, and after unpowering it
        // reads false again, so the flag is recomputed on each change rather than fixed at
        // placement.
        Play.power(gate.method_10074());
        class_2680 state = level.method_8320(gate);
        assertTrue(state.method_11654(AnimatedFenceGateBlock.OPEN));
        assertTrue(state.method_11654(AnimatedFenceGateBlock.POWERED));
        assertTrue(state.method_11654(AnimatedFenceGateBlock.IN_WALL));
        assertSame(class_3417.field_14567, lastSound(gate));
        Play.unpower(gate.method_10074());
        state = level.method_8320(gate);
        assertFalse(state.method_11654(AnimatedFenceGateBlock.OPEN));
        assertFalse(state.method_11654(AnimatedFenceGateBlock.IN_WALL));
        assertSame(class_3417.field_14819, lastSound(gate));
    }

    @Test
    void theCamoGateTakesTheBlockStandingIdenticalOnBothSides() {
        floor();
        class_2338 gate = new class_2338(0, 64, 0);
        // Camo needs the same state on both sides. Stone on the method_10067 side and a
        // field_10033 state on the method_10078 side give null; stone on both gives the stone
        // state.
        Play.place(player, item(WelrotorDoorReborn.CAMO_FENCE_GATE_ITEM.get()), gate.method_10074(), class_2350.field_11036);
        stone(gate.method_10067());
        level.method_8652(gate.method_10078(), class_2246.field_10033.method_9564(), 3);
        assertNull(camo(gate));
        stone(gate.method_10078());
        assertSame(class_2246.field_10340.method_9564(), camo(gate));

        // A second camo gate on the same axis makes a double gate: the sample skips past it.
        level.method_8652(gate.method_10078(), class_2246.field_10124.method_9564(), 3);
        Play.place(player, item(WelrotorDoorReborn.CAMO_FENCE_GATE_ITEM.get()), gate.method_10078().method_10074(), class_2350.field_11036);
        assertNull(camo(gate));
        stone(gate.method_10078().method_10078());
        assertSame(class_2246.field_10340.method_9564(), camo(gate));
    }

    /**
     * Passes the level's current state at pos, so the result reflects the gate as it stands at the
     * moment of the call.
     */
    private class_2680 camo(class_2338 pos) {
        return CamoFenceGateBlock.findCamoState(level, pos, level.method_8320(pos));
    }

    private void assertTrapdoor(class_2338 pos, class_2350 facing, class_2760 half, boolean open) {
        class_2680 state = level.method_8320(pos);
        // The block-type check comes first, with the state's text as its message, so a wrong block
        // reports what actually stands there instead of failing on a missing property.
        assertTrue(state.method_26204() instanceof AnimatedTrapdoorBlock, state.toString());
        assertEquals(facing, state.method_11654(AnimatedTrapdoorBlock.FACING));
        assertEquals(half, state.method_11654(AnimatedTrapdoorBlock.HALF));
        assertEquals(open, state.method_11654(AnimatedTrapdoorBlock.OPEN));
    }

    private void stone(class_2338 pos) {
        // Uses flag 3, like the other direct placements in this file.
        level.method_8652(pos, class_2246.field_10340.method_9564(), 3);
    }

    private float progress(class_2338 pos) {
        // Casts the block entity, so another entity type throws ClassCastException, and a missing
        // one ends in NullPointerException.
        return ((SlidingDoorBlockEntity) level.method_8321(pos)).getProgress(0F);
    }

    /** The last sound played at the centre of {@code pos} (a redstone block's sounds play at its own). */
    private class_3414 lastSound(class_2338 pos) {
        return level.playedSounds().stream().filter(p -> p.x() == pos.method_10263() + 0.5 && p.y() == pos.method_10264() + 0.5
                && p.z() == pos.method_10260() + 0.5).reduce((a, b) -> b).orElseThrow().sound();
    }

    /**
     * Wraps the item in a new one-item stack, so each placement gets a fresh stack.
     */
    private static class_1799 item(class_1935 item) {
        return new class_1799(item);
    }
}
