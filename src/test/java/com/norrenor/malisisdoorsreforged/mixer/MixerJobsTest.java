/*
 * Drives the block mixer through its menu as a player would: placing it, opening it with an empty
 * hand, shift-clicking hotbar stacks into the inputs, ticking, and reading the block entity's
 * slots. It then places, uses, breaks and pushes the resulting mixed blocks to check their facing,
 * stored state pairs, simple-rendering flag, redstone output and behaviour under a piston.
 * standSouth lays the floor and resets the shared Main.player, so it must run first in each test.
 * openMixer places the mixer only when its spot is air, so mix can be called repeatedly. mix runs
 * a whole cycle and returns what lands at inventory index 8. Menu slots follow the numbering given
 * on click (inputs 0 and 1, output 2, hotbar i at 30 + i).
 */
package com.norrenor.malisisdoorsreforged.mixer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.norrenor.malisisdoorsreforged.Play;
import com.norrenor.malisisdoorsreforged.StartGame;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.BlockMixerBlockEntity;
import com.norrenor.malisisdoorsreforged.content.MixedBlock;
import com.norrenor.malisisdoorsreforged.content.MixedBlockBlockEntity;
import com.norrenor.malisisdoorsreforged.content.MixedBlockMixData;

import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1935;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** The block mixer and mixed block jobs done as a player does them, and their rules. */
@StartGame
class MixerJobsTest {
    /**
     * The mixer stands two blocks from SPOT, where mixed blocks are placed, with the player at z
     * 2.5 facing both.
     */
    private static final class_2338 MIXER = new class_2338(0, 64, -2);
    private static final class_2338 SPOT = new class_2338(0, 64, 0);

    @Test
    void twoMixableItemsInTheInputsGiveOneMixedBlockEveryHundredTicks() {
        class_3222 player = standSouth();
        BlockMixerBlockEntity mixer = openMixer(player);
        // Two of each input are enough for exactly two mixing cycles.
        load(player, new class_1799(class_1802.field_8793, 2), new class_1799(WelrotorDoorReborn.EXAMPLE_BLOCK_ITEM.get(), 2));
        // A cycle finishes on its hundredth tick: after 99 the output is still empty.
        Play.tick(99);
        assertTrue(mixer.getItems().get(BlockMixerBlockEntity.SLOT_OUTPUT).method_7960());
        Play.tick(1);
        class_1799 out = mixer.getItems().get(BlockMixerBlockEntity.SLOT_OUTPUT);
        assertSame(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get(), out.method_7909());
        assertEquals(1, out.method_7947());
        // The pair keeps input order: the first input's block comes first, the second input's
        // block second.
        assertStates(class_2246.field_10002, WelrotorDoorReborn.EXAMPLE_BLOCK.get(), MixedBlockMixData.readStatesFromItem(out));
        // Each cycle takes one item from each input, so 2 becomes 1.
        assertEquals(List.of(1, 1), List.of(mixer.getItems().get(0).method_7947(), mixer.getItems().get(1).method_7947()));
        Play.tick(100);
        // out is the stack read after the first cycle; its count rising to 2 shows the second
        // result was added to that same stack.
        assertEquals(2, out.method_7947());
        assertTrue(mixer.getItems().get(0).method_7960() && mixer.getItems().get(1).method_7960());
    }

    @Test
    void breakingTheMixerDropsItsContents() {
        class_3222 player = standSouth();
        openMixer(player);
        // One cycle on 3 and 2 inputs leaves 2 and 1 plus one mixed item, the counts expected in
        // the drops below.
        load(player, new class_1799(class_1802.field_8793, 3), new class_1799(class_1802.field_8634, 2));
        Play.tick(100);
        // Closes the open menu first, so the break happens with no menu attached.
        player.field_13987.handleContainerClose(player.field_7512.field_7763);
        int drops = level().drops().size();
        Play.breakBlock(player, MIXER);
        assertTrue(level().method_8320(MIXER).method_26215());
        List<class_1799> dropped = level().drops().subList(drops, level().drops().size()).stream().map(d -> d.stack()).toList();
        // Drops come in slot order: first input, second input, then output.
        assertEquals(List.of(class_1802.field_8793, class_1802.field_8634, WelrotorDoorReborn.MIXED_BLOCK_ITEM.get()),
                dropped.stream().map(class_1799::method_7909).toList());
        assertEquals(List.of(2, 1, 1), dropped.stream().map(class_1799::method_7947).toList());
    }

