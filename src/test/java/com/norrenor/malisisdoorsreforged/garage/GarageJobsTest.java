/*
 * Drives garage doors through player actions in a started game, namely placing, clicking,
 * powering, breaking and ticking in one overworld. It then reads block states, block entities,
 * sounds and drops back. Each test builds its scene with room, column or direct block writes
 * before acting. The at-based helpers read only cells on the z=0 plane, so every door column in
 * these scenes stands there. Sound and drop checks read the tail of the level's recorded lists, so
 * they depend on the step just before them being the one that added the entry.
 */
package com.norrenor.malisisdoorsreforged.garage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.norrenor.malisisdoorsreforged.Play;
import com.norrenor.malisisdoorsreforged.StartGame;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.GarageDoorBlock;
import com.norrenor.malisisdoorsreforged.content.GarageDoorBlockEntity;
import com.norrenor.malisisdoorsreforged.content.GarageDoorOpenProxyBlock;
import com.norrenor.malisisdoorsreforged.content.GaragePart;

import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** Garage door jobs, played through the host flows. */
@StartGame
class GarageJobsTest {
    /**
     * The world and player every test acts on, both read from Main for each test instance.
     */
    private final class_3218 level = Main.overworld;
    private final class_3222 player = Main.player;

    /** A stone floor at y=63, a stone block at (x, 68, 0) for each x; the player stands south, facing north. */
    private void room(int... ceilings) {
        // Writes use flag 3, so neighbours are updated and clients told. The floor spans x and z
        // from -4 to 4 at y=63.
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                level.method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
            }
        }
        for (int x : ceilings) {
            level.method_8652(new class_2338(x, 68, 0), class_2246.field_10340.method_9564(), 3);
        }
        // Puts the player two cells south of the door plane at z=0, near enough to reach the
        // columns.
        player.setPos(0.5, 64, 2.5);
        Play.face(player, class_2350.field_11043);
    }

    /** The player places a stack of garage doors under the ceiling at x: a column y=67..64. */
    private void column(int x) {
        // A click on the ceiling's underside builds the column downward from 67. It stops at 64
        // because the floor is at 63, so only four of the 16 items are needed.
        Play.place(player, garageDoors(16), new class_2338(x, 68, 0), class_2350.field_11033);
        // Empties the main hand so later clicks toggle doors instead of placing more.
        Play.hold(player, class_1799.field_8037);
    }

    private static class_1799 garageDoors(int count) {
        return new class_1799(WelrotorDoorReborn.GARAGE_DOOR_ITEM.get(), count);
    }

    private class_2680 at(int x, int y) {
        return level.method_8320(new class_2338(x, y, 0));
    }

    private boolean isDoor(int x, int y) {
        return at(x, y).method_27852(WelrotorDoorReborn.GARAGE_DOOR.get());
    }

    private GaragePart part(int x, int y) {
        return at(x, y).method_11654(GarageDoorBlock.PART);
    }

    private boolean open(int x, int y) {
        return at(x, y).method_11654(GarageDoorBlock.OPEN);
    }

    private GarageDoorBlockEntity entity(int x, int y) {
        return (GarageDoorBlockEntity) level.method_8321(new class_2338(x, y, 0));
    }

    private void click(int x, int y, int z) {
        Play.use(player, new class_2338(x, y, z));
    }

    /**
     * Counts only entries recorded through a registry holder whose value is the mod's garage
     * sound. Entries without a holder are skipped.
     */
    private long garageSounds() {
        return level.playedSounds().stream()
                .filter(s -> s.holder() != null && s.holder().comp_349() == WelrotorDoorReborn.GARAGE_DOOR_SOUND.get()).count();
    }

    private class_1937.PlayedSound lastSound() {
        // Fails on an empty list, so it is only called right after a step that plays a sound.
        return level.playedSounds().get(level.playedSounds().size() - 1);
    }

    /**
     * Checks that the last sound played at volume 0.5 at the centre of cell (x, y). For example,
     * x=0 and y=67 expect 0.5 and 67.5; z is not checked.
     */
    private void assertSound(class_3414 sound, int x, int y) {
        class_1937.PlayedSound s = lastSound();
        assertSame(sound, s.sound());
        assertEquals(x + 0.5, s.x());
        assertEquals(y + 0.5, s.y());
        assertEquals(0.5F, s.volume());
    }

    // ---- The jobs ----

    @Test
    void placingUnderAColumnExtendsItDownToTenSegments() {
        // There is no room() here: a single ceiling block at y=72 holds the column.
        level.method_8652(new class_2338(0, 72, 0), class_2246.field_10340.method_9564(), 3);
        player.setPos(0.5, 66, 1.5);
        Play.face(player, class_2350.field_11043);
        class_1799 four = garageDoors(4);
        // Four items fill 71 down to 68, one per segment, and empty the stack.
        Play.place(player, four, new class_2338(0, 72, 0), class_2350.field_11033);
        for (int y = 68; y <= 71; y++) {
            assertTrue(isDoor(0, y), "y=" + y);
            assertEquals(class_2350.field_11034, at(0, y).method_11654(GarageDoorBlock.FACING));
        }
        assertTrue(at(0, 67).method_26215(), "four items give four segments");
        assertTrue(four.method_7960());

        Play.face(player, class_2350.field_11034);
        class_1799 stack = garageDoors(16);
        // Clicking under the bottom segment extends the same column by six, 67 down to 62, giving
        // ten segments (62..71). That leaves 16 - 6 = 10 items.
        Play.place(player, stack, new class_2338(0, 68, 0), class_2350.field_11033);
        for (int y = 62; y <= 71; y++) {
            assertTrue(isDoor(0, y), "y=" + y);
            assertEquals(class_2350.field_11034, at(0, y).method_11654(GarageDoorBlock.FACING), "joins the column's facing");
            assertEquals(y == 71 ? GaragePart.TOP : GaragePart.BOTTOM, part(0, y), "y=" + y);
        }
        assertTrue(at(0, 61).method_26215(), "at most 10 high");
        assertEquals(10, stack.method_7947());

        // A click under the tenth segment neither adds a segment nor uses an item.
        Play.place(player, stack, new class_2338(0, 62, 0), class_2350.field_11033);
        assertTrue(at(0, 61).method_26215(), "a full column takes no more");
        assertEquals(10, stack.method_7947());

        // The tooltip is built from bare context and type instances. The test expects exactly two
        // lines, both rendering as the same key.
        List<class_2561> lines = stack.method_7950(new class_1792.class_9635() {}, player, new class_1836() {});
        assertEquals(List.of("malisisdoorreborn.garage.desc", "malisisdoorreborn.garage.desc"),
                lines.stream().map(class_2561::getString).toList());
    }

    @Test
    void aSegmentPlacedUnderARedstoneHeldOpenColumnStartsOpenAndPowered() {
        room(0);
        // Two items give segments at 67 and 66. The door is powered from beside its top, then
        // given 40 ticks to finish opening before a third segment is added at 65.
        Play.place(player, garageDoors(2), new class_2338(0, 68, 0), class_2350.field_11033);
        Play.power(new class_2338(-1, 67, 0));
        Play.tick(40);
        Play.place(player, garageDoors(1), new class_2338(0, 66, 0), class_2350.field_11033);
        assertTrue(isDoor(0, 65) && open(0, 65) && at(0, 65).method_11654(GarageDoorBlock.POWERED));
    }

    @Test
    void emptyHandsToggleEveryConnectedColumn() {
        room(0);
        column(0);
        // Holding garage doors, a click on a segment's side uses the item: a second column beside the first.
        Play.place(player, garageDoors(16), new class_2338(0, 66, 0), class_2350.field_11034);
        Play.hold(player, class_1799.field_8037);
        assertFalse(open(0, 67));
        for (int y = 64; y <= 66; y++) {
            assertTrue(isDoor(1, y));
        }

        // One empty-hand click opens both side-by-side columns. POWERED stays false because no
        // redstone took part.
        click(0, 65, 0);
        for (int y = 64; y <= 66; y++) {
            assertTrue(open(0, y) && open(1, y), "y=" + y);
            assertFalse(at(1, y).method_11654(GarageDoorBlock.POWERED));
        }
        assertTrue(open(0, 67));
        // The opening sound plays at the clicked group's column 0 top, y=67.
        assertSound(class_3417.field_14664, 0, 67);

        // Waiting 40 ticks lets the opening finish, so the next click closes instead of continuing
        // to open.
        Play.tick(40);
        click(1, 65, 0);
        for (int y = 64; y <= 66; y++) {
            assertFalse(open(0, y) || open(1, y), "y=" + y);
        }
        assertFalse(open(0, 67));
        // The closing sound plays at the top of column 1 (y=66), the column clicked this time.
        assertSound(class_3417.field_14541, 1, 66);
    }

    @Test
    void redstoneOpensAndClosesTheWholeGroup() {
        room(0, 1);
        column(0);
        column(1);
        // The cell at (-1,65,0) touches only column 0, so column 1 can open only by following its
        // group.
        class_2338 redstone = new class_2338(-1, 65, 0);
        Play.power(redstone);
        Play.tick(3);
        for (int y = 64; y <= 67; y++) {
            assertTrue(open(0, y) && open(1, y), "y=" + y);
            assertTrue(at(1, y).method_11654(GarageDoorBlock.POWERED));
        }
        // The whole group plays one opening sound, not one per column.
        assertEquals(1, garageSounds());

        // The opening is left to finish before power is removed.
        Play.tick(40);
        Play.unpower(redstone);
        Play.tick(3);
        for (int y = 64; y <= 67; y++) {
            assertFalse(open(0, y) || open(1, y), "y=" + y);
            assertFalse(at(1, y).method_11654(GarageDoorBlock.POWERED));
        }
        // Closing adds exactly one more sound.
        assertEquals(2, garageSounds());
    }

    @Test
    void theColumnTopAnimatesTenTicksAPanelAndSavesItsProgress() {
        room(0, 3);
        column(0);
        // Opens the column 64..67. The ceiling at x=3 is there for the later column(3).
        click(0, 65, 0);
        Play.tick(10);
        GarageDoorBlockEntity top = entity(0, 67);
        // After 10 of the 40 opening ticks, progress is 10/40 = 0.25. The bottom segment reports
        // the same value although its own saved Progress stays 0.
        assertEquals(0.25F, top.getProgress(0.0F), 1e-4);
        assertEquals(0.25F, entity(0, 64).getProgress(0.0F), 1e-4);
        assertEquals(0.0F, entity(0, 64).method_38244(level.method_30349()).method_10583("Progress"), "only the top runs");

        // The top's saved tag, carrying its id and a Progress of 0.25, is loaded into the closed
        // top of a fresh column at x=3.
        class_2487 saved = top.method_38244(level.method_30349());
        assertEquals("malisisdoorreborn:garage_door", saved.method_10558("id"));
        column(3);
        GarageDoorBlockEntity fresh = entity(3, 67);
        assertEquals(0.0F, fresh.getProgress(0.0F));
        fresh.method_58690(saved, level.method_30349());
        assertEquals(0.25F, fresh.getProgress(0.0F), 1e-4);

        // 10 + 29 = 39 ticks is one short of the 40 passed to isFullyOpen. The 40th tick completes
        // the opening, and saved Progress becomes exactly 1.
        Play.tick(29);
        assertFalse(top.isFullyOpen(40));
        Play.tick(1);
        assertTrue(top.isFullyOpen(40));
        assertEquals(1.0F, top.method_38244(level.method_30349()).method_10583("Progress"));
    }

    @Test
    void breakingASegmentRefreshesTheColumnAboveAndBelow() {
        room(0);
        column(0);
        // Removing 65 splits the column into 66..67 and a lone 64, and each keeps a TOP of its
        // own.
        Play.breakBlock(player, new class_2338(0, 65, 0));
        assertTrue(at(0, 65).method_26215());
        assertEquals(GaragePart.TOP, part(0, 67));
        assertEquals(GaragePart.BOTTOM, part(0, 66));
        assertEquals(GaragePart.TOP, part(0, 64));
        assertSame(WelrotorDoorReborn.GARAGE_DOOR_ITEM.get(), level.drops().get(level.drops().size() - 1).stack().method_7909());

        // With 67 gone, 66 becomes the top and the animation master.
        Play.breakBlock(player, new class_2338(0, 67, 0));
        assertEquals(GaragePart.TOP, part(0, 66));
        assertTrue(entity(0, 66).isAnimationMaster(level));
        // One item per broken segment, two in all.
        assertEquals(2, level.drops().size());
    }

    /** Proxy cells in front of the raised door at y=67 (as an earlier save, or activateOpenHitbox, leaves them). */
    private void proxies() {
        // Places proxies one to three cells west of x=0 at the top's height, facing west. Flag 2
        // sends the change to clients without neighbour updates, so placing them does not trigger
        // the stale-proxy cleanup.
        for (int depth = 1; depth <= 3; depth++) {
            level.method_8652(new class_2338(-depth, 67, 0), WelrotorDoorReborn.GARAGE_DOOR_OPEN_PROXY.get().method_9564()
                    .method_11657(GarageDoorOpenProxyBlock.field_11177, class_2350.field_11039), 2);
        }
    }

    private boolean isProxy(int x, int y, int z) {
        return level.method_8320(new class_2338(x, y, z)).method_27852(WelrotorDoorReborn.GARAGE_DOOR_OPEN_PROXY.get());
    }

    @Test
    void proxiesOfARaisedDoorStandForIt() {
        room(0);
        column(0);
        click(0, 65, 0);
        Play.tick(40);
        proxies();
        // A click on the middle proxy toggles the raised column as a click on a segment would.
        click(-2, 67, 0);
        for (int y = 64; y <= 67; y++) {
            assertFalse(open(0, y), "a click on a proxy closes the door, y=" + y);
        }
        assertSound(class_3417.field_14541, 0, 67);
        for (int x = -3; x <= -1; x++) {
            assertFalse(isProxy(x, 67, 0), "closing clears the proxies, x=" + x);
        }

        click(0, 65, 0);
        Play.tick(40);
        proxies();
        int drops = level.drops().size();
        // The proxy three cells out maps to 67 - 3 = 64. The single drop lands at the proxy's
        // position, not the segment's.
        Play.breakBlock(player, new class_2338(-3, 67, 0));
        assertFalse(isProxy(-3, 67, 0));
        assertTrue(at(0, 64).method_26215(), "the proxy three deep stands for the segment three below the top");
        assertTrue(isDoor(0, 65) && isDoor(0, 67));
        assertEquals(drops + 1, level.drops().size());
        assertEquals(new class_2338(-3, 67, 0), level.drops().get(drops).pos());
        assertSame(WelrotorDoorReborn.GARAGE_DOOR_ITEM.get(), level.drops().get(drops).stack().method_7909());

        // Stale proxies with no door behind them go once something next to them changes.
        level.method_8652(new class_2338(3, 64, 1), WelrotorDoorReborn.GARAGE_DOOR_OPEN_PROXY.get().method_9564(), 2);
        level.method_8652(new class_2338(3, 64, 2), WelrotorDoorReborn.GARAGE_DOOR_OPEN_PROXY.get().method_9564(), 2);
        assertTrue(isProxy(3, 64, 1) && isProxy(3, 64, 2));
        // Powering (3,64,3), next to only the z=2 proxy, is enough to remove both proxies.
        Play.power(new class_2338(3, 64, 3));
        assertFalse(isProxy(3, 64, 1) || isProxy(3, 64, 2));
    }

    @Test
    void breakingAMiddleSegmentThroughItsProxyLeavesNoProxyPastTheShorterColumn() {
        room(0);
        column(0);
        click(0, 65, 0);
        Play.tick(40);
        proxies();
        // The depth-2 proxy stands for 67 - 2 = 65. With 65 gone, the top's column is 66..67, only
        // two deep, so no proxy may remain at depth 3.
        Play.breakBlock(player, new class_2338(-2, 67, 0));
        assertTrue(at(0, 65).method_26215());
        assertFalse(isProxy(-3, 67, 0));
    }

    // ---- The rules they rest on ----

    @Test
    void columnRules_stackingKeepsTheFacingTenHighGapsBridgedCreativeFree() {
        level.method_8652(new class_2338(0, 63, 0), class_2246.field_10340.method_9564(), 3);
        player.setPos(0.5, 64, 2.5);
        Play.face(player, class_2350.field_11043);
        class_1799 stack = garageDoors(32);
        // The first segment goes on the stone at 63. Each loop click on the top of segment y then
        // adds y+1, with the player moved up to stay in reach.
        Play.place(player, stack, new class_2338(0, 63, 0), class_2350.field_11036);
        Play.face(player, class_2350.field_11039);
        for (int y = 64; y <= 73; y++) {
            player.setPos(0.5, y - 1, 1.5);
            Play.place(player, stack, new class_2338(0, y, 0), class_2350.field_11036);
        }
        for (int y = 64; y <= 73; y++) {
            assertEquals(class_2350.field_11034, at(0, y).method_11654(GarageDoorBlock.FACING), "the clicked segment's facing, y=" + y);
            assertEquals(y == 73 ? GaragePart.TOP : GaragePart.BOTTOM, part(0, y), "y=" + y);
        }
        // Clicks at 64..72 add 65..73 and the click at 73 is refused. That uses 1 + 9 = 10 items,
        // leaving 32 - 10 = 22.
        assertTrue(at(0, 74).method_26215(), "no eleventh segment on top");
        assertEquals(22, stack.method_7947());

        player.setPos(0.5, 67, 1.5);
        // Breaking 70 and then 68 leaves 64..67, 69 and 71..73. One click on 67 fills 68 and also
        // bridges 70, using two items (22 - 2 = 20).
        Play.breakBlock(player, new class_2338(0, 70, 0));
        Play.breakBlock(player, new class_2338(0, 68, 0));
        assertEquals(GaragePart.TOP, part(0, 67));
        Play.place(player, stack, new class_2338(0, 67, 0), class_2350.field_11036);
        for (int y = 64; y <= 73; y++) {
            assertEquals(y == 73 ? GaragePart.TOP : GaragePart.BOTTOM, part(0, y), "the gap at 70 is bridged too, y=" + y);
        }
        assertEquals(20, stack.method_7947());

        level.method_8652(new class_2338(3, 74, 0), class_2246.field_10340.method_9564(), 3);
        // In creative mode, one item under the stone at (3,74,0) fills ten cells, 73 down to 64,
        // and the stack keeps its count.
        player.method_31549().field_7477 = true;
        player.setPos(3.5, 68, 1.5);
        class_1799 one = garageDoors(1);
        Play.place(player, one, new class_2338(3, 74, 0), class_2350.field_11033);
        assertTrue(isDoor(3, 64) && !isDoor(3, 63), "creative fills ten");
        assertEquals(1, one.method_7947());
    }

    @Test
    void groupToggling_sameFacingOnlyOpensUnlessEveryColumnIsFullyOpen() {
        // Ceilings are set for four columns. Column -1 is placed while facing east and gets a
        // south facing; columns 0 and 1 are placed facing north and get east.
        room(-1, 0, 1, 2);
        Play.face(player, class_2350.field_11034);
        column(-1);
        Play.face(player, class_2350.field_11043);
        column(0);
        column(1);
        assertEquals(class_2350.field_11035, at(-1, 67).method_11654(GarageDoorBlock.FACING));

        // A click on column 0 opens 0 and 1, which share a facing, and leaves -1 shut.
        click(0, 65, 0);
        assertTrue(open(0, 65) && open(1, 65));
        assertFalse(open(-1, 65), "another facing is another group");
        // Five ticks in, the group is still opening, so a second click keeps it opening.
        Play.tick(5);
        click(1, 65, 0);
        assertTrue(open(0, 67) && open(1, 67), "a click while opening keeps it opening");

        Play.tick(40);
        // A new closed column 2 joins the group. Since not every column is fully open, the next
        // click opens the group rather than closing it.
        column(2);
        assertFalse(open(2, 65));
        click(0, 65, 0);
        assertTrue(open(0, 65) && open(1, 65) && open(2, 65), "one closed column: the group opens");

        Play.tick(40);
        // With an item in the off hand, the empty-hand click toggles nothing, so 0 and 2 stay
        // open.
        player.method_6122(class_1268.field_5810, new class_1799(class_1802.field_8725));
        click(0, 65, 0);
        assertTrue(open(0, 65) && open(2, 65), "something in the off hand: no toggle");
    }

    @Test
    void redstone_closesOnlyWhatItOpened() {
        room(0, 1);
        column(0);
        // Opens column 0 by hand. Column 1 is then added facing south, making it another group;
        // its placement only sends column 0 an unpowered update.
        click(0, 65, 0);
        Play.face(player, class_2350.field_11034);
        column(1);
        assertEquals(class_2350.field_11035, at(1, 65).method_11654(GarageDoorBlock.FACING));
        assertTrue(open(0, 65) && open(0, 67), "an unpowered update leaves a hand-opened door open");

        class_2338 redstone = new class_2338(-1, 65, 0);
        // Power sets POWERED but plays no sound, because the door was already open.
        Play.power(redstone);
        Play.tick(40);
        assertTrue(at(0, 67).method_11654(GarageDoorBlock.POWERED));
        assertEquals(0, garageSounds(), "it was open already");
        // Removing power now closes column 0 within two ticks, while column 1 stays shut.
        Play.unpower(redstone);
        Play.tick(2);
        assertFalse(open(0, 65) || open(0, 67), "now redstone owns it");
        assertEquals(1, garageSounds());
        assertFalse(open(1, 65));
    }
}
