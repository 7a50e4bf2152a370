/*
 * Exercises vanishing frames and the copier on the server: painting a facade by clicking with a
 * block, redstone vanishing across touching frames, drops on breaking, copying and pasting with
 * payment, and the reach of one recalculation. Most tests start with room, then place frames
 * through frame, which sets player.method_31549().field_7477 only for the placement itself.
 * Results are read through the frame block entity's facade, the VANISHED property, shapes,
 * recorded sounds and drops, and the copier stack's custom data tag. The last test builds its own
 * 4200-block line and skips room.
 */
package com.norrenor.malisisdoorsreforged.vanishing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.norrenor.malisisdoorsreforged.Play;
import com.norrenor.malisisdoorsreforged.StartGame;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.VanishingCopierItemData;
import com.norrenor.malisisdoorsreforged.content.VanishingFrameBlock;
import com.norrenor.malisisdoorsreforged.content.VanishingFrameBlockEntity;
import com.norrenor.malisisdoorsreforged.menu.VanishingCopierMenu;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1935;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3726;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** Vanishing frames and the copier on the server: painting, redstone, breaking, copying and pasting. */
@StartGame
class VanishingJobsTest {
    /**
     * Both are read when the test instance is built, so they must already be set on Main by then.
     */
    private final class_3218 level = Main.overworld;
    private final class_3222 player = Main.player;

    /** Stone floor at y=63 for x -3..6, z -3..3; the player stands at (0.5, 64, 3.5) facing north, in survival. */
    private void room() {
        // Covers x -3 to 6 and z -3 to 3, 70 stone blocks at y 63.
        for (int x = -3; x <= 6; x++) {
            for (int z = -3; z <= 3; z++) {
                level.method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
            }
        }
        player.setPos(0.5, 64, 3.5);
        Play.face(player, class_2350.field_11043);
    }

    /** Places a frame from {@code item} on the floor at (x, 64, z), in creative, and gives back survival. */
    private class_2338 frame(class_1935 item, int x, int z) {
        class_2338 pos = new class_2338(x, 64, z);
        // The flag is true only around the placement and set back to false afterwards, so the
        // test's own clicks run with it false unless a test sets it again.
        player.method_31549().field_7477 = true;
        Play.place(player, item, pos.method_10074(), class_2350.field_11036);
        player.method_31549().field_7477 = false;
        assertTrue(level.method_8320(pos).method_26204() instanceof VanishingFrameBlock);
        return pos;
    }

    private VanishingFrameBlockEntity be(class_2338 pos) {
        return (VanishingFrameBlockEntity) level.method_8321(pos);
    }

    private class_2680 facade(class_2338 pos) {
        return be(pos).getFacade();
    }

    private boolean vanished(class_2338 pos) {
        return level.method_8320(pos).method_11654(VanishingFrameBlock.VANISHED);
    }

    private static class_2680 example() {
        return WelrotorDoorReborn.EXAMPLE_BLOCK.get().method_9564();
    }

    private static class_1799 examples(int n) {
        return new class_1799(WelrotorDoorReborn.EXAMPLE_BLOCK_ITEM.get(), n);
    }

    /** The copier's own tag inside the stack's custom data. */
    private static class_2487 copierTag(class_1799 copier) {
        // Reads the custom data component, falling back to field_49302 when the stack lacks one,
        // and takes the compound stored under VanishingCopierItemData.ROOT.
        return copier.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461().method_10562(VanishingCopierItemData.ROOT);
    }

    private List<class_1937.PlayedSound> sounds(class_3414 sound) {
        // Matches sounds by identity and counts every recorded play of that sound in the level,
        // with no position filter.
        return level.playedSounds().stream().filter(s -> s.sound() == sound).toList();
    }

    private void sneakUse(class_2338 pos) {
        // The shift key is held only for this one use and released straight after.
        player.setShiftKeyDown(true);
        Play.use(player, pos);
        player.setShiftKeyDown(false);
    }

