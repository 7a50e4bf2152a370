/*
 * Starts a client and drives it through Play's packet-level actions and client ticks, then renders
 * a frame and checks the vertices the renderers sent. The checks cover world-space bounding boxes,
 * quad counts per atlas sprite, render layers and colours. Inside a test every helper acts on the
 * same overworld, server player and client instance, so blocks, held stacks, sneaking and creative
 * mode carry from one step to the next. Most tests first lay a stone floor with room(x) and place
 * blocks at y 64 with place(). Vertices come camera-relative, so box and lineBetween shift them by
 * the camera position before comparing with world coordinates.
 */
package com.norrenor.malisisdoorsreforged.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import com.norrenor.malisisdoorsreforged.Play;
import com.norrenor.malisisdoorsreforged.StartGame;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.client.obj.ObjBakedModel;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryItemData;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryMovement;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlockEntity;
import com.norrenor.malisisdoorsreforged.network.DoorFactoryGuiSettingsPayload;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_1087;
import net.minecraft.class_1713;
import net.minecraft.class_1767;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1921;
import net.minecraft.class_1935;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4722;
import net.minecraft.class_5272;
import net.minecraft.class_811;
import net.minecraft.class_824;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/**
 * The client jobs. Test models (src/test/resources): factory_custom_door.json
 * names test_door.obj (frame quad, top triangle, bottom pentagon); the added garage_door_slope_* ids: its child, an
 * absent OBJ, an absent MTL.
 */
@StartGame(client = true)
class ClientJobsTest {
    /**
     * Sprite ids that quads() tests uv centres against; tests assert how many quads fall on each.
     */
    private static final String FRAME = "malisisdoorreborn:block/test_frame", TOP = "malisisdoorreborn:block/test_top",
            BOTTOM = "malisisdoorreborn:block/test_bottom", PISTON = "minecraft:block/piston",
            STICKY = "minecraft:block/sticky_piston", REDSTONE = "minecraft:block/redstone_block";
    /**
     * Each test method gets a freshly started game, so these are read per test instance from that
     * game's Main and client.
     */
    private final class_3218 level = Main.overworld;
    private final class_3222 player = Main.player;
    private final class_310 mc = class_310.method_1551();

    /** Stone floor at y 63 around x; the player at (x + 0.5, 64, 3.5) facing north, in creative. */
    private void room(int x) {
        // An 11 by 11 stone floor at y 63, from x-5 to x+5 and z -5 to 5. Rooms 8 apart along x
        // therefore overlap by three columns, which changes nothing because every cell is set to
        // stone.
        for (int i = -5; i <= 5; i++) {
            for (int z = -5; z <= 5; z++) {
                level.method_8652(new class_2338(x + i, 63, z), class_2246.field_10340.method_9564(), 3);
            }
        }
        // Standing at z 3.5 keeps blocks placed on the z 0 row within Play's reach. A click on the
        // top centre of (x, 63, 0) is about 3 blocks away along z and under 2 along y.
        player.setPos(x + 0.5, 64, 3.5);
        Play.face(player, class_2350.field_11043);
        // Creative is kept for the rest of the test, so later place() calls can reuse items
        // without the held stack running out.
        player.method_31549().field_7477 = true;
    }

    private class_2338 place(class_1935 item, int x, int z) {
        return place(new class_1799(item), x, z);
    }

    private class_2338 place(class_1799 stack, int x, int z) {
        class_2338 pos = new class_2338(x, 64, z);
        // Clicks the top face of the floor block below pos, so the item lands at y 64. pos is
        // returned whatever the click did, so a failed placement only shows in later assertions.
        Play.place(player, stack, pos.method_10074(), class_2350.field_11036);
        // Empties the hand so that a following Play.use on the placed block clicks with nothing
        // held instead of placing the item again.
        Play.hold(player, class_1799.field_8037);
        return pos;
    }

    /**
     * Ticks through the client's Main, unlike Play.tick, which runs server ticks only.
     */
    private static void tick(int n) {
        for (int i = 0; i < n; i++) {
            net.minecraft.client.main.Main.tick();
        }
    }

    /**
     * Partial tick 0; tests that need a mid-tick pose call mc.render(0.5f) directly.
     */
    private List<class_4597.Vertex> frame() {
        return mc.render(0f).vertices();
    }

    /** World box {minX, minY, minZ, maxX, maxY, maxZ} of the vertices whose world position passes {@code keep}. */
    private double[] box(List<class_4597.Vertex> drawn, Predicate<double[]> keep) {
        // Camera position, added to each camera-relative vertex to get world coordinates.
        class_243 c = mc.field_1773.method_19418().method_19326();
        // Min starts at 1e9 and max at -1e9, so the first kept vertex sets both bounds. If nothing
        // passes keep, minY stays at 1e9, which the door test uses to detect that the vortex door
        // draws nothing.
        double[] b = {1e9, 1e9, 1e9, -1e9, -1e9, -1e9};
        for (class_4597.Vertex v : drawn) {
            double[] p = {v.x() + c.field_1352, v.y() + c.field_1351, v.z() + c.field_1350};
            // keep is tested in the loop condition, so a rejected vertex updates no axis at all;
            // it is evaluated again for each of the three axes.
            for (int i = 0; i < 3 && keep.test(p); i++) {
                b[i] = Math.min(b[i], p[i]);
                b[i + 3] = Math.max(b[i + 3], p[i]);
            }
        }
        return b;
    }

