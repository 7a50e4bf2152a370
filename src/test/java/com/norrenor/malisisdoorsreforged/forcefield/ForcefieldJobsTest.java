/*
 * Exercises the forcefield controller and the detonator through simulated player clicks in a
 * started game world, then checks the resulting blocks, owners and action-bar messages. Most tests
 * lay stone at y 63, give a player an item and click corners or field cells. The helpers turn
 * coordinates into face clicks, list the cells of a box, read a cell's ACTIVE property and build
 * the expected translation string, which is compared with the player's last action-bar message.
 * The level and the player are taken from Main when each test instance is created.
 */
package com.norrenor.malisisdoorsreforged.forcefield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrenor.malisisdoorsreforged.Play;
import com.norrenor.malisisdoorsreforged.StartGame;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.ForcefieldBlock;
import com.norrenor.malisisdoorsreforged.content.ForcefieldBlockEntity;

import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** Building forcefield planes with the controller, switching them with it and the detonator. */
@StartGame
class ForcefieldJobsTest {
    private static final class_2350 UP = class_2350.field_11036;

    private final class_3218 level = Main.overworld;
    private final class_3222 player = Main.player;

    // ---- One test a job ----

    @Test
    void twoCornersOnOnePlaneBuildAFieldOwnedByThePlayer() {
        // The stone covers both planes and the standing spot at z 4.5.
        floor(-2, 4, -2, 5);
        player.setPos(1.5, 64, 4.5);
        Play.hold(player, WelrotorDoorReborn.FORCEFIELD_CONTROLLER_ITEM.get());

        // The first corner is only stored; fields appear one block above each clicked stone, at y
        // 64.
        click(player, new class_2338(0, 63, 0), UP);
        assertEquals(bar("forcefield_item.start_set"), lastBar(player));
        click(player, new class_2338(2, 63, 2), UP);
        // Corners (0,64,0) and (2,64,2) share y, so the plane is 3 x 3 = 9 cells.
        assertEquals(bar("forcefield_item.placed", 9), lastBar(player));
        for (class_2338 p : cells(new class_2338(0, 64, 0), new class_2338(2, 64, 2))) {
            assertTrue(active(p));
            assertEquals(player.method_5667(), ((ForcefieldBlockEntity) level.method_8321(p)).getOwner());
        }

        // No equal axis: (0,64,3) to (2,65,4).
        level.method_8652(new class_2338(2, 64, 4), class_2246.field_10340.method_9564(), 3);
        click(player, new class_2338(0, 63, 3), UP);
        click(player, new class_2338(2, 64, 4), UP);
        assertEquals(bar("forcefield_item.invalid_plane"), lastBar(player));
        // Neither corner cell is filled after the refusal.
        assertTrue(level.method_8320(new class_2338(0, 64, 3)).method_26215());
        assertTrue(level.method_8320(new class_2338(1, 65, 3)).method_26215());
    }

    @Test
    void aSneakClickOrThreeHundredTicksDropTheFirstCorner() {
        floor(-2, 4, -2, 5);
        player.setPos(1.5, 64, 4.5);
        class_1799 controller = Play.hold(player, WelrotorDoorReborn.FORCEFIELD_CONTROLLER_ITEM.get());

        click(player, new class_2338(0, 63, 0), UP);
        // While sneaking, this click clears the stored corner instead of finishing a plane with
        // (3,63,3).
        player.setShiftKeyDown(true);
        click(player, new class_2338(3, 63, 3), UP);
        assertFalse(data(controller).method_10545("ff_start"));
        player.setShiftKeyDown(false);
        // With the corner cleared this becomes a new first corner, and (1,64,0) stays empty, so no
        // line was built.
        click(player, new class_2338(2, 63, 0), UP);
        assertEquals(bar("forcefield_item.start_set"), lastBar(player));
        assertTrue(level.method_8320(new class_2338(1, 64, 0)).method_26215());

        // After exactly 300 ticks the corner is still stored; one more tick drops it.
        Play.tick(300);
        assertTrue(data(controller).method_10545("ff_start"));
        Play.tick(1);
        assertFalse(data(controller).method_10545("ff_start"));
        // Counting proves the next click posts exactly one message, start_set, and no placed or
        // refusal message.
        int messages = player.actionBarMessages().size();
        click(player, new class_2338(2, 63, 2), UP);
        assertEquals(messages + 1, player.actionBarMessages().size());
        assertEquals(bar("forcefield_item.start_set"), lastBar(player));
        assertTrue(level.method_8320(new class_2338(2, 64, 1)).method_26215());
    }

