/*
 * Runs vanishing-frame and screen scenarios with a client started. The server player acts through
 * Play, while the client's screens get synthetic mouse and key events and are rendered into a
 * recording graphics object whose drawn items the tests inspect. Helpers lay a floor, place
 * frames, open the diamond screen by a sneaking empty-handed click from the client, and read the
 * frame's mask and delay back from its block entity. The button tables assume the 480x270 window,
 * and tick() follows most steps so the client catches up with the server before a screen is read.
 */
package com.norrenor.malisisdoorsreforged.vanishing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrenor.malisisdoorsreforged.Play;
import com.norrenor.malisisdoorsreforged.StartGame;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.client.BlockMixerScreen;
import com.norrenor.malisisdoorsreforged.client.VanishingCopierScreen;
import com.norrenor.malisisdoorsreforged.client.VanishingDiamondScreen;
import com.norrenor.malisisdoorsreforged.content.VanishingCopierItemData;
import com.norrenor.malisisdoorsreforged.content.VanishingFrameBlock;
import com.norrenor.malisisdoorsreforged.content.VanishingFrameBlockEntity;
import com.norrenor.malisisdoorsreforged.menu.VanishingCopierMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_332;
import net.minecraft.class_3222;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;

/** The vanishing screens (diamond settings, copier) and the jobs that rest on them, in a client start. */
@StartGame(client = true)
class VanishingClientJobsTest {
    /** Diamond screen layout in the 480x270 window: direction buttons 100x20 at x 136 / 240, y 55 + 22 * row. */
    private static final int[][] DIAMOND_DIR = {{136, 55}, {240, 55}, {136, 77}, {240, 77}, {136, 99}, {240, 99}};
    /**
     * DIAMOND_PLUS_X at DIAMOND_DELAY_Y is the delay + button; DONE_X, DONE_Y is the Done button,
     * which closes the screen.
     */
    private static final int DIAMOND_PLUS_X = 280, DIAMOND_DELAY_Y = 129, DONE_X = 190, DONE_Y = 159;
    /** Copier screen: image 176x196 centred at (152, 37); direction buttons 68x18, delay buttons at y 119. */
    private static final int[][] COPIER_DIR = {{160, 55}, {232, 55}, {160, 75}, {232, 75}, {160, 95}, {232, 95}};
    /**
     * The minus and plus delay buttons share COPIER_DELAY_Y. The copier tests save their settings
     * by closing the screen, with no Done click.
     */
    private static final int COPIER_MINUS_X = 200, COPIER_PLUS_X = 252, COPIER_DELAY_Y = 119;

    private final class_3218 level = Main.overworld;
    private final class_3222 player = Main.player;
    private final class_310 mc = class_310.method_1551();
    private final class_746 local = net.minecraft.client.main.Main.player;

    /**
     * Lays a stone floor over x -3..4, z -3..3, puts the player at (0.5, 64, 3.5) facing north,
     * then ticks so the client sees it.
     */
    private void room() {
        for (int x = -3; x <= 4; x++) {
            for (int z = -3; z <= 3; z++) {
                level.method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
            }
        }
        player.setPos(0.5, 64, 3.5);
        Play.face(player, class_2350.field_11043);
        tick();
    }

    private static void tick() {
        net.minecraft.client.main.Main.tick();
    }

    private class_2338 frame(class_1935 item, int x, int z) {
        class_2338 pos = new class_2338(x, 64, z);
        // The flag is set only for the placement and cleared right after, so later steps run
        // without it.
        player.method_31549().field_7477 = true;
        Play.place(player, item, pos.method_10074(), class_2350.field_11036);
        player.method_31549().field_7477 = false;
        Play.hold(player, class_1799.field_8037);
        return pos;
    }

    private VanishingFrameBlockEntity be(class_2338 pos) {
        return (VanishingFrameBlockEntity) level.method_8321(pos);
    }

    /** The frame's mask in the bit order of the screens (down, up, north, south, west, east). */
    private int mask(class_2338 pos) {
        int mask = 0;
        for (class_2350 d : class_2350.values()) {
            // Bit d.ordinal() is set when the frame propagates toward d; a new diamond frame reads
            // 0b111111.
            mask |= be(pos).getDiamondPropagatesDirection(d) ? 1 << d.ordinal() : 0;
        }
        return mask;
    }

    private boolean vanished(class_2338 pos) {
        return level.method_8320(pos).method_11654(VanishingFrameBlock.VANISHED);
    }

    private static class_1799 examples(int n) {
        return new class_1799(WelrotorDoorReborn.EXAMPLE_BLOCK_ITEM.get(), n);
    }

    private static class_2487 copierTag(class_1799 copier) {
        return copier.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461().method_10562(VanishingCopierItemData.ROOT);
    }