    private double[] box(List<class_4597.Vertex> drawn) {
        return box(drawn, p -> true);
    }

    /** The box drawn within 4 blocks of x, moved back by x. */
    private double[] near(List<class_4597.Vertex> drawn, int x) {
        // Keeps vertices whose world x is within 4 of x + 0.5, so between x - 3.5 and x + 4.5;
        // doors placed 8 apart never fall into each other's box.
        double[] b = box(drawn, p -> Math.abs(p[0] - x - 0.5) < 4);
        // Shifts only the x bounds back, so a door at x 32 spanning 32 to 33 reads 0 to 1,
        // comparable with the door at x 0.
        b[0] -= x;
        b[3] -= x;
        return b;
    }

    private static double[] at(double... box) {
        return box;
    }

    /** How many drawn quads (4 vertices) have their uv centre on each of {@code textures} ("?": on none). */
    private Map<String, Long> quads(List<class_4597.Vertex> drawn, String... textures) {
        Map<String, Long> out = new TreeMap<>();
        // Reads the list in groups of four as quads; a trailing group of fewer than four vertices
        // is ignored.
        for (int i = 0; i + 3 < drawn.size(); i += 4) {
            float u = 0, v = 0;
            for (int k = i; k < i + 4; k++) {
                // Dividing each coordinate by 4 while summing gives the mean uv of the quad.
                u += drawn.get(k).u() / 4;
                v += drawn.get(k).v() / 4;
            }
            String found = "?";
            // A centre strictly inside a sprite's bounds counts for it; if it fits several listed
            // sprites, the last one listed wins.
            for (String t : textures) {
                class_1058 s = mc.method_1549(class_1059.field_5275).apply(class_2960.method_60654(t));
                if (u > s.method_4594() && u < s.method_4577() && v > s.method_4593() && v < s.method_4575()) found = t;
            }
            out.merge(found, 1L, Long::sum);
        }
        return out;
    }

    /** A stack drawn by the item renderer in the GUI, full bright. */
    private class_4597.class_4598 item(class_1799 stack) {
        // A new buffer source per call, so the vertices returned belong to this stack alone.
        var b = new class_4597.class_4598();
        mc.method_1480().renderItem(stack, class_811.field_4317, 0xF000F0, class_824.DEFAULT_OVERLAY, new class_4587(), b, mc.field_1687, 0);
        return b;
    }

    /**
     * Mod-namespaced identifier, used here for model ids and item predicate names.
     */
    private static class_2960 id(String path) {
        return class_2960.method_60655(WelrotorDoorReborn.MODID, path);
    }

    // ---- Block-entity renderers and the mixed block item ----

    @Test
    void aSlidingDoorIsDrawnWhereItsProgressHasSlidIt() {
        room(0);
        class_2338 door = place(WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get(), 0, 0);
        tick(1);
        // Closed, the door spans its cell and the one above: x and z 0 to 1, y 64 to 66.
        assertArrayEquals(at(0, 64, 0, 1, 66, 1), box(frame()), 1e-4);
        Play.use(player, door);
        // Two ticks after the click, the progress at partial tick 0.5 must lie strictly between 0
        // and 1, so the door is caught mid-slide.
        tick(2);
        float p = ((SlidingDoorBlockEntity) mc.field_1687.method_8321(door)).getProgress(0.5f);
        assertTrue(p > 0 && p < 1, "p=" + p);
        // At progress p the whole box moves -0.875 p along x. For example p = 0.5 gives -0.4375 to
        // 0.5625.
        assertArrayEquals(at(-0.875 * p, 64, 0, 1 - 0.875 * p, 66, 1), box(mc.render(0.5f).vertices()), 1e-4);
        tick(20);
        // At p = 1 the box ends at -0.875 to 0.125, so 2/16 of the door stays in its own cell.
        assertArrayEquals(at(-0.875, 64, 0, 0.125, 66, 1), box(frame()), 1e-4);
    }