    @Test
    void aPlacedMixedBlockFacesThePlayerAndHoldsBothStatesOfItsItem() {
        class_3222 player = standSouth();
        class_1799 mixed = mix(player, class_1802.field_8793, class_1802.field_8634);
        Play.place(player, mixed, SPOT.method_10074(), class_2350.field_11036);
        // Placed by a player facing field_11043, the mixed block takes FACING field_11035.
        assertEquals(class_2350.field_11035, level().method_8320(SPOT).method_11654(MixedBlock.FACING));
        MixedBlockBlockEntity be = (MixedBlockBlockEntity) level().method_8321(SPOT);
        assertStates(class_2246.field_10002, class_2246.field_10316, new MixedBlockMixData.PairStates(be.getMixedFirst(), be.getMixedSecond()));
        // Simple rendering is off for a freshly mixed and placed block.
        assertFalse(be.isSimpleRendering());
    }

    @Test
    void aSneakClickWithAnEmptyHandTogglesSimpleRendering() {
        class_3222 player = standSouth();
        Play.place(player, mix(player, class_1802.field_8793, class_1802.field_8634), SPOT.method_10074(), class_2350.field_11036);
        MixedBlockBlockEntity be = (MixedBlockBlockEntity) level().method_8321(SPOT);
        Play.hold(player, class_1799.field_8037);
        // Without sneaking, use with an empty hand leaves the flag unchanged.
        Play.use(player, SPOT);
        assertFalse(be.isSimpleRendering());
        player.setShiftKeyDown(true);
        Play.use(player, SPOT);
        // While sneaking, each use flips the flag and reports the new state on the action bar.
        assertTrue(be.isSimpleRendering());
        assertEquals("message.malisisdoorreborn.mixed_simple_on", lastActionBar(player));
        Play.use(player, SPOT);
        assertFalse(be.isSimpleRendering());
        assertEquals("message.malisisdoorreborn.mixed_simple_off", lastActionBar(player));
    }

    @Test
    void breakingAMixedBlockDropsTheItemWithBothStates() {
        class_3222 player = standSouth();
        Play.place(player, mix(player, class_1802.field_8793, class_1802.field_8634), SPOT.method_10074(), class_2350.field_11036);
        player.setShiftKeyDown(true);
        Play.hold(player, class_1799.field_8037);
        // Turns simple rendering on before breaking, so the drop below must carry true.
        Play.use(player, SPOT);
        int drops = level().drops().size();
        Play.breakBlock(player, SPOT);
        assertEquals(drops + 1, level().drops().size());
        class_1799 drop = level().drops().get(drops).stack();
        assertSame(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get(), drop.method_7909());
        assertStates(class_2246.field_10002, class_2246.field_10316, MixedBlockMixData.readStatesFromItem(drop));
        assertTrue(MixedBlockMixData.readSimpleRenderingFromItem(drop));
    }

    @Test
    void aMixedBlockGivesTheStrongerSignalOfItsStates() {
        class_3222 player = standSouth();
        // Each of the two positions gets a field_8691 door: one beside SPOT to receive the signal,
        // the other three blocks away as a control.
        class_2338 door = SPOT.method_10078(), quiet = SPOT.method_10069(-3, 0, 0);
        Play.place(player, class_1802.field_8691, door.method_10074(), class_2350.field_11036);
        Play.place(player, class_1802.field_8691, quiet.method_10074(), class_2350.field_11036);
        Play.place(player, mix(player, class_1802.field_8634, class_1802.field_8793), SPOT.method_10074(), class_2350.field_11036);
        // The pair here has field_8793 second, yet the block still gives a signal of 15 toward
        // field_11034, the stronger of its two states.
        assertEquals(15, level().method_49808(SPOT, class_2350.field_11034));
        assertTrue(level().method_8320(door).method_11654(class_2323.field_10940));
        // The door beside it ends up with both field_10940 and field_10945 set.
        assertTrue(level().method_8320(door).method_11654(class_2323.field_10945));

        class_2338 other = quiet.method_10078();
        Play.place(player, mix(player, class_1802.field_8634, class_1802.field_8705), other.method_10074(), class_2350.field_11036);
        // A pair without field_8793 gives 0, and the control door beside it stays unset.
        assertEquals(0, level().method_49808(other, class_2350.field_11034));
        assertFalse(level().method_8320(quiet).method_11654(class_2323.field_10940));
    }