    @Test
    void theControllerSwitchesTheOwnersFieldAndRefusesAnotherPlayer() {
        floor(-2, 4, -2, 5);
        build(player, 0, 2);
        Play.hold(player, WelrotorDoorReborn.FORCEFIELD_CONTROLLER_ITEM.get());

        // One use on the middle cell turns all 9 connected cells off; a use on another cell turns
        // them all back on.
        assertEquals(class_1269.field_21466, Play.use(player, new class_2338(1, 64, 1)));
        assertField(0, 2, false);
        Play.use(player, new class_2338(2, 64, 2));
        assertField(0, 2, true);

        class_3222 other = Main.join("Other", level);
        other.setPos(1.5, 64, 4.5);
        Play.hold(other, WelrotorDoorReborn.FORCEFIELD_CONTROLLER_ITEM.get());
        // Another player's use is refused with field_5814 and the field keeps its state.
        assertEquals(class_1269.field_5814, Play.use(other, new class_2338(1, 64, 1)));
        assertField(0, 2, true);
    }

    @Test
    void sneakUseInTheAirCyclesTheDetonatorMode() {
        Play.hold(player, WelrotorDoorReborn.DETONATOR_ITEM.get());
        // Without sneaking, a use in the air returns field_5811 and posts nothing.
        assertEquals(class_1269.field_5811, Play.useInAir(player));
        assertTrue(player.actionBarMessages().isEmpty());

        player.setShiftKeyDown(true);
        // Each sneak use advances the mode and reports the new one, in the order green, red,
        // yellow.
        Play.useInAir(player);
        assertEquals(bar("detonator.mode.green"), lastBar(player));
        Play.useInAir(player);
        assertEquals(bar("detonator.mode.red"), lastBar(player));
        Play.useInAir(player);
        assertEquals(bar("detonator.mode.yellow"), lastBar(player));
    }

    @Test
    void theDetonatorSetsTheFieldByItsModeAndReportsTheCount() {
        floor(-2, 4, -2, 5);
        build(player, 0, 2);
        Play.hold(player, WelrotorDoorReborn.DETONATOR_ITEM.get());
        class_2338 cell = new class_2338(1, 64, 1);

        // In the starting mode the detonator turns the active field off and reports the 9 changed
        // cells.
        Play.use(player, cell);
        assertEquals(bar("detonator.changed", 9), lastBar(player));
        assertField(0, 2, false);
        cycleMode(); // activate
        Play.use(player, cell);
        assertEquals(bar("detonator.changed", 9), lastBar(player));
        assertField(0, 2, true);
        // The count covers only cells whose state changed, so an already active field reports 0.
        Play.use(player, cell);
        assertEquals(bar("detonator.changed", 0), lastBar(player));
        cycleMode(); // disable
        Play.use(player, cell);
        assertEquals(bar("detonator.changed", 9), lastBar(player));
        assertField(0, 2, false);
    }