    @Test
    void eachMovementTurnsOrMovesThePanelFromItsClosedPoseToItsOpenOne() {
        // Eight doors, each in its own room at x = 8 i (0, 8, ..., 56).
        List<class_1935> doors = List.of(WelrotorDoorReborn.ANIMATED_OAK_DOOR_ITEM.get(),
                WelrotorDoorReborn.ANIMATED_OAK_TRAPDOOR_ITEM.get(), WelrotorDoorReborn.SLIDING_TRAPDOOR_ITEM.get(),
                WelrotorDoorReborn.LABORATORY_DOOR_ITEM.get(), WelrotorDoorReborn.ANIMATED_OAK_FENCE_GATE_ITEM.get(),
                WelrotorDoorReborn.HITECH_DOOR_ITEM.get(), WelrotorDoorReborn.VORTEX_DOOR_ITEM.get(),
                WelrotorDoorReborn.CURTAINS_ITEM.get());
        // All doors are placed before one frame records every closed pose at once; near() then
        // separates them by x.
        for (int i = 0; i < doors.size(); i++) {
            room(8 * i);
            place(doors.get(i), 8 * i, 0);
        }
        tick(1);
        List<class_4597.Vertex> closed = frame();
        // room() is called again only to move the player beside door i so it is in reach; the
        // doors at y 64 are untouched by the floor reset.
        for (int i = 0; i < doors.size(); i++) {
            room(8 * i);
            Play.use(player, new class_2338(8 * i, 64, 0));
        }
        // 40 ticks, after which every movement is expected to be in its open pose.
        tick(40);
        List<class_4597.Vertex> open = frame();
        // Closed top y per door index: 66 for two-block doors, 65 for one-block ones. Entry 4 (the
        // fence gate) is skipped by the loop and checked on its own. The curtain, index 7, is
        // outside this loop.
        double[] closedTop = {66, 65, 65, 66, 0, 65, 66};
        for (int i = 0; i < 7; i++) {
            if (i != 4) assertArrayEquals(at(0, 64, 0, 1, closedTop[i], 1), near(closed, 8 * i), 1e-4, "closed " + doors.get(i));
        }
        // Hinged door: a quarter turn about its hinge. Trapdoor: swung up about its hinge edge. Sliding trapdoor:
        // slid 13/16 against its facing. Laboratory door: slid up 29/16.
        assertArrayEquals(at(-0.8125, 64, 0, 0.1875, 66, 1), near(open, 0), 1e-4);
        // The trapdoor and the sliding trapdoor end in the same open box although they move
        // differently.
        assertArrayEquals(at(0, 64, -0.8125, 1, 65, 0.1875), near(open, 8), 1e-4);
        assertArrayEquals(at(0, 64, -0.8125, 1, 65, 0.1875), near(open, 16), 1e-4);
        assertArrayEquals(at(0, 65.8125, 0, 1, 67.8125, 1), near(open, 24), 1e-4);
        // Fence gate (3/16 lower on a full block): both leaves turned about their hinges.
        assertArrayEquals(at(0, 63.8125, 0, 1, 64.8125, 1), near(closed, 32), 1e-4);
        // Open, the gate's leaves reach 7/16 beyond both x sides of the cell (-0.4375 to 1.4375)
        // and from -0.4375 to 0.5625 in z.
        assertArrayEquals(at(-0.4375, 63.8125, -0.4375, 1.4375, 64.8125, 0.5625), near(open, 32), 1e-4);
        // Hi-tech door: both panels slid apart, the latches turned.
        assertArrayEquals(at(-1.8125, 64, 0, 2.3125, 65.50195, 1), near(open, 40), 1e-4);
        // Vortex door: shrunk to nothing. Curtain: its lower half folded to 3/16 at the fixed side.
        assertEquals(1e9, near(open, 48)[1]);
        // The closed curtain sits 0.001 inside its cells on every side except the top, which is
        // 0.003 below 66.
        assertArrayEquals(at(0.001, 64.001, 0.001, 0.999, 65.997, 0.999), near(closed, 56), 1e-4);
        // Keeps vertices with x > 52 (the curtain room) below y 65, i.e. the lower half. Its x
        // span 56.001 to 56.1875 is 3/16 wide at the min-x side; the looser 1e-3 tolerance allows
        // for the 0.001 inset.
        assertArrayEquals(at(56.001, 64.001, 0.001, 56.1875, 65, 0.999), box(open, p -> p[0] > 52 && p[1] < 65), 1e-3);
    }

    @Test
    void theGarageColumnSlidesItsPanelsUpAndFoldsThemAway() {
        room(0);
        // A stone block at y 67 gives the garage door a block to be placed under, by clicking its
        // bottom face.
        level.method_8652(new class_2338(0, 67, 0), class_2246.field_10340.method_9564(), 3);
        player.setPos(0.5, 64, 2.5);
        // A stack of 16 is held; the closed box below shows a column from y 64 to 67, three cells
        // tall.
        Play.place(player, new class_1799(WelrotorDoorReborn.GARAGE_DOOR_ITEM.get(), 16), new class_2338(0, 67, 0), class_2350.field_11033);
        Play.hold(player, class_1799.field_8037);
        tick(1);
        class_4597.class_4598 closed = mc.render(0f);
        // While closed, everything is drawn in a single render layer.
        assertEquals(List.of(class_1921.method_29380()), closed.layers());
        assertArrayEquals(at(0, 64, 0, 1, 67, 1), box(closed.vertices()), 1e-4);
        Play.use(player, new class_2338(0, 64, 0));
        // 80 ticks for the column to finish opening; the open box is then three blocks wide in x
        // and one tall.
        tick(80);
        // The three panels lifted under the ceiling, folded and pushed back one behind the other.
        assertArrayEquals(at(0, 65.9375, 0, 3, 66.9375, 1), box(frame()), 1e-4);
    }