    @Test
    void clickingAFrameWithABlockPaintsItsFacade() {
        room();
        class_2338 pos = frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), 0, 0);
        // Play.hold returns the held stack, so its count can be checked after the click: 3 before,
        // 2 after painting.
        class_1799 blocks = Play.hold(player, examples(3));
        Play.use(player, pos);
        assertSame(example(), facade(pos));
        assertEquals(2, blocks.method_7947());
        // The last recorded sound must be the one reached from the example state through
        // method_26231 and method_10598.
        assertSame(example().method_26231().method_10598(), level.playedSounds().get(level.playedSounds().size() - 1).sound());

        int drops = level.drops().size();
        // Repainting with field_8793 items changes the facade to field_10002's default state,
        // takes one item (2 to 1), and drops the old facade as one example block item.
        class_1799 redstone = Play.hold(player, new class_1799(class_1802.field_8793, 2));
        Play.use(player, pos);
        assertSame(class_2246.field_10002.method_9564(), facade(pos));
        assertEquals(1, redstone.method_7947());
        assertEquals(drops + 1, level.drops().size());
        assertSame(WelrotorDoorReborn.EXAMPLE_BLOCK_ITEM.get(), level.drops().get(drops).stack().method_7909());

        // With field_7477 set, painting back to the example leaves the held count at 1.
        player.method_31549().field_7477 = true;
        class_1799 kept = Play.hold(player, examples(1));
        Play.use(player, pos);
        assertSame(example(), facade(pos));
        assertEquals(1, kept.method_7947());
    }

    @Test
    void poweringAFrameMakesItsNetworkVanishUntilThePowerGoes() {
        room();
        // Frames at (0,0), (1,0), (2,0) and (2,-1) touch in a chain across three materials. The
        // frame at x 4 is cut off by the gap at x 3.
        List<class_2338> network = List.of(frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), 0, 0),
                frame(WelrotorDoorReborn.VANISHING_BLOCK_IRON_ITEM.get(), 1, 0),
                frame(WelrotorDoorReborn.VANISHING_BLOCK_GOLD_ITEM.get(), 2, 0),
                frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), 2, -1));
        class_2338 apart = frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), 4, 0);
        // Sits beside the frame at x 0, the first link of the chain.
        class_2338 redstone = new class_2338(-1, 64, 0);

        Play.power(redstone);
        // One tick after power, every network frame is VANISHED with both shapes empty, its pulse
        // time equals the current game time, and exactly four activate sounds are recorded, one
        // per frame.
        Play.tick(1);
        for (class_2338 pos : network) {
            assertTrue(vanished(pos), pos.toString());
            class_2680 state = level.method_8320(pos);
            assertTrue(state.method_26172(level, pos, class_3726.method_16194()).method_1110());
            assertTrue(state.method_26194(level, pos, class_3726.method_16194()).method_1110());
            assertEquals(level.method_8510(), be(pos).getVanishAnimPulseGameTime());
        }
        assertFalse(vanished(apart));
        assertFalse(level.method_8320(apart).method_26172(level, apart, class_3726.method_16194()).method_1110());
        assertEquals(4, sounds(WelrotorDoorReborn.VANISHING_FRAME_ACTIVATE.get()).size());

        Play.unpower(redstone);
        Play.tick(1);
        for (class_2338 pos : network) {
            assertFalse(vanished(pos), pos.toString());
            assertFalse(level.method_8320(pos).method_26194(level, pos, class_3726.method_16194()).method_1110());
        }
        List<class_1937.PlayedSound> back = sounds(WelrotorDoorReborn.VANISHING_FRAME_DEACTIVATE.get());
        assertEquals(4, back.size());
        // The first deactivate sound is played at pitch 0.92.
        assertEquals(0.92F, back.get(0).pitch());
    }

    @Test
    void breakingAFrameDropsItsFacadeToo() {
        room();
        class_2338 pos = frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), 0, 0);
        Play.hold(player, examples(1));
        Play.use(player, pos);
        // Breaking with an empty hand adds two drops, the facade's item first and then the frame
        // item.
        int drops = level.drops().size();
        Play.hold(player, class_1799.field_8037);
        Play.breakBlock(player, pos);
        assertTrue(level.method_8320(pos).method_26215());
        List<class_1937.Drop> dropped = level.drops().subList(drops, level.drops().size());
        assertEquals(2, dropped.size());
        assertSame(WelrotorDoorReborn.EXAMPLE_BLOCK_ITEM.get(), dropped.get(0).stack().method_7909());
        assertSame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), dropped.get(1).stack().method_7909());
    }

    @Test
    void pastesTakeFromTheInventoryOrTheTemplateSlotAreFreeInCreativeAndClearAnUnpaidTemplate() {
        room();
        class_2338 from = frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), 0, 0);
        class_2338 inventoryPaid = frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), -2, 0);
        class_2338 creative = frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), -1, 0);
        class_2338 slotPaid = frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), 1, 0);
        class_2338 unpaid = frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), 2, 0);
        class_2338 afterwards = frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), 3, 0);
        Play.hold(player, examples(1));
        // The frame at x 0 is painted, then clicked with the copier held, which gives the source
        // for the later pastes.
        Play.use(player, from);
        class_1799 copier = Play.hold(player, new class_1799(WelrotorDoorReborn.VANISHING_COPIER.get()));
        Play.use(player, from);
        // Inventory slot 5 holds three example blocks used as payment.
        player.method_31548().method_5447(5, examples(3));

        // The first paste takes one from slot 5 (3 to 2); pasting again onto the same facade
        // leaves 2, so an unchanged facade costs nothing.
        sneakUse(inventoryPaid);
        assertSame(example(), facade(inventoryPaid));
        assertEquals(2, player.method_31548().method_5438(5).method_7947());
        sneakUse(inventoryPaid);
        assertEquals(2, player.method_31548().method_5438(5).method_7947());

        // With field_7477 set, the paste onto creative is free and slot 5 stays at 2.
        player.method_31549().field_7477 = true;
        sneakUse(creative);
        player.method_31549().field_7477 = false;
        assertSame(example(), facade(creative));
        assertEquals(2, player.method_31548().method_5438(5).method_7947());

        // Using the copier in the air opens its menu, whose SLOT_FACADE holds one item. While it
        // is open, the paste empties that slot and slot 5 stays at 2, so payment comes from the
        // slot first.
        Play.useInAir(player);
        VanishingCopierMenu menu = (VanishingCopierMenu) player.field_7512;
        assertEquals(1, menu.method_7611(VanishingCopierMenu.SLOT_FACADE).method_7677().method_7947());
        sneakUse(slotPaid);
        assertSame(example(), facade(slotPaid));
        assertTrue(menu.method_7611(VanishingCopierMenu.SLOT_FACADE).method_7677().method_7960());
        assertEquals(2, player.method_31548().method_5438(5).method_7947());
        player.field_13987.handleContainerClose(menu.field_7763);

        // After copying again and emptying slot 5, nothing can pay. The paste leaves the facade
        // empty and removes the "f" key from the copier tag, so the next paste also sets nothing.
        Play.use(player, from);
        player.method_31548().method_5447(5, class_1799.field_8037);
        sneakUse(unpaid);
        assertTrue(facade(unpaid).method_26215());
        assertFalse(copierTag(copier).method_10545("f"));
        sneakUse(afterwards);
        assertTrue(facade(afterwards).method_26215());
    }

    @Test
    void framesAndMixedBlocksNeverBecomeAFacadeAndTheSameFacadeCostsNothing() {
        room();
        class_2338 pos = frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), 0, 0);
        // Frame items and MIXED_BLOCK items are both refused as paint: the facade stays empty.
        Play.hold(player, new class_1799(WelrotorDoorReborn.VANISHING_BLOCK_IRON_ITEM.get(), 2));
        Play.use(player, pos);
        Play.hold(player, new class_1799(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get(), 2));
        Play.use(player, pos);
        assertTrue(facade(pos).method_26215());

        class_1799 blocks = Play.hold(player, examples(2));
        Play.use(player, pos);
        int drops = level.drops().size();
        // A second click with the same facade neither takes a block (count stays 1 after 2 to 1)
        // nor adds a drop.
        Play.use(player, pos);
        assertEquals(1, blocks.method_7947());
        assertEquals(drops, level.drops().size());

        class_1799 copier = Play.hold(player, new class_1799(WelrotorDoorReborn.VANISHING_COPIER.get()));
        player.method_31548().method_5447(1, new class_1799(WelrotorDoorReborn.VANISHING_BLOCK_IRON_ITEM.get(), 2));
        player.method_31548().method_5447(2, new class_1799(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get(), 2));
        Play.useInAir(player);
        int id = player.field_7512.field_7763;
        // The clicks pick up from menu slot 29, click SLOT_FACADE, click slot 29 again, then use
        // type field_7794 on slot 30. Afterwards the facade slot is empty, inventory slots 1 and 2
        // still hold 2 each, and the copier tag lacks "f".
        player.field_13987.handleContainerClick(id, 29, 0, class_1713.field_7790);
        player.field_13987.handleContainerClick(id, VanishingCopierMenu.SLOT_FACADE, 0, class_1713.field_7790);
        player.field_13987.handleContainerClick(id, 29, 0, class_1713.field_7790);
        player.field_13987.handleContainerClick(id, 30, 0, class_1713.field_7794);
        assertTrue(player.field_7512.method_7611(VanishingCopierMenu.SLOT_FACADE).method_7677().method_7960());
        assertEquals(2, player.method_31548().method_5438(1).method_7947());
        assertEquals(2, player.method_31548().method_5438(2).method_7947());
        assertFalse(copierTag(copier).method_10545("f"));
    }

    /**
     * A line of 4200 wood frames powered at one end: the recalculation that the power starts stops at the cap, and
     * the frames it changes queue no other, so the line stays so on the next ticks.
     */
    @Test
    void oneRecalculationReachesNoFurtherThanTheCapAndQueuesNoOther() {
        // Stone below x -1 gives the powering block something to stand on.
        level.method_8652(new class_2338(-1, 63, 0), class_2246.field_10340.method_9564(), 3);
        class_2680 wood = WelrotorDoorReborn.VANISHING_BLOCK_WOOD.get().method_9564();
        for (int x = 0; x < 4200; x++) {
            // Frames are set directly with flag 2, not placed through frame, so the line exists
            // before any power arrives.
            level.method_8652(new class_2338(x, 64, 0), wood, 2);
        }
        // Power at x -1 is next to the frame at x 0, one end of the line.
        Play.power(new class_2338(-1, 64, 0));
        // Two ticks are checked: x 4095 is vanished on both and every frame from 4097 to 4199 is
        // not, so the second tick has not carried the change further.
        for (int tick = 1; tick <= 2; tick++) {
            Play.tick(1);
            assertTrue(vanished(new class_2338(4095, 64, 0)), "tick " + tick);
            for (int x = 4097; x < 4200; x++) {
                assertFalse(vanished(new class_2338(x, 64, 0)), "tick " + tick + ", x=" + x);
            }
        }
    }
}