    @Test
    void anActiveFieldStopsAWalkerAndAnInactiveOneLetsHimThroughYetStaysClickable() {
        floor(-2, 4, -2, 5);
        // A wall: x -1..1, y 64..66 at z = 2 (corners beside two stone pillars).
        level.method_8652(new class_2338(-2, 64, 2), class_2246.field_10340.method_9564(), 3);
        level.method_8652(new class_2338(2, 66, 2), class_2246.field_10340.method_9564(), 3);
        player.setPos(0.5, 64, 4.5);
        Play.hold(player, WelrotorDoorReborn.FORCEFIELD_CONTROLLER_ITEM.get());
        click(player, new class_2338(-2, 64, 2), class_2350.field_11034);
        click(player, new class_2338(2, 66, 2), class_2350.field_11039);
        assertEquals(bar("forcefield_item.placed", 9), lastBar(player));

        Play.walkTo(player, 0.5, 64, 0.5);
        // Walking north from z 4.5, the player must stop before the wall face at z 3, within a 0.3
        // margin.
        assertTrue(player.method_23321() >= 3.3 - 1e-6, "walked into the active field: z=" + player.method_23321());

        // The controller turns the whole wall off, and the walk then reaches z 0.5 exactly.
        Play.use(player, new class_2338(0, 64, 2));
        assertFalse(active(new class_2338(0, 64, 2)));
        Play.walkTo(player, 0.5, 64, 0.5);
        assertEquals(0.5, player.method_23321(), 1e-6);

        // An inactive cell still takes the click and turns the wall back on.
        Play.use(player, new class_2338(0, 65, 2));
        assertTrue(active(new class_2338(0, 64, 2)));
        Play.walkTo(player, 0.5, 64, 4.5);
        // From the north side the stop is at z 2 minus 0.3, that is 1.7.
        assertTrue(player.method_23321() <= 1.7 + 1e-6, "walked into the active field: z=" + player.method_23321());
    }

    // ---- Rules ----

    @Test
    void onlyCornersWithExactlyOneEqualAxisMakeAPlaneAndARefusalClearsTheCorner() {
        floor(-2, 4, -2, 5);
        player.setPos(1.5, 64, 4.5);
        Play.hold(player, WelrotorDoorReborn.FORCEFIELD_CONTROLLER_ITEM.get());

        click(player, new class_2338(0, 63, 0), UP);
        // Here y and z are both equal, which makes a line and not a plane.
        click(player, new class_2338(2, 63, 0), UP); // a line: y and z equal
        assertEquals(bar("forcefield_item.invalid_plane"), lastBar(player));
        // start_set shows the refused pair left no corner stored.
        click(player, new class_2338(1, 63, 1), UP);
        assertEquals(bar("forcefield_item.start_set"), lastBar(player));
        click(player, new class_2338(1, 63, 1), UP); // one cell: all three equal
        assertEquals(bar("forcefield_item.invalid_plane"), lastBar(player));
        // None of the refused clicks placed a cell.
        for (int x = 0; x <= 2; x++) {
            for (int z = 0; z <= 1; z++) {
                assertTrue(level.method_8320(new class_2338(x, 64, z)).method_26215());
            }
        }
    }

    @Test
    void aPlaneHoldsAtMost256Cells() {
        floor(-1, 17, -1, 16);
        Play.hold(player, WelrotorDoorReborn.FORCEFIELD_CONTROLLER_ITEM.get());
        // x 0..16 by z 0..15 is 17 x 16 = 272 cells, over the limit, so nothing is placed, not
        // even (0,64,0).
        corners(player, 64, 16); // 17 x 16
        assertEquals(bar("forcefield_item.failed"), lastBar(player));
        assertTrue(level.method_8320(new class_2338(0, 64, 0)).method_26215());

        // x 0..15 by z 0..15 is exactly 256 cells, the largest accepted plane; x 16 stays empty.
        corners(player, 64, 15); // 16 x 16
        assertEquals(bar("forcefield_item.placed", 256), lastBar(player));
        assertTrue(active(new class_2338(15, 64, 15)));
        assertTrue(level.method_8320(new class_2338(16, 64, 14)).method_26215());
    }