    @Test
    void aMixedBlockAndItsItemDrawBothStatesFusedOrAsHalves() {
        room(0);
        class_2338 mixer = place(WelrotorDoorReborn.BLOCK_MIXER_ITEM.get(), 2, 2);
        Play.use(player, mixer);
        // The two source items go in hotbar slots 0 and 1 of the inventory.
        player.method_31548().method_5447(0, new class_1799(class_1802.field_8793));
        player.method_31548().method_5447(1, new class_1799(class_1802.field_8249));
        int id = player.field_7512.field_7763;
        // Clicks container slots 30 and 31, runs 100 server ticks where -1 stands, then clicks
        // slot 2; the test then reads the result from inventory slot 8.
        for (int slot : new int[] {30, 31, -1, 2}) {
            if (slot < 0) Play.tick(100);
            else player.field_13987.handleContainerClick(id, slot, 0, class_1713.field_7794);
        }
        player.field_13987.handleContainerClose(id);
        class_1799 mixed = player.method_31548().method_5441(8);
        // A copy is placed so that mixed itself stays available for the item render further down.
        class_2338 pos = place(mixed.method_7972(), 0, 0);
        tick(1);
        class_4597.class_4598 fused = mc.render(0f);
        List<class_4597.Vertex> all = fused.vertices();
        // The fused block is drawn in one layer only.
        assertEquals(List.of(class_1921.method_23583()), fused.layers());
        // First 24 vertices are six quads all on the redstone sprite, the next 24 six on the
        // piston sprite: one cube per state.
        assertEquals(Map.of(REDSTONE, 6L), quads(all.subList(0, 24), REDSTONE));
        assertEquals(Map.of(PISTON, 6L), quads(all.subList(24, 48), PISTON));
        // The two cubes differ in vertex alpha: 220 for the first, 200 for the second.
        assertTrue(all.subList(0, 24).stream().allMatch(v -> v.color() >>> 24 == 220));
        assertTrue(all.subList(24, 48).stream().allMatch(v -> v.color() >>> 24 == 200));
        // The second cube reaches 0.0007 beyond the cell on every side, e.g. -0.0007 to 1.0007 in
        // x.
        assertArrayEquals(at(-0.0007, 63.9993, -0.0007, 1.0007, 65.0007, 1.0007), box(all.subList(24, 48)), 1e-4);

        // The item shows the same twelve quads, six per sprite, in the same layer as the placed
        // block.
        assertEquals(Map.of(REDSTONE, 6L, PISTON, 6L), quads(item(mixed).vertices(class_1921.method_23583()), REDSTONE, PISTON));

        // A sneak-click on the placed block switches it to drawing the states as two halves.
        player.setShiftKeyDown(true);
        Play.use(player, pos);
        tick(1);
        List<class_4597.Vertex> halves = mc.render(0f).vertices(class_4722.method_24074());
        assertEquals(Map.of(REDSTONE, 6L), quads(halves.subList(0, 24), REDSTONE));
        // The halves split the cell along x with a 0.0035 gap between them: 0 to 0.49825 and
        // 0.50175 to 1.
        assertArrayEquals(at(0, 64, 0, 0.49825, 65, 1), box(halves.subList(0, 24)), 1e-4);
        assertEquals(Map.of(PISTON, 6L), quads(halves.subList(24, 48), PISTON));
        assertArrayEquals(at(0.50175, 64, 0, 1, 65, 1), box(halves.subList(24, 48)), 1e-4);
    }

