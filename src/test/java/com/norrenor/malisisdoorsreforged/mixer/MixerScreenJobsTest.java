/*
 * Runs the block mixer's screen flows with a client started by @StartGame(client = true). Slot
 * clicks go through mc.field_1761.clickSlot, and time advances with
 * net.minecraft.client.main.Main.tick(). The tests then compare the server's block entity in
 * Main.overworld with the menu values synced to mc.field_1724. draw renders the screen into a new
 * class_332 each time; the tests search its recorded texts, items and fills for the title, the
 * preview item, the progress arrows and the checkbox label. The last test places a mixed block and
 * picks it, checking the item held by both the client and the server player.
 */
package com.norrenor.malisisdoorsreforged.mixer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.norrenor.malisisdoorsreforged.Play;
import com.norrenor.malisisdoorsreforged.StartGame;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.client.BlockMixerScreen;
import com.norrenor.malisisdoorsreforged.content.BlockMixerBlockEntity;
import com.norrenor.malisisdoorsreforged.content.MixedBlockMixData;
import com.norrenor.malisisdoorsreforged.menu.BlockMixerMenu;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** The block mixer's screen and picking a mixed block, done as a player does them on a client. */
@StartGame(client = true)
class MixerScreenJobsTest {
    /**
     * The mixer sits at the origin, two and a half blocks north of where standSouthOfMixer puts
     * the player.
     */
    private static final class_2338 MIXER = new class_2338(0, 64, 0);

    @Test
    void clickingTheMixerOpensItsMenuAndScreenWhichShowsTheProgressAndThePreview() {
        class_3222 player = standSouthOfMixer();
        class_310 mc = class_310.method_1551();
        Play.hold(player, class_1799.field_8037);
        Play.use(player, MIXER);
        // One empty-hand use opens the menu on the server player and the screen on the client.
        assertInstanceOf(BlockMixerMenu.class, player.field_7512);
        BlockMixerScreen screen = assertInstanceOf(BlockMixerScreen.class, mc.screen());
        loadInputs(mc, player);

        class_332 g = draw(screen);
        assertTrue(g.texts().contains("block.malisisdoorreborn.block_mixer"), g.texts().toString());
        // The preview already shows the mixed result and its states before any mixing tick has
        // run.
        class_332.Item preview = previewIn(g, screen);
        assertSame(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get(), preview.stack().method_7909());
        var states = MixedBlockMixData.readStatesFromItem(preview.stack());
        assertSame(class_2246.field_10002, states.first().method_26204());
        assertSame(WelrotorDoorReborn.EXAMPLE_BLOCK.get(), states.second().method_26204());

        for (int i = 0; i < 50; i++) {
            net.minecraft.client.main.Main.tick();
        }
        // After 50 client ticks the menu synced to the client reports 50, so each tick advances
        // the mixer once and the value reaches the client.
        assertEquals(50, ((BlockMixerMenu) mc.field_1724.field_7512).getSyncedTimer());
        // Half way, each arrow is filled 11 of its 22 pixels (drawn as plain fills: there is no widgets sheet).
        assertEquals(2, draw(screen).drawn().stream().filter(d -> d instanceof class_332.Fill f
                && f.color() == 0xFFFFFFFF && f.x2() - f.x1() == 11 && f.y2() - f.y1() == 4)
                .map(d -> ((class_332.Fill) d).x1()).distinct().count());
    }

    @Test
    void theRenderSimpleCheckboxFlipsTheOutputsSimpleFlag() {
        class_3222 player = standSouthOfMixer();
        class_310 mc = class_310.method_1551();
        Play.hold(player, class_1799.field_8037);
        Play.use(player, MIXER);
        BlockMixerScreen screen = (BlockMixerScreen) mc.screen();
        loadInputs(mc, player);
        for (int i = 0; i < BlockMixerBlockEntity.MIX_TOTAL_TIME; i++) {
            net.minecraft.client.main.Main.tick();
        }
        BlockMixerBlockEntity mixer = (BlockMixerBlockEntity) Main.overworld.method_8321(MIXER);
        // Without the checkbox, the finished output is not flagged for simple rendering.
        assertFalse(MixedBlockMixData.readSimpleRenderingFromItem(mixer.getItems().get(BlockMixerBlockEntity.SLOT_OUTPUT)));

        class_332.Text label = draw(screen).drawn().stream().filter(d -> d instanceof class_332.Text t
                && t.text().equals("gui.malisisdoorreborn.block_mixer.render_simple_checkbox")).map(d -> (class_332.Text) d)
                .findFirst().orElseThrow();
        // Clicking one pixel inside the label's top-left corner with button 0 must be handled,
        // which the true return confirms.
        assertTrue(screen.method_25402(label.x() + 1, label.y() + 1, 0));
        // The client's most recent sound must be the holder value of field_15015.
        assertSame(class_3417.field_15015.comp_349(), mc.method_1483().played().get(mc.method_1483().played().size() - 1).sound());
        assertTrue(mixer.isSimpleMixedOutput());
        // The flag reaches both the mixer and the output item already sitting in the slot, with no
        // further tick.
        assertTrue(MixedBlockMixData.readSimpleRenderingFromItem(mixer.getItems().get(BlockMixerBlockEntity.SLOT_OUTPUT)));
        net.minecraft.client.main.Main.tick();
        // The synced menu value lags: it reads 1 only after one more client tick.
        assertEquals(1, ((BlockMixerMenu) mc.field_1724.field_7512).getSyncedSimpleOutput());
    }