    @Test
    void aSwitchReachesAtMost2048ConnectedCells() {
        floor(-1, 17, -1, 16);
        Play.hold(player, WelrotorDoorReborn.FORCEFIELD_CONTROLLER_ITEM.get());
        // The layers y 64..72 stack directly, so all 9 x 256 = 2304 cells touch.
        for (int y = 64; y < 73; y++) { // nine 16 x 16 layers: 2304 cells
            corners(player, y, 15);
        }
        player.setPos(0.5, 62, -2.5);
        Play.hold(player, WelrotorDoorReborn.DETONATOR_ITEM.get());
        Play.use(player, new class_2338(0, 64, 0));

        int off = 0;
        for (class_2338 p : cells(new class_2338(0, 64, 0), new class_2338(15, 72, 15))) {
            off += active(p) ? 0 : 1;
        }
        // More than 256 shows the switch spreads past one plane; at most 2048 shows it stops at a
        // cap, leaving the far corner (15,72,15) active.
        assertTrue(off > 256 && off <= 2048, "switched " + off);
        assertEquals(bar("detonator.changed", off), lastBar(player));
        assertTrue(active(new class_2338(15, 72, 15)));
    }

    @Test
    void ownersKeepTheirCellsFromOtherPlayersButUnownedCellsAreAnyonesAndOwnedOnesAreNot() {
        floor(-2, 8, -2, 5);
        class_3222 other = Main.join("Other", level);
        // Other's field x 2..3; the player's planes x 0..5 (around it) and an unowned cell at (6,64,0).
        build(other, 2, 3);
        build(player, 0, 5);
        assertEquals(bar("forcefield_item.placed", 12), lastBar(player));
        for (class_2338 p : cells(new class_2338(2, 64, 0), new class_2338(3, 64, 2))) {
            assertEquals(other.method_5667(), ((ForcefieldBlockEntity) level.method_8321(p)).getOwner());
        }
        other.setPos(6.5, 64, 4.5);
        // A forcefield placed from the plain item gets no owner.
        Play.place(other, WelrotorDoorReborn.FORCEFIELD_ITEM.get(), new class_2338(6, 63, 0), UP);
        assertNull(((ForcefieldBlockEntity) level.method_8321(new class_2338(6, 64, 0))).getOwner());

        // The player's switch stops at Other's cells: x 0..1 go off, x 4..5 and the unowned cell stay on.
        player.setPos(2.5, 64, 4.5);
        Play.hold(player, WelrotorDoorReborn.DETONATOR_ITEM.get());
        // The switch from (0,64,0) stops at Other's cells: x 0..1 give 6 changes, and x 4..5 and
        // (6,64,0), reached only past Other's cells, stay on.
        Play.use(player, new class_2338(0, 64, 0));
        assertEquals(bar("detonator.changed", 6), lastBar(player));
        assertField(0, 1, false);
        assertField(2, 5, true);
        assertTrue(active(new class_2338(6, 64, 0)));
        assertEquals(class_1269.field_5814, Play.use(player, new class_2338(2, 64, 1)));
        assertField(2, 3, true);

        // Other switches his field and the unowned cell, and may not switch the player's.
        Play.hold(other, WelrotorDoorReborn.DETONATOR_ITEM.get());
        // The unowned cell is Other's to switch; it is the only cell changed.
        Play.use(other, new class_2338(6, 64, 0));
        assertEquals(bar("detonator.changed", 1), lastBar(other));
        assertEquals(class_1269.field_5814, Play.use(other, new class_2338(5, 64, 1)));
        assertField(4, 5, true);
        other.setPos(2.5, 64, 4.5);
        // Other's 6 cells turn off, and the switch does not cross into the player's x 4..5.
        Play.use(other, new class_2338(3, 64, 1));
        assertEquals(bar("detonator.changed", 6), lastBar(other));
        assertField(2, 3, false);
        assertField(4, 5, true);
    }

    // ---- Helpers ----

    private void floor(int x0, int x1, int z0, int z1) {
        // Every cell of the inclusive rectangle at y 63 becomes stone.
        for (class_2338 p : cells(new class_2338(x0, 63, z0), new class_2338(x1, 63, z1))) {
            level.method_8652(p, class_2246.field_10340.method_9564(), 3);
        }
    }