    @Test
    void aMixedRedstoneBlockPushedNextToADoorOpensItWhenItsStatesReturnAndClosesItWhenPulledBack() {
        class_3222 player = standSouth();
        // The piston sits on one side of SPOT; the door sits beside the spot the mixed block is
        // pushed into, not beside SPOT itself.
        class_2338 piston = SPOT.method_10067(), door = SPOT.method_10078().method_10095();
        Play.place(player, class_1802.field_8691, door.method_10074(), class_2350.field_11036);
        // The player's facing at placement sets the piston's direction, so it is turned for the
        // piston and back afterwards.
        Play.face(player, class_2350.field_11039);
        Play.place(player, class_1802.field_8105, piston.method_10074(), class_2350.field_11036);
        Play.face(player, class_2350.field_11043);
        Play.place(player, mix(player, class_1802.field_8793, class_1802.field_8634), SPOT.method_10074(), class_2350.field_11036);

        Play.power(piston.method_10067());
        // Three ticks is when pushed states return, per the timing test below.
        Play.tick(3);
        assertTrue(level().method_8320(door).method_11654(class_2323.field_10940));
        Play.unpower(piston.method_10067());
        // Asserted right after unpowering, with no ticks in between.
        assertFalse(level().method_8320(door).method_11654(class_2323.field_10940));
    }

    // ---- Rules ----