    @Test
    void pickingAPlacedMixedBlockGivesTheItemWithBothStates() {
        class_3222 player = standSouthOfMixer();
        class_310 mc = class_310.method_1551();
        Play.hold(player, class_1799.field_8037);
        Play.use(player, MIXER);
        loadInputs(mc, player);
        for (int i = 0; i < BlockMixerBlockEntity.MIX_TOTAL_TIME; i++) {
            net.minecraft.client.main.Main.tick();
        }
        mc.field_1761.clickSlot(player.field_7512.field_7763, BlockMixerBlockEntity.SLOT_OUTPUT, 0, class_1713.field_7794, mc.field_1724);
        // Closes the screen with method_25404(256, 0, 0) after the output has been shift-clicked
        // out.
        mc.screen().method_25404(256, 0, 0);
        class_2338 spot = MIXER.method_10069(1, 0, 1);
        // The mixed item taken from inventory index 8 is placed at a spot next to the mixer.
        Play.place(player, player.method_31548().method_5441(8), spot.method_10074(), class_2350.field_11036);

        player.method_31549().field_7477 = true;
        Play.hold(player, class_1799.field_8037);
        // One client tick so the client sees the empty hand and the changed ability before
        // picking.
        net.minecraft.client.main.Main.tick();
        mc.pickBlock(spot);
        // Picking must fill the main hand of both the client player and the server player with the
        // same pair of states.
        for (class_1799 picked : List.of(mc.field_1724.method_6047(), player.method_6047())) {
            assertSame(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get(), picked.method_7909());
            var states = MixedBlockMixData.readStatesFromItem(picked);
            assertSame(class_2246.field_10002, states.first().method_26204());
            assertSame(WelrotorDoorReborn.EXAMPLE_BLOCK.get(), states.second().method_26204());
        }
    }

    private static class_3222 standSouthOfMixer() {
        class_3218 level = Main.overworld;
        class_3222 player = Main.player;
        // A 5 by 6 floor of field_10340 under the mixer and the player's spot.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 3; z++) {
                level.method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
            }
        }
        player.setPos(0.5, 64, 2.5);
        Play.face(player, class_2350.field_11043);
        Play.place(player, WelrotorDoorReborn.BLOCK_MIXER_ITEM.get(), MIXER.method_10074(), class_2350.field_11036);
        return player;
    }

    /** A redstone block and an example block in hotbar slots 0 and 1, shift-clicked into the inputs. */
    private static void loadInputs(class_310 mc, class_3222 player) {
        player.method_31548().method_5447(0, new class_1799(class_1802.field_8793, 4));
        player.method_31548().method_5447(1, new class_1799(WelrotorDoorReborn.EXAMPLE_BLOCK_ITEM.get(), 4));
        // One client tick before the clicks so the client menu sees the new hotbar stacks.
        net.minecraft.client.main.Main.tick();
        int id = player.field_7512.field_7763;
        mc.field_1761.clickSlot(id, 30, 0, class_1713.field_7794, mc.field_1724);
        mc.field_1761.clickSlot(id, 31, 0, class_1713.field_7794, mc.field_1724);
        // Shift-clicks on hotbar slots 30 and 31 must land in inputs 0 and 1 on the server, as
        // asserted below.
        BlockMixerBlockEntity mixer = (BlockMixerBlockEntity) Main.overworld.method_8321(MIXER);
        assertEquals(List.of(class_1802.field_8793, WelrotorDoorReborn.EXAMPLE_BLOCK_ITEM.get()),
                List.of(mixer.getItems().get(0).method_7909(), mixer.getItems().get(1).method_7909()));
    }

    private static class_332 draw(BlockMixerScreen screen) {
        // A new recorder per call, so earlier draws never show up in the results.
        class_332 g = new class_332();
        screen.method_25394(g, 0, 0, 0f);
        return g;
    }

    private static class_332.Item previewIn(class_332 g, BlockMixerScreen screen) {
        // Takes the first mixed-block item drawn without an overlay; if none is found, the error
        // lists everything drawn.
        return g.drawn().stream().filter(d -> d instanceof class_332.Item i && !i.overlay()
                && i.stack().method_31574(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get())).map(d -> (class_332.Item) d)
                .findFirst().orElseThrow(() -> new AssertionError(g.drawn().toString()));
    }
}