    private static void click(class_437 screen, int x, int y) {
        // Presses and releases button 0 four pixels inside the given top-left corner, so the click
        // lands inside the button.
        screen.method_25402(x + 4, y + 4, 0);
        screen.method_25406(x + 4, y + 4, 0);
    }

    /** Sneaking with an empty hand, the player right-clicks the frame from the client; the screen that opened. */
    private class_437 sneakClickEmptyHanded(class_2338 pos) {
        Play.hold(player, class_1799.field_8037);
        player.setShiftKeyDown(true);
        // Ticking before and after the use lets the client follow the sneak change. The result is
        // the screen now open, or null when none opened.
        tick();
        Play.useFromClient(local, pos);
        player.setShiftKeyDown(false);
        tick();
        return mc.screen();
    }

    /** Opens the diamond frame's screen, toggles the buttons of {@code toggled} (indices), adds {@code delay}, Done. */
    private void configureDiamond(class_2338 pos, int delay, int... toggled) {
        VanishingDiamondScreen screen = assertInstanceOf(VanishingDiamondScreen.class, sneakClickEmptyHanded(pos));
        for (int i : toggled) {
            click(screen, DIAMOND_DIR[i][0], DIAMOND_DIR[i][1]);
        }
        for (int i = 0; i < delay; i++) {
            // Each + press adds 1 to a delay that starts at 0, so delay presses leave a delay of
            // delay ticks.
            click(screen, DIAMOND_PLUS_X, DIAMOND_DELAY_Y);
        }
        class_332 g = new class_332();
        screen.method_25394(g, 0, 0, 0f);
        // Rendering the screen and finding the number among the drawn texts checks the screen
        // shows the new delay before Done.
        assertTrue(g.texts().contains(Integer.toString(delay)), g.texts().toString());
        click(screen, DONE_X, DONE_Y);
        assertNull(mc.screen());
    }

    @Test
    void sneakClickWithAnEmptyHandOpensTheDiamondSettingsAndDoneStoresThem() {
        room();
        class_2338 pos = frame(WelrotorDoorReborn.VANISHING_BLOCK_DIAMOND_ITEM.get(), 0, 0);
        configureDiamond(pos, 3, 1, 4);
        // All six bits start set. Toggling up (1) and west (4) clears them: 63 − 2 − 16 = 45 =
        // 0b101101.
        assertEquals(0b101101, mask(pos));
        assertEquals(3, be(pos).getDiamondDelayTicks());
    }

    @Test
    void pickingAPaintedFrameGivesTheFrameOfItsTier() {
        room();
        class_2338 pos = frame(WelrotorDoorReborn.VANISHING_BLOCK_GOLD_ITEM.get(), 0, 0);
        Play.hold(player, examples(1));
        // An example block used on the gold frame paints it. Picking the painted frame still gives
        // the gold frame item.
        Play.use(player, pos);
        player.method_31549().field_7477 = true;
        tick();
        mc.pickBlock(pos);
        assertSame(WelrotorDoorReborn.VANISHING_BLOCK_GOLD_ITEM.get(), player.method_6047().method_7909());
    }

    @Test
    void usingTheCopierInTheAirOpensItsMenuAndTheTemplateSlotWritesTheCopier() {
        room();
        Play.hold(player, WelrotorDoorReborn.VANISHING_COPIER.get());
        player.method_31548().method_5447(1, examples(4));
        tick();
        Play.useInAir(player);
        class_437 screen = assertInstanceOf(VanishingCopierScreen.class, mc.screen());
        int id = assertInstanceOf(VanishingCopierMenu.class, player.field_7512).field_7763;
        // The first click picks up the examples put at inventory index 1 through menu slot 29; the
        // second drops them into the facade slot, which writes the block id under "f".
        mc.field_1761.clickSlot(id, 29, 0, class_1713.field_7790, local);
        mc.field_1761.clickSlot(id, VanishingCopierMenu.SLOT_FACADE, 0, class_1713.field_7790, local);
        assertEquals("malisisdoorreborn:example_block", copierTag(player.method_6047()).method_10558("f"));
        class_332 g = new class_332();
        screen.method_25394(g, 0, 0, 0f);
        // The facade slot's item is drawn at the image origin (152, 37) plus (151, 20).
        assertTrue(g.drawn().stream().anyMatch(d -> d instanceof class_332.Item item && item.x() == 152 + 151 && item.y() == 37 + 20
                && item.stack().method_7909() == WelrotorDoorReborn.EXAMPLE_BLOCK_ITEM.get()));
    }