    @Test
    void theInputsTakeBlocksDrawnAsModelsTheTagPearlsAndBucketsButNotMixedBlocks() {
        class_3222 player = standSouth();
        class_1799 mixed = mix(player, class_1802.field_8793, class_1802.field_8634);
        BlockMixerBlockEntity mixer = openMixer(player);
        for (class_1935 item : List.of(class_1802.field_8793, WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), class_1802.field_8634,
                class_1802.field_8705, class_1802.field_8187, WelrotorDoorReborn.BIG_DOOR_SPRUCE_3X3_ITEM.get())) {
            // The item's string is the failure message, naming which item was refused.
            assertTrue(offer(player, mixer, new class_1799(item)), item.toString());
        }
        for (class_1799 refused : List.of(new class_1799(class_1802.field_8725), new class_1799(WelrotorDoorReborn.BIG_DOOR_OAK_3X3_ITEM.get()), mixed)) {
            String name = refused.method_7909().toString();
            // A mixed item is refused as an input like the other two stacks in this list.
            assertFalse(offer(player, mixer, refused), name);
        }
        load(player, new class_1799(class_1802.field_8705), new class_1799(class_1802.field_8187));
        Play.tick(100);
        // The accepted pair also mixes: field_8705 and field_8187 become states of field_10382 and
        // field_10164.
        assertStates(class_2246.field_10382, class_2246.field_10164,
                MixedBlockMixData.readStatesFromItem(mixer.getItems().get(BlockMixerBlockEntity.SLOT_OUTPUT)));
    }

    @Test
    void theTimerRestartsWhenAnInputGoesAndMixingWaitsForAMatchingOutputAndTwoDifferentStates() {
        class_3222 player = standSouth();
        BlockMixerBlockEntity mixer = openMixer(player);
        load(player, new class_1799(class_1802.field_8793, 3), new class_1799(class_1802.field_8634, 3));
        Play.tick(50);
        // method_17390(0) exposes the mixing timer, 50 after 50 ticks.
        assertEquals(50, mixer.method_17390(0));
        click(player, 1);
        Play.tick(1);
        // Taking the second input out resets the timer to 0 by the next tick.
        assertEquals(0, mixer.method_17390(0));
        // Menu slot 38 is hotbar index 8 under the 30 + i mapping; the test expects the removed
        // stack there and shift-clicks it back.
        click(player, 38);
        Play.tick(100);
        // With the inputs refilled, a full 100 ticks produce exactly one output.
        assertEquals(1, mixer.getItems().get(BlockMixerBlockEntity.SLOT_OUTPUT).method_7947());

        click(player, 1);
        player.method_31548().method_5447(0, new class_1799(class_1802.field_8705));
        // The second input is swapped for field_8705, giving a different mix from the one already
        // in the output.
        click(player, 30);
        Play.tick(150);
        assertEquals(0, mixer.method_17390(0));
        // Mixing waits: the timer stays 0 and the output stays at one item, since the new result
        // would not match it.
        assertEquals(1, mixer.getItems().get(BlockMixerBlockEntity.SLOT_OUTPUT).method_7947());

        for (int slot = 0; slot < 3; slot++) {
            // Shift-clicking slots 0 to 2 empties both inputs and the output before the last case.
            click(player, slot);
        }
        player.method_31548().method_5447(0, new class_1799(class_1802.field_8634, 2));
        int id = player.field_7512.field_7763;
        player.field_13987.handleContainerClick(id, 30, 0, class_1713.field_7790);
        player.field_13987.handleContainerClick(id, 0, 1, class_1713.field_7790);
        // These field_7790 clicks, with button 0 on hotbar slot 30 and then button 1 on each
        // input, leave one field_8634 in each input, as checked below.
        player.field_13987.handleContainerClick(id, 1, 1, class_1713.field_7790);
        Play.tick(150);
        assertEquals(0, mixer.method_17390(0));
        assertEquals(List.of(1, 1), List.of(mixer.getItems().get(0).method_7947(), mixer.getItems().get(1).method_7947()));
        // Two identical states never mix, even after 150 ticks.
        assertTrue(mixer.getItems().get(BlockMixerBlockEntity.SLOT_OUTPUT).method_7960());
    }

    @Test
    void pushedStatesReturnAfterThreeTicksPulledAfterFiveForEveryBlockOfTheLine() {
        class_3222 player = standSouth();
        class_2338 piston = SPOT.method_10067(), second = SPOT.method_10078();
        Play.face(player, class_2350.field_11039);
        Play.place(player, class_1802.field_8105, piston.method_10074(), class_2350.field_11036);
        Play.face(player, class_2350.field_11043);
        Play.place(player, mix(player, class_1802.field_8793, class_1802.field_8634), SPOT.method_10074(), class_2350.field_11036);
        Play.place(player, mix(player, class_1802.field_8705, class_1802.field_8187), second.method_10074(), class_2350.field_11036);

        Play.power(piston.method_10067());
        Play.tick(2);
        // For the first two ticks after the push, the block now at second reports the pair
        // field_10340 and field_10445 instead of its own.
        assertStates(class_2246.field_10340, class_2246.field_10445, states(second));
        Play.tick(1);
        // On the third tick the pushed block's own states are back.
        assertStates(class_2246.field_10002, class_2246.field_10316, states(second));
        // The block pushed one further along the line likewise has its own pair back.
        assertStates(class_2246.field_10382, class_2246.field_10164, states(second.method_10078()));
        Play.unpower(piston.method_10067());
        Play.tick(4);
        // When pulled back, the interim pair stays for four ticks at SPOT.
        assertStates(class_2246.field_10340, class_2246.field_10445, states(SPOT));
        Play.tick(1);
        // On the fifth tick the pulled block's states return.
        assertStates(class_2246.field_10002, class_2246.field_10316, states(SPOT));
        // The second block of the line is not pulled and keeps its place and states.
        assertStates(class_2246.field_10382, class_2246.field_10164, states(second.method_10078()));
    }

    // ---- Helpers ----

    private static class_3218 level() {
        return Main.overworld;
    }

    private static class_3222 standSouth() {
        // A 9 by 7 floor of field_10340 at y 63, large enough for the mixer, SPOT and the pieces
        // placed beside them.
        for (int x = -4; x <= 4; x++) {
            for (int z = -3; z <= 3; z++) {
                level().method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
            }
        }
        class_3222 player = Main.player;
        player.setPos(0.5, 64, 2.5);
        Play.face(player, class_2350.field_11043);
        return player;
    }

    /** Places the mixer (once) and opens its menu with an empty hand. */
    private static BlockMixerBlockEntity openMixer(class_3222 player) {
        // Places the mixer only while its spot is air, so the mixer from an earlier call is
        // reused.
        if (level().method_8320(MIXER).method_26215()) {
            Play.place(player, WelrotorDoorReborn.BLOCK_MIXER_ITEM.get(), MIXER.method_10074(), class_2350.field_11036);
        }
        Play.hold(player, class_1799.field_8037);
        // Using it with an empty hand opens the menu that the click helpers then act on.
        Play.use(player, MIXER);
        return (BlockMixerBlockEntity) level().method_8321(MIXER);
    }

    /** A shift-click on a slot of the open menu (inputs 0, 1, output 2; hotbar slot i is menu slot 30 + i). */
    private static void click(class_3222 player, int slot) {
        // Targets the menu currently open (field_7763 is its id) with button 0 and the field_7794
        // click mode.
        player.field_13987.handleContainerClick(player.field_7512.field_7763, slot, 0, class_1713.field_7794);
    }

    /** Shift-clicks {@code first} then {@code second} from the hotbar into the open mixer. */
    private static void load(class_3222 player, class_1799 first, class_1799 second) {
        // Overwrites hotbar indexes 0 and 1, so anything already there is lost.
        player.method_31548().method_5447(0, first);
        player.method_31548().method_5447(1, second);
        click(player, 30);
        click(player, 31);
    }

    /** Whether the first input takes {@code stack} shift-clicked from the hotbar (it is taken back). */
    private static boolean offer(class_3222 player, BlockMixerBlockEntity mixer, class_1799 stack) {
        player.method_31548().method_5447(0, stack);
        click(player, 30);
        // Read before the stack is sent back, because click 0 below empties the input again.
        boolean taken = !mixer.getItems().get(0).method_7960();
        click(player, 0);
        // Calls method_5448 on the inventory before returning.
        player.method_31548().method_5448();
        return taken;
    }

    /** Mixes one of each item in the mixer and takes the result from the output. */
    private static class_1799 mix(class_3222 player, class_1792 first, class_1792 second) {
        openMixer(player);
        load(player, new class_1799(first), new class_1799(second));
        // Waits exactly MIX_TOTAL_TIME ticks, one full cycle for a single item of each input.
        Play.tick(BlockMixerBlockEntity.MIX_TOTAL_TIME);
        click(player, BlockMixerBlockEntity.SLOT_OUTPUT);
        player.field_13987.handleContainerClose(player.field_7512.field_7763);
        // The output is expected at inventory index 8; the assertion below fails if it landed
        // anywhere else.
        class_1799 out = player.method_31548().method_5441(8);
        assertSame(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get(), out.method_7909());
        return out;
    }

    private static MixedBlockMixData.PairStates states(class_2338 pos) {
        MixedBlockBlockEntity be = (MixedBlockBlockEntity) level().method_8321(pos);
        return new MixedBlockMixData.PairStates(be.getMixedFirst(), be.getMixedSecond());
    }

    private static void assertStates(class_2248 first, class_2248 second, MixedBlockMixData.PairStates states) {
        // Compares only the blocks of the two states, not their properties.
        assertEquals(List.of(first, second), List.of(states.first().method_26204(), states.second().method_26204()));
    }

    private static String lastActionBar(class_3222 player) {
        // Returns the newest action-bar message as a string; throws if none has been sent.
        return player.actionBarMessages().get(player.actionBarMessages().size() - 1).getString();
    }
}