    @Test
    void aVanishingFrameShrinksAwayWhenPoweredAndGrowsBackWhenNot() {
        room(0);
        place(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), 0, 0);
        tick(1);
        assertArrayEquals(at(0, 64, 0, 1, 65, 1), box(frame()), 1e-4);
        // The redstone block goes on the west neighbour of the frame at (0, 64, 0).
        Play.power(new class_2338(-1, 64, 0));
        double last = 1;
        // Every 3 ticks the width must drop and minX + maxX must stay 1, so the frame shrinks
        // about x 0.5; a width of 0.6 gives 0.2 to 0.8.
        for (int t = 0; t < 5; t++) {
            tick(3);
            double[] b = box(frame());
            assertTrue(b[3] - b[0] < last, "t=" + t);
            assertEquals(1, b[0] + b[3], 1e-4);
            last = b[3] - b[0];
        }
        // After 18 powered ticks no vertex is drawn at all.
        tick(3);
        assertTrue(frame().isEmpty());
        Play.unpower(new class_2338(-1, 64, 0));
        tick(8);
        // Eight unpowered ticks later, at partial tick 0.5, the width is 0.5 within 1e-3; eight
        // more restore the full cube.
        double[] half = box(mc.render(0.5f).vertices());
        assertEquals(0.5, half[3] - half[0], 1e-3);
        tick(8);
        assertArrayEquals(at(0, 64, 0, 1, 65, 1), box(frame()), 1e-4);
    }

    @Test
    void aRelayIsRenderedOnlyWhileTheLinkerIsHeldAndThenUpTo256BlocksAway() {
        room(0);
        class_2338 pos = place(WelrotorDoorReborn.RELAY_ITEM.get(), 0, 0);
        tick(1);
        // Whether the dispatcher has the relay's renderer draw it, seen from 200 or 260 blocks.
        Predicate<Integer> drawnFrom = z -> mc.method_31975().render(mc.field_1687.method_8321(pos), 0f, new class_4587(),
                new class_4597.class_4598(), new class_243(0.5, 64.5, z));
        // The relay is at (0, 64, 0) and the camera at z 200, about 199.5 blocks away; with no
        // linker in hand it is not drawn.
        assertFalse(drawnFrom.test(200));
        Play.hold(player, WelrotorDoorReborn.POWER_LINKER_ITEM.get());
        tick(1);
        // With the linker in the main hand it is drawn from 199.5 blocks, but not from 259.5, so
        // the cut-off lies between them, as the test name's 256 implies.
        assertTrue(drawnFrom.test(200));
        assertFalse(drawnFrom.test(260));
        // The linker is copied into inventory slot 40 and the main hand emptied; the relay is
        // still drawn from 200.
        player.method_31548().method_5447(40, player.method_6047());
        Play.hold(player, class_1799.field_8037);
        tick(1);
        assertTrue(drawnFrom.test(200));
        assertTrue(frame().isEmpty());
    }

    @Test
    void theChunkLayerOfADoorPicksTheEntitySheetItIsDrawnOn() {
        room(0);
        place(WelrotorDoorReborn.LABORATORY_DOOR_ITEM.get(), 0, 0);
        place(WelrotorDoorReborn.JAIL_DOOR_ITEM.get(), 2, 0);
        place(WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get(), -2, 0);
        tick(1);
        class_4597.class_4598 drawn = mc.render(0f);
        // 48 vertices (12 quads) on one entity sheet and 96 (24 quads) on the other, across the
        // three doors placed.
        assertEquals(48, drawn.vertices(class_4722.method_24076()).size());
        assertEquals(96, drawn.vertices(class_4722.method_24074()).size());
    }

    // ---- Models, the factory door item and tooltip, the command ----

    /** Draws a model with the game's block model renderer, untransformed; the vertices it sends. */
    private List<class_4597.Vertex> draw(class_1087 model) {
        var buffers = new class_4597.class_4598();
        // Identity pose, white colour and one layer's buffer, so positions are the model's own
        // coordinates, 0 to 1 for the test OBJ.
        mc.method_1541().method_3350().method_3367(new class_4587().method_23760(), buffers.getBuffer(class_4722.method_24074()),
                null, model, 1, 1, 1, 0xF000F0, class_824.DEFAULT_OVERLAY);
        return buffers.vertices();
    }

    private static String corners(List<class_4597.Vertex> v, int from) {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < from + 4; i++) s.append(v.get(i).x()).append(',').append(v.get(i).y()).append(',').append(v.get(i).z()).append(' ');
        // Replacing ".0" turns whole floats such as 1.0 into 1, so expected strings read "1,0,0";
        // 0.5 keeps its digits.
        return s.toString().replace(".0", "").trim();
    }

    @Test
    void theAddedModelIdsAreBakedFromTheirJsonAndOthersAreNot() {
        assertInstanceOf(ObjBakedModel.class, mc.method_1554().getModel(HiTechObjModels.GARAGE_DOOR_SLOPE_LOWER));
        // factory_custom_door.json is a model too, but no plugin added its id.
        assertEquals(class_1059.MISSING, mc.method_1554().getModel(id("block/factory_custom_door")).method_4711().method_45851().method_45816());
    }

    @Test
    void aJsonNamingAnObjBakesEachFaceOfTheObjIntoTwoQuads() {
        // Drawn from the model registered for the first added id, which names test_door.obj.
        List<class_4597.Vertex> v = draw(mc.method_1554().getModel(HiTechObjModels.GARAGE_DOOR_SLOPE_LOWER));
        // Ten quads: the frame quad, the top triangle and the three triangles of the pentagon fan,
        // each baked twice.
        assertEquals(Map.of(FRAME, 2L, TOP, 2L, BOTTOM, 6L), quads(v, FRAME, TOP, BOTTOM));
        assertEquals("0,0,0 1,0,0 1,1,0 0,1,0", corners(v, 0));
        // The second quad of a face is the first in reverse order, so its normal z is -1 where the
        // first's is 1.
        assertEquals("0,1,0 1,1,0 1,0,0 0,0,0", corners(v, 4));
        assertEquals(1f, v.get(0).nz());
        assertEquals(-1f, v.get(4).nz());
        class_1058 frame = mc.method_1549(class_1059.field_5275).apply(class_2960.method_60654(FRAME));
        assertEquals(frame.method_4580(0.75F), v.get(1).u());
        assertEquals(frame.method_4570(0.75F), v.get(1).v());
    }

    @Test
    void objFacesTakeTheirIndicesAndAMissingObjOrMtlFallsBack() {
        List<class_4597.Vertex> v = draw(mc.method_1554().getModel(HiTechObjModels.GARAGE_DOOR_SLOPE_LOWER));
        // "f -5/1/1 -4//1 -3/2": indices counted back from the last vertex; a triangle repeats its last corner.
        assertEquals("0,0,0 1,0,0 1,1,0 1,1,0", corners(v, 8));
        // "f 1/1 2/2 3/2 5/1 4/2": a pentagon fanned from its first corner.
        assertEquals("0,0,0 1,0,0 1,1,0 1,1,0", corners(v, 16));
        // Faces sit 8 vertices apart because each is followed by its reversed copy. Quads 16, 24
        // and 32 are the fan (0,1,2), (0,2,3), (0,3,4) of the pentagon, each with its last corner
        // repeated.
        assertEquals("0,0,0 1,1,0 0.5,1.5,0 0.5,1.5,0", corners(v, 24));
        assertEquals("0,0,0 0.5,1.5,0 0,1,0 0,1,0", corners(v, 32));
        // absent.obj: the missing model. test_nomtl.obj names an absent MTL: its face takes the particle, block/stone.
        class_1087 noObj = mc.method_1554().getModel(HiTechObjModels.GARAGE_DOOR_SLOPE_UPPER);
        assertEquals(class_1059.MISSING, noObj.method_4711().method_45851().method_45816());
        List<class_4597.Vertex> noMtl = draw(mc.method_1554().getModel(HiTechObjModels.GARAGE_DOOR_TOP_SLOPE_LOWER));
        // The face of the OBJ whose MTL is absent gives two quads, both on the stone sprite.
        assertEquals(Map.of("minecraft:block/stone", 2L), quads(noMtl, "minecraft:block/stone"));
    }

    /** A wood-sliding door made at a door factory at (-3, 64, 0): piston frame, sticky-piston top, redstone-block bottom. */
    private class_1799 factoryDoor() {
        // Stands near the factory at x -3 so the placement and the use are within reach.
        player.setPos(0.5, 64, 0.5);
        class_2338 factory = place(WelrotorDoorReborn.DOOR_FACTORY_ITEM.get(), -3, 0);
        // Four stacks go into inventory slots 9 to 12, the last holding 5 items.
        class_1799[] give = {new class_1799(class_1802.field_8249), new class_1799(class_1802.field_8105),
                new class_1799(class_1802.field_8793), new class_1799(class_1802.field_8725, 5)};
        for (int i = 0; i < 4; i++) player.method_31548().method_5447(9 + i, give[i]);
        Play.use(player, factory);
        int id = player.field_7512.field_7763;
        // The settings payload is sent directly, choosing the wood-sliding movement by its
        // ordinal; the other arguments pass as written.
        ClientPayloadSender.send(new DoorFactoryGuiSettingsPayload(factory, 1, DoorFactoryMovement.WOOD_SLIDING.ordinal(), 0, 6, 0, 0, 0));
        // Slots 5, 6 and 7 are clicked in turn; -1 stands for field_1761.method_2900 with the menu
        // id and 0, then slot 4 is clicked.
        for (int slot : new int[] {5, 6, 7, -1, 4}) {
            if (slot < 0) mc.field_1761.method_2900(id, 0);
            else mc.field_1761.clickSlot(id, slot, 0, class_1713.field_7794, mc.field_1724);
        }
        // Key code 256 is passed to the open screen before the inventory is searched.
        mc.screen().method_25404(256, 0, 0);
        // The first of the 36 main inventory slots whose stack has factory data is returned; if
        // none has, the door was not made and the helper fails.
        for (int i = 0; i < 36; i++) {
            if (DoorFactoryItemData.hasFactoryData(player.method_31548().method_5438(i))) return player.method_31548().method_5438(i);
        }
        throw new AssertionError("no door made");
    }

    @Test
    void factoryDoorsAndTheirItemsWearTheirMaterialsAndCamoGatesTheirNeighbours() {
        room(0);
        class_1799 door = factoryDoor();
        player.setPos(0.5, 64, 7.5);
        place(door.method_7972(), 0, 4);
        // Quartz blocks at x 2 and 4 flank the camo gate placed at x 3 between them.
        level.method_8652(new class_2338(2, 64, 4), class_2246.field_10153.method_9564(), 3);
        level.method_8652(new class_2338(4, 64, 4), class_2246.field_10153.method_9564(), 3);
        place(WelrotorDoorReborn.CAMO_FENCE_GATE_ITEM.get(), 3, 4);
        tick(1);
        // Each half: the frame quad, the top triangle and the bottom fan, each face twice; the gate: two leaves.
        String quartz = "minecraft:block/quartz_block";
        // Per half of the door: 1 frame, 1 top and 3 fan triangles, each twice, so 2 + 2 + 6; two
        // halves give 4, 4 and 12. The gate's 12 quads are all on quartz.
        assertEquals(Map.of(PISTON, 4L, STICKY, 4L, REDSTONE, 12L, quartz, 12L), quads(frame(), PISTON, STICKY, REDSTONE, quartz));

        // The factory door item carries the same materials, so its render shows the door's own 4,
        // 4 and 12 quads.
        assertEquals(Map.of(PISTON, 4L, STICKY, 4L, REDSTONE, 12L), quads(item(door).vertices(), PISTON, STICKY, REDSTONE));
        // A plain wood sliding door item sends no vertices through this render.
        assertTrue(item(new class_1799(WelrotorDoorReborn.WOOD_SLIDING_DOOR_ITEM.get())).vertices().isEmpty());
    }

    @Test
    void aFactoryDoorsTooltipListsItsMovementAndMaterials() {
        room(0);
        List<String> lines = factoryDoor().method_7950(new class_1792.class_9635() { }, null, new class_1836() { }).stream()
                .map(Object::toString).toList();
        // Five lines: the first is not checked, then movement, side, top and bottom in that order,
        // compared through each component's toString form.
        assertEquals(5, lines.size());
        assertTrue(lines.get(1).contains("tooltip.movement', args=[translation{key='gui.malisisdoorreborn.door_factory.movement.wood_sliding'"), lines.get(1));
        assertTrue(lines.get(2).contains("tooltip.side', args=[literal{" + PISTON + "}"), lines.get(2));
        assertTrue(lines.get(3).contains("tooltip.top', args=[literal{" + STICKY + "}"), lines.get(3));
        assertTrue(lines.get(4).contains("tooltip.bottom', args=[literal{" + REDSTONE + "}"), lines.get(4));
    }

    @Test
    void theObjtextureCommandReportsTheHeldItemsModelTexturesAndJson() {
        Play.hold(player, WelrotorDoorReborn.FACTORY_CUSTOM_DOOR_ITEM.get());
        player.method_31548().method_5447(40, new class_1799(WelrotorDoorReborn.POWER_LINKER_ITEM.get()));
        tick(1);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // stderr is captured only around the two commands and restored in finally, so a failing
        // command cannot leave it redirected.
        System.setErr(new PrintStream(log, true));
        try {
            // Returns 1 for the main hand and 1 for the offhand variant, which reads the linker
            // put in slot 40.
            assertEquals(1, ClientCommandManager.execute("/malisisdoorreborn objtexture"));
            assertEquals(1, ClientCommandManager.execute("/malisisdoorreborn objtexture offhand"));
        } finally {
            System.setErr(err);
        }
        // Chat lines are checked by membership only, not by order.
        List<String> chat = mc.field_1724.chatMessages().stream().map(class_2561::getString).toList();
        for (String line : List.of("§fTexture particule (atlas): §a" + TOP, "§7{\"parent\": \"malisisdoorreborn:block/factory_custom_door\"}",
                "§cBlockstate introuvable", "§cJSON item introuvable: malisisdoorreborn:models/item/power_linker.json")) {
            assertTrue(chat.contains(line), line);
        }
        // The item id line is written to the captured stderr, not to chat.
        assertTrue(log.toString().contains("Item: malisisdoorreborn:factory_custom_door\n"), log.toString());
        Play.hold(player, class_1799.field_8037);
        tick(1);
        // With an empty hand the command returns 0.
        assertEquals(0, ClientCommandManager.execute("/malisisdoorreborn objtexture"));
        // Index chat.size() is the first message after those collected above.
        assertEquals("Main vide.", mc.field_1724.chatMessages().get(chat.size()).getString());
    }

    // ---- Predicates, the power-link view ----

    @Test
    void itemPredicatesAnswerFromTheStack() {
        List<class_1799> curtains = WelrotorDoorReborn.MAIN_TAB.get().method_47313().stream()
                .filter(s -> s.method_7909() == WelrotorDoorReborn.CURTAINS_ITEM.get()).toList();
        // The i-th curtain in the tab answers 1 only for the dye with ordinal i and 0 for the
        // other 15, so the tab lists curtains in dye order.
        for (int i = 0; i < 16; i++) {
            for (class_1767 dye : class_1767.values()) {
                assertEquals(dye.ordinal() == i ? 1 : 0, predicate(curtains.get(i), "curtain_" + dye.method_15434()), dye + " on " + i);
            }
        }
        room(0);
        class_1799 detonator = Play.hold(player, WelrotorDoorReborn.DETONATOR_ITEM.get());
        player.setShiftKeyDown(true);
        // Each mode is read before the next sneaking use in the air.
        float[] modes = new float[4];
        for (int i = 0; i < 4; i++) {
            modes[i] = predicate(detonator, "detonator_mode");
            Play.useInAir(player);
        }
        // The readings 0, 0.5, 1, then 0 again show three modes that wrap around.
        assertArrayEquals(new float[] {0, 0.5F, 1, 0}, modes);
        player.setShiftKeyDown(false);
        class_1799 controller = Play.hold(player, WelrotorDoorReborn.FORCEFIELD_CONTROLLER_ITEM.get());
        // A stone block at (-3, 64, 2) gives a clickable corner one block higher than the floor.
        level.method_8652(new class_2338(-3, 64, 2), class_2246.field_10340.method_9564(), 3);
        // Unused; a first corner; a field placed; corners with no equal axis; a sneak-click cancelling.
        int[][] clicks = {{0, 63, 0}, {2, 63, 2}, {-2, 63, 0}, {-3, 64, 2}, {-2, 63, 1}};
        // Six readings: one before each of the five clicks and one after the last.
        float[] states = new float[6];
        for (int i = 0; i < 5; i++) {
            states[i] = predicate(controller, "forcefield_state");
            // Sneaking only for the fifth click.
            player.setShiftKeyDown(i == 4);
            class_2338 on = new class_2338(clicks[i][0], clicks[i][1], clicks[i][2]);
            // Clicks the centre of the top face of each listed block.
            Play.use(player, on, class_2350.field_11036, class_243.method_24953(on).method_1031(0, 0.5, 0));
        }
        states[5] = predicate(controller, "forcefield_state");
        // Traced: 0 unused; 0.5 after (0,63,0); 0.75 after (2,63,2); 0.5 after (-2,63,0); 1 after
        // (-3,64,2), which shares no coordinate with (-2,63,0); 0.25 after the sneak-click.
        assertArrayEquals(new float[] {0, 0.5F, 0.75F, 0.5F, 1, 0.25F}, states);
    }

    private float predicate(class_1799 stack, String name) {
        // The predicate is looked up by the stack's item and a mod-namespaced name, then called
        // with the client's level, null and 0.
        return class_5272.get(stack.method_7909(), id(name)).call(stack, net.minecraft.client.main.Main.level, null, 0);
    }

    @Test
    void linksSyncedByTheServerAreDrawnWhileTheLinkerIsHeld() {
        room(0);
        class_2338 source = place(WelrotorDoorReborn.BASIC_SWITCH_ITEM.get(), -1, 1);
        class_2338 relay = place(WelrotorDoorReborn.RELAY_ITEM.get(), 2, 1);
        Play.hold(player, WelrotorDoorReborn.POWER_LINKER_ITEM.get());
        // Clicking the switch then the relay with the linker held links them.
        Play.use(player, source);
        Play.use(player, relay);
        tick(1);
        // One tick later the client cache holds exactly one source, mapped to an ordered set with
        // only the relay, so the link reached the client.
        assertEquals(Map.of(source, new LinkedHashSet<>(List.of(relay))), PowerLinkClientCache.links());
        // While the linker is held, a line from the switch centre to the relay centre is drawn in
        // 0xFF505050.
        assertTrue(lineBetween(frame(), source, relay, 0xFF505050));
        Play.hold(player, class_1799.field_8037);
        // The switch is used with an empty hand, then the linker goes into slot 40; the same line
        // is then drawn in 0xFFFF3020.
        Play.use(player, source);
        player.method_31548().method_5447(40, new class_1799(WelrotorDoorReborn.POWER_LINKER_ITEM.get()));
        tick(1);
        assertTrue(lineBetween(frame(), source, relay, 0xFFFF3020));
        player.method_31548().method_5447(40, class_1799.field_8037);
        tick(1);
        // With slot 40 emptied and nothing held, the frame sends no vertices.
        assertTrue(frame().isEmpty());
    }

    /** Whether two consecutive vertices of the lines layer join the centres of {@code a} and {@code b} in {@code argb}. */
    private boolean lineBetween(List<class_4597.Vertex> drawn, class_2338 a, class_2338 b, int argb) {
        class_243 cam = mc.field_1773.method_19418().method_19326();
        // Block centres made camera-relative so they compare directly with vertex positions.
        class_243 ca = class_243.method_24953(a).method_1020(cam), cb = class_243.method_24953(b).method_1020(cam);
        // Vertices are read in pairs as segments; only a segment running from a to b matches, not
        // one from b to a.
        for (int i = 0; i + 1 < drawn.size(); i += 2) {
            class_4597.Vertex p = drawn.get(i), q = drawn.get(i + 1);
            // A squared distance below 1e-8 means each end lies within 1e-4 of its block centre.
            if (p.layer() == class_1921.method_23594() && p.color() == argb && q.color() == argb
                    && ca.method_1025(new class_243(p.x(), p.y(), p.z())) < 1e-8 && cb.method_1025(new class_243(q.x(), q.y(), q.z())) < 1e-8) {
                return true;
            }
        }
        return false;
    }

    @Test
    void aSneakClickWithTheLinkerShowsTheDebugGhostFor160Ticks() {
        room(0);
        Play.hold(player, WelrotorDoorReborn.POWER_LINKER_ITEM.get());
        player.setShiftKeyDown(true);
        class_2338 clicked = new class_2338(1, 63, 2);
        // Sneak-clicks the top of (1, 63, 2); the hand is then emptied, so the ghost is not tied
        // to holding the linker.
        Play.use(player, clicked, class_2350.field_11036, new class_243(1.5, 64, 2.5));
        Play.hold(player, class_1799.field_8037);
        tick(1);
        // Every vertex of the ghost is 0xFF40E0FF.
        assertTrue(frame().stream().allMatch(v -> v.color() == 0xFF40E0FF));
        // The ghost box is the clicked cell grown by 0.002 on every side, e.g. x 0.998 to 2.002.
        assertArrayEquals(at(0.998, 62.998, 1.998, 2.002, 64.002, 3.002), box(frame()), 1e-4);
        // After 160 ticks (1 + 159) the ghost still sends 24 vertices, i.e. six quads.
        tick(159);
        assertEquals(24, frame().size());
        // One tick more, 161 in all, removes it.
        tick(1);
        assertTrue(frame().isEmpty());
    }
}