    @Test
    void theCopierLabelsSitAtTheirPlacesInsideThePanel() {
        room();
        Play.hold(player, WelrotorDoorReborn.VANISHING_COPIER.get());
        tick();
        Play.useInAir(player);
        class_332 g = draw(mc.screen());
        assertEquals(List.of(160f, 43f), at(g, "gui.malisisdoorreborn.vanishing_copier"));
        assertEquals(List.of(160f, 139f), at(g, "container.inventory"));
        class_332.Text facade = text(g, "gui.malisisdoorreborn.vanishing_copier.facade_slot");
        // The facade label is centred on x 152 + 159, so its left x is that minus half its width.
        assertEquals(List.of(152f + 159 - facade.width() / 2, 45f), List.of(facade.x(), facade.y()));
    }

    /** Each frame of the mixer, copier and diamond screens dims the world once, before anything else is drawn. */
    @Test
    void eachScreenDimsTheWorldOnceBehindAllItDraws() {
        room();
        class_2338 mixer = new class_2338(2, 64, 0);
        Play.place(player, WelrotorDoorReborn.BLOCK_MIXER_ITEM.get(), mixer.method_10074(), class_2350.field_11036);
        Play.hold(player, class_1799.field_8037);
        Play.use(player, mixer);
        assertDimmedOnceFirst(draw(assertInstanceOf(BlockMixerScreen.class, mc.screen())));
        // Key code 256 closes the screen (other tests check the screen is then null) before the
        // next one opens.
        mc.screen().method_25404(256, 0, 0);
        Play.hold(player, WelrotorDoorReborn.VANISHING_COPIER.get());
        tick();
        Play.useInAir(player);
        assertDimmedOnceFirst(draw(assertInstanceOf(VanishingCopierScreen.class, mc.screen())));
        mc.screen().method_25404(256, 0, 0);
        assertDimmedOnceFirst(draw(sneakClickEmptyHanded(frame(WelrotorDoorReborn.VANISHING_BLOCK_DIAMOND_ITEM.get(), 0, 0))));
    }

    private static class_332 draw(class_437 screen) {
        class_332 g = new class_332();
        screen.method_25394(g, 0, 0, 0f);
        return g;
    }

    private static class_332.Text text(class_332 g, String text) {
        return g.drawn().stream().filter(d -> d instanceof class_332.Text t && t.text().equals(text))
                .map(d -> (class_332.Text) d).findFirst().orElseThrow(() -> new AssertionError(g.texts().toString()));
    }

    private static List<Float> at(class_332 g, String text) {
        class_332.Text t = text(g, text);
        return List.of(t.x(), t.y());
    }

    /** The fills over the whole 480x270 window are the first thing drawn and the only one. */
    private static void assertDimmedOnceFirst(class_332 g) {
        List<Integer> dims = new ArrayList<>();
        // Records the index of every full-window fill; the list must be exactly [0].
        for (int i = 0; i < g.drawn().size(); i++) {
            if (g.drawn().get(i) instanceof class_332.Fill f && f.x1() == 0 && f.y1() == 0 && f.x2() == 480 && f.y2() == 270) {
                dims.add(i);
            }
        }
        assertEquals(List.of(0), dims);
    }

    @Test
    void theCopierScreenSavesMaskAndDelayOntoTheCopier() {
        room();
        Play.hold(player, WelrotorDoorReborn.VANISHING_COPIER.get());
        player.method_31548().method_5447(11, examples(4));
        tick();
        Play.useInAir(player);
        class_437 screen = assertInstanceOf(VanishingCopierScreen.class, mc.screen());
        // Toggling down (0) and east (5) from all set gives 63 − 1 − 32 = 30 = 0b011110; three +
        // presses and one − leave a delay of 2.
        click(screen, COPIER_DIR[0][0], COPIER_DIR[0][1]);
        click(screen, COPIER_DIR[5][0], COPIER_DIR[5][1]);
        for (int i = 0; i < 3; i++) {
            click(screen, COPIER_PLUS_X, COPIER_DELAY_Y);
        }
        click(screen, COPIER_MINUS_X, COPIER_DELAY_Y);
        // The top edge of the inventory slot in the minus button's column takes the stack.
        class_332.Item slot = draw(screen).drawn().stream().filter(d -> d instanceof class_332.Item i && i.stack().method_7947() == 4)
                .map(d -> (class_332.Item) d).findFirst().orElseThrow();
        screen.method_25402(slot.x() + 5, slot.y() + 1, 0);
        assertSame(WelrotorDoorReborn.EXAMPLE_BLOCK_ITEM.get(), player.field_7512.method_34255().method_7909());
        // Closing the screen stores the mask and delay in the copier's tag, which is read back
        // below.
        screen.method_25404(256, 0, 0);
        assertNull(mc.screen());
        class_2487 tag = copierTag(player.method_6047());
        assertEquals(0b011110, tag.method_10550("m"));
        assertEquals(2, tag.method_10550("d"));
    }