    /** {@code who} builds the plane x {@code x0..x1}, y 64, z 0..2 with a controller, standing south of it. */
    private static void build(class_3222 who, int x0, int x1) {
        // The player is centred on the plane's x span, for example x0 0 and x1 2 give x 1.5, south
        // at z 4.5.
        who.setPos((x0 + x1) / 2.0 + 0.5, 64, 4.5);
        Play.hold(who, WelrotorDoorReborn.FORCEFIELD_CONTROLLER_ITEM.get());
        click(who, new class_2338(x0, 63, 0), UP);
        click(who, new class_2338(x1, 63, 2), UP);
    }

    /** The plane (0,y,0) to ({@code x},y,15), corners set on the sides of stone pillars at x -1 and x + 1. */
    private void corners(class_3222 who, int y, int x) {
        // The pillars sit just outside the plane, so clicking their facing sides puts the corners
        // at (0,y,0) and (x,y,15).
        level.method_8652(new class_2338(-1, y, 0), class_2246.field_10340.method_9564(), 3);
        level.method_8652(new class_2338(x + 1, y, 15), class_2246.field_10340.method_9564(), 3);
        who.setPos(-3.5, y, 0.5);
        click(who, new class_2338(-1, y, 0), class_2350.field_11034);
        who.setPos(x + 3.5, y, 15.5);
        click(who, new class_2338(x + 1, y, 15), class_2350.field_11039);
    }

    private void cycleMode() {
        // Sneaking is switched off again so later uses act on cells instead of cycling the mode.
        player.setShiftKeyDown(true);
        Play.useInAir(player);
        player.setShiftKeyDown(false);
    }

    /**
     * Corner a must be no greater than b on each axis, or the list is empty; cells come in x, then
     * y, then z order.
     */
    private static java.util.List<class_2338> cells(class_2338 a, class_2338 b) {
        java.util.List<class_2338> all = new java.util.ArrayList<>();
        for (int x = a.method_10263(); x <= b.method_10263(); x++) {
            for (int y = a.method_10264(); y <= b.method_10264(); y++) {
                for (int z = a.method_10260(); z <= b.method_10260(); z++) {
                    all.add(new class_2338(x, y, z));
                }
            }
        }
        return all;
    }

    private static class_1269 click(class_3222 who, class_2338 pos, class_2350 face) {
        // Half of each of the face's three components is added to the vector made from pos, so the
        // hit point moves toward the clicked face.
        class_243 hit = class_243.method_24953(pos).method_1031(face.method_10148() * 0.5, face.method_10164() * 0.5, face.method_10165() * 0.5);
        return Play.use(who, pos, face, hit);
    }

    private boolean active(class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        // A missing or other block fails here and names the position, before the ACTIVE property
        // is read.
        assertTrue(state.method_27852(WelrotorDoorReborn.FORCEFIELD.get()), "no forcefield at " + pos);
        return state.method_11654(ForcefieldBlock.ACTIVE);
    }

    /** Every cell of x {@code x0..x1}, y 64, z 0..2 is a forcefield in the given ACTIVE state. */
    private void assertField(int x0, int x1, boolean expected) {
        for (class_2338 p : cells(new class_2338(x0, 64, 0), new class_2338(x1, 64, 2))) {
            assertEquals(expected, active(p), "at " + p);
        }
    }

    private static class_2487 data(class_1799 stack) {
        // Reads the stack's data component, with field_49302 as the fallback value, and returns it
        // as a compound.
        return stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
    }

    private static String bar(String key, Object... args) {
        // For example bar("forcefield_item.placed", 9) gives
        // "translation{key='item.malisisdoorreborn.forcefield_item.placed', args=[9]}", and no
        // arguments give "args=[]".
        return "translation{key='item.malisisdoorreborn." + key + "', args=" + java.util.Arrays.toString(args) + "}";
    }

    private static String lastBar(class_3222 who) {
        var messages = who.actionBarMessages();
        // "(none)" stands in for an empty list, so a comparison fails with readable text and not
        // an index error.
        return messages.isEmpty() ? "(none)" : messages.get(messages.size() - 1).toString();
    }
}