    @Test
    void clickingAFrameWithTheCopierCopiesItsMaskDelayAndFacade() {
        room();
        class_2338 pos = frame(WelrotorDoorReborn.VANISHING_BLOCK_DIAMOND_ITEM.get(), 0, 0);
        Play.hold(player, examples(1));
        Play.use(player, pos);
        // Painting first gives the frame a facade. Clearing north (2) gives 63 − 4 = 59 =
        // 0b111011, with delay 2, and a plain copier use on the frame copies all three.
        configureDiamond(pos, 2, 2);
        class_1799 copier = Play.hold(player, new class_1799(WelrotorDoorReborn.VANISHING_COPIER.get()));
        Play.use(player, pos);
        class_2487 tag = copierTag(copier);
        assertEquals(0b111011, tag.method_10550("m"));
        assertEquals(2, tag.method_10550("d"));
        assertEquals("malisisdoorreborn:example_block", tag.method_10558("f"));
    }

    @Test
    void sneakClickPastesMaskDelayAndFacadeOntoAFrame() {
        room();
        class_2338 from = frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), 0, 0);
        class_2338 onto = frame(WelrotorDoorReborn.VANISHING_BLOCK_DIAMOND_ITEM.get(), 2, 0);
        Play.hold(player, examples(1));
        Play.use(player, from);
        Play.hold(player, WelrotorDoorReborn.VANISHING_COPIER.get());
        Play.use(player, from);
        // Three examples at inventory index 5; pasting the facade uses one of them, leaving 2.
        player.method_31548().method_5447(5, examples(3));
        tick();
        Play.useInAir(player);
        class_437 screen = mc.screen();
        // The mask copied from the wood frame is all set, and toggling up gives 63 − 2 = 61 =
        // 0b111101; one + press makes the delay 1.
        click(screen, COPIER_DIR[1][0], COPIER_DIR[1][1]);
        click(screen, COPIER_PLUS_X, COPIER_DELAY_Y);
        screen.method_25404(256, 0, 0);

        // A sneaking copier use pastes onto the target frame, replacing its mask, delay and
        // facade.
        player.setShiftKeyDown(true);
        Play.use(player, onto);
        assertEquals(0b111101, mask(onto));
        assertEquals(1, be(onto).getDiamondDelayTicks());
        assertSame(WelrotorDoorReborn.EXAMPLE_BLOCK.get().method_9564(), be(onto).getFacade());
        assertEquals(2, player.method_31548().method_5438(5).method_7947());
    }

    @Test
    void diamondFramesPassOnlyThroughTheirMaskAndNewSettingsRerunThePropagation() {
        room();
        class_2338 diamond = frame(WelrotorDoorReborn.VANISHING_BLOCK_DIAMOND_ITEM.get(), 0, 0);
        // Clearing east (5) stops the diamond from passing power that way. Power at x -2 reaches
        // west, the diamond and the iron frame north of it, but not east. Setting east again
        // reruns the spread, and east vanishes within a tick.
        configureDiamond(diamond, 0, 5);
        class_2338 west = frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), -1, 0);
        class_2338 east = frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), 1, 0);
        class_2338 north = frame(WelrotorDoorReborn.VANISHING_BLOCK_IRON_ITEM.get(), 0, -1);
        Play.power(new class_2338(-2, 64, 0));
        Play.tick(1);
        assertTrue(vanished(west));
        assertTrue(vanished(diamond));
        assertTrue(vanished(north));
        assertFalse(vanished(east));

        configureDiamond(diamond, 0, 5);
        Play.tick(1);
        assertTrue(vanished(east));
    }

    @Test
    void diamondSettingsAreRefusedBeyond64BlocksOrOnAnotherTier() {
        room();
        class_2338 wood = frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), 1, 0);
        // A wood frame opens no settings screen.
        assertNull(sneakClickEmptyHanded(wood));

        class_2338 diamond = frame(WelrotorDoorReborn.VANISHING_BLOCK_DIAMOND_ITEM.get(), 0, 0);
        class_437 screen = sneakClickEmptyHanded(diamond);
        // At z 70.5 the player is more than 64 blocks away, so the still-open screen's click is
        // refused and the mask stays all set.
        Play.walkTo(player, 0.5, 64, 70.5);
        click(screen, DIAMOND_DIR[0][0], DIAMOND_DIR[0][1]);
        assertEquals(0b111111, mask(diamond));

        Play.walkTo(player, 0.5, 64, 3.5);
        player.method_31549().field_7477 = true;
        // The diamond is replaced by a wood frame at the same spot, and a click on the still-open
        // screen is refused there too.
        Play.breakBlock(player, diamond);
        frame(WelrotorDoorReborn.VANISHING_BLOCK_WOOD_ITEM.get(), 0, 0);
        click(screen, DIAMOND_DIR[1][0], DIAMOND_DIR[1][1]);
        assertEquals(0b111111, mask(diamond));
    }
}
