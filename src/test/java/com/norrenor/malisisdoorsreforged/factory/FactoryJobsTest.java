/*
 * Works the door factory end to end in a started client and server: clicks and keys on its screen,
 * direct slot clicks, settings payloads and block uses. Each test then checks the factory block
 * entity, the door stacks it makes or the doors placed from them. Every test starts from ready(),
 * which lays a floor, places the factory at FACTORY and puts the player between it and DOOR.
 * make() runs a whole create or modify job and returns the door stack, while place(), clientUse()
 * and enter() put doors down and work their keypads. click() takes coordinates relative to the
 * centred factory image, so the screen clicks depend on that layout.
 */
package com.norrenor.malisisdoorsreforged.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrenor.malisisdoorsreforged.Play;
import com.norrenor.malisisdoorsreforged.StartGame;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.client.ClientPayloadSender;
import com.norrenor.malisisdoorsreforged.client.DigicodeScreen;
import com.norrenor.malisisdoorsreforged.client.DoorFactoryScreen;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryBlockEntity;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryItemData;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryMovement;
import com.norrenor.malisisdoorsreforged.content.DoorFactoryRedstoneMode;
import com.norrenor.malisisdoorsreforged.content.DoorFactorySoundPack;
import com.norrenor.malisisdoorsreforged.content.SlidingDoorBlockEntity;
import com.norrenor.malisisdoorsreforged.menu.DoorFactoryMenu;
import com.norrenor.malisisdoorsreforged.network.DoorFactoryGuiSettingsPayload;

import net.minecraft.class_1268;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2750;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_9334;
import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The door factory jobs and its screens, each done as a player does it. */
@StartGame(client = true)
class FactoryJobsTest {
    /**
     * The factory is placed by clicking the top of the block below this position. FACTORY and DOOR
     * sit on opposite sides of the player's start at (0.5, 64, 0.5).
     */
    private static final class_2338 FACTORY = new class_2338(-3, 64, 0);
    private static final class_2338 DOOR = new class_2338(0, 64, 4);

    @Test
    void clickingTheFactoryOpensItsMenuAndScreenBoundToIt() {
        class_3222 player = ready();
        DoorFactoryScreen screen = openFactory(player);
        // Both sides must hold a factory menu. The server's menu is bound to the block entity
        // itself, and the client's to the client world's block entity at the same position.
        DoorFactoryMenu server = assertInstanceOf(DoorFactoryMenu.class, player.field_7512);
        assertSame(factory(), server.getFactory());
        DoorFactoryMenu client = assertInstanceOf(DoorFactoryMenu.class, mc().field_1724.field_7512);
        assertSame(mc().field_1687.method_8321(FACTORY), client.getFactory());
        // Escape on the screen closes it on the client. The second null check shows that the
        // server-side player's menu field was cleared as well.
        screen.method_25404(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNull(mc().screen());
        assertNull(player.field_7512);
    }

    @Test
    void thePropertiesTabSendsEachSettingAndTheFactoryKeepsItClamped() {
        class_3222 player = ready();
        DoorFactoryScreen s = openFactory(player);
        DoorFactoryBlockEntity f = factory();
        click(s, 50, 33);   // movement field, then IRON_SLIDING (row 12)
        // Dropdown rows are 12 pixels apart, starting at the list top. Row n is clicked at top + n
        // * 12 + 5, which is inside the row, so IRON_SLIDING at row 12 is 41 + 144 + 5.
        click(s, 60, 41 + 12 * 12 + 5);
        assertEquals(DoorFactoryMovement.IRON_SLIDING, f.getMovement());
        click(s, 50, 59);   // sound field, then PNEUMATIC (row 4)
        click(s, 60, 67 + 4 * 12 + 5);
        assertEquals(DoorFactorySoundPack.PNEUMATIC, f.getSoundPack());
        click(s, 50, 85);   // redstone field, then INVERTED (row 1)
        click(s, 60, 93 + 12 + 5);
        assertEquals(DoorFactoryRedstoneMode.INVERTED, f.getRedstoneMode());

        click(s, 50, 111);  // opening time: "6" -> "200"
        type(s, GLFW.GLFW_KEY_BACKSPACE, "200");
        // Typing 200 stores 120 and 999 stores 600 on the factory, so each value is clamped where
        // it is stored.
        assertEquals(120, f.getOpeningTime());
        click(s, 125, 111); // auto-close: "6" -> "999"
        type(s, GLFW.GLFW_KEY_BACKSPACE, "999");
        assertEquals(600, f.getAutoCloseTime());

        click(s, 46, 124);  // double door off
        assertFalse(f.isDoubleDoor());
        click(s, 124, 124); // proximity on: auto-close 0
        assertTrue(f.isProximity());
        assertEquals(0, f.getAutoCloseTime());

        // The saved data is loaded into a second factory placed next to the first. The final
        // string compares every setting at once, including the auto-close of 0 that proximity
        // forced.
        class_2487 saved = f.method_38244(Main.overworld.method_30349());
        s.method_25404(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        class_2338 second = FACTORY.method_10095();
        Play.place(player, WelrotorDoorReborn.DOOR_FACTORY_ITEM.get(), second.method_10074(), class_2350.field_11036);
        DoorFactoryBlockEntity loaded = (DoorFactoryBlockEntity) Main.overworld.method_8321(second);
        loaded.method_58690(saved, Main.overworld.method_30349());
        assertEquals("IRON_SLIDING PNEUMATIC INVERTED 120 0 false true", loaded.getMovement() + " " + loaded.getSoundPack()
                + " " + loaded.getRedstoneMode() + " " + loaded.getOpeningTime() + " " + loaded.getAutoCloseTime() + " "
                + loaded.isDoubleDoor() + " " + loaded.isProximity());
    }

    @Test
    void theMaterialsTabTakesMaterialsInCreateModeAndADoorInEditMode() {
        class_3222 player = ready();
        // Inventory slots 9 to 11 appear at menu slots 5 to 7, which is where the screen clicks at
        // y 181 land.
        give(player, 9, new class_1799(class_1802.field_8249, 4));
        give(player, 10, new class_1799(class_1802.field_8105));
        give(player, 11, new class_1799(WelrotorDoorReborn.FACTORY_CUSTOM_DOOR_ITEM.get()));
        DoorFactoryScreen s = openFactory(player);
        DoorFactoryBlockEntity f = factory();
        click(s, 16, 37);                  // Materials tab
        click(s, 46, 181);                 // pick up the pistons
        click(s, 73, 124);                 // into the frame slot
        // The factory's item list, as these tests use it: index 0 is the frame, 1 is the next
        // material slot, 3 is the edit slot and 4 is the output.
        assertEquals(4, f.getItems().get(0).method_7947());
        shiftClick(s, 64, 181);            // sticky piston: shift-click goes to the next material slot
        assertSame(class_1802.field_8105, f.getItems().get(1).method_7909());

        click(s, 125, 24);                 // Edit
        assertFalse(f.isCreateMode());
        click(s, 73, 124);                 // the frame slot is hidden and locked now
        // This direct slot click bypasses the screen. The count in slot 0 stays 4 after both
        // clicks, so the lock holds in the menu and not only in the drawing.
        mc().field_1761.clickSlot(player.field_7512.field_7763, 0, 0, class_1713.field_7790, mc().field_1724);
        assertEquals(4, f.getItems().get(0).method_7947());
        assertTrue(player.field_7512.method_34255().method_7960());
        click(s, 82, 181);                 // pick up the door
        click(s, 127, 124);                // into the edit slot
        assertSame(WelrotorDoorReborn.FACTORY_CUSTOM_DOOR_ITEM.get(), f.getItems().get(3).method_7909());
    }

    @Test
    void theCreateButtonSpendsRedstoneAndMaterialsAndModifyRewritesADoor() {
        class_3222 player = ready();
        give(player, 9, new class_1799(class_1802.field_8249));
        give(player, 10, new class_1799(class_1802.field_8105));
        give(player, 11, new class_1799(class_1802.field_8793));
        // Slot 12 starts with 5. Creating the hinged door leaves 3, and the later modify leaves 1,
        // so each job spends 2 here.
        give(player, 12, new class_1799(class_1802.field_8725, 5));
        DoorFactoryScreen s = openFactory(player);
        DoorFactoryBlockEntity f = factory();
        click(s, 16, 37);
        shiftClick(s, 46, 181);
        shiftClick(s, 64, 181);
        shiftClick(s, 82, 181);
        click(s, 73, 143);                 // Create
        class_1799 door = f.getItems().get(4);
        assertSame(WelrotorDoorReborn.FACTORY_CUSTOM_DOOR_ITEM.get(), door.method_7909());
        assertEquals(DoorFactoryMovement.HINGED, DoorFactoryItemData.readMovement(door));
        var materials = DoorFactoryItemData.readMaterials(door);
        assertEquals("minecraft:piston minecraft:sticky_piston minecraft:redstone_block",
                materials.frameId() + " " + materials.topId() + " " + materials.bottomId());
        assertEquals("item.malisisdoorreborn.custom_factory_door", door.method_57824(class_9334.field_49631).getString());
        assertEquals(3, player.method_31548().method_5438(12).method_7947());
        // A successful create empties all three material slots.
        for (int i = 0; i < 3; i++) {
            assertTrue(f.getItems().get(i).method_7960());
        }

        click(s, 145, 124);                // pick up the door from the output slot
        click(s, 125, 24);                 // Edit, then the door into the edit slot
        click(s, 127, 124);
        click(s, 16, 12);                  // Properties: movement SHOJI (row 11)
        click(s, 50, 33);
        click(s, 60, 41 + 11 * 12 + 5);
        click(s, 16, 37);
        click(s, 73, 143);                 // Modify
        // The door went from the output onto the cursor, into the edit slot, and through a
        // movement change before Modify. Modify rewrites the movement, keeps the frame material
        // and uses up the door in the edit slot.
        class_1799 edited = f.getItems().get(4);
        assertEquals(DoorFactoryMovement.SHOJI, DoorFactoryItemData.readMovement(edited));
        assertEquals("minecraft:piston", DoorFactoryItemData.readMaterials(edited).frameId().toString());
        assertTrue(f.getItems().get(3).method_7960());
        assertEquals(1, player.method_31548().method_5438(12).method_7947());
    }

    @Test
    void aSecondCreateStacksTheSameDoorOnTheOneStillInTheOutput() {
        class_3222 player = ready();
        give(player, 9, new class_1799(class_1802.field_8249, 2));
        give(player, 10, new class_1799(class_1802.field_8105, 2));
        give(player, 11, new class_1799(class_1802.field_8793, 2));
        give(player, 12, new class_1799(class_1802.field_8725, 4));
        DoorFactoryScreen s = openFactory(player);
        click(s, 16, 37);
        shiftClick(s, 46, 181);
        shiftClick(s, 64, 181);
        shiftClick(s, 82, 181);
        // Both materials and redstone are given twice over, 4 redstone for two creates. The second
        // identical door stacks onto the first, which is still in the output, and does not block
        // the create.
        click(s, 73, 143);                 // Create, twice
        click(s, 73, 143);
        assertEquals(2, factory().getItems().get(4).method_7947());
    }

    @Test
    void breakingTheFactoryDropsWhatItHolds() {
        class_3222 player = ready();
        give(player, 9, new class_1799(class_1802.field_8249, 2));
        give(player, 10, new class_1799(class_1802.field_8105));
        DoorFactoryScreen s = openFactory(player);
        click(s, 16, 37);
        shiftClick(s, 46, 181);
        shiftClick(s, 64, 181);
        s.method_25404(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        // The drop count is recorded first so that only drops from this break are compared. They
        // are sorted so the comparison does not depend on drop order.
        int drops = Main.overworld.drops().size();
        Play.breakBlock(player, FACTORY);
        assertTrue(Main.overworld.method_8320(FACTORY).method_26215());
        var dropped = Main.overworld.drops().subList(drops, Main.overworld.drops().size()).stream()
                .map(d -> d.stack().method_7909() + "x" + d.stack().method_7947()).sorted().toList();
        assertEquals(java.util.List.of(class_1802.field_8249 + "x2", class_1802.field_8105 + "x1"), dropped);
    }

    @Test
    void aFactoryDoorPlacedFromItsItemHoldsItsDataPairsAndTakesItsHinge() {
        class_3222 player = ready();
        // Both stacks are made with flags 1. aDoorMadeWithDoubleDoorOff uses 0 for doors that must
        // not pair.
        class_1799 doors = make(player, null, DoorFactoryMovement.HINGED_LEFT, DoorFactorySoundPack.FROM_BLOCK, 6, 1, 0, 2);
        class_1799 more = make(player, null, DoorFactoryMovement.HINGED_LEFT, DoorFactorySoundPack.FROM_BLOCK, 6, 1, 0, 2);
        place(player, doors, DOOR);
        assertSame(WelrotorDoorReborn.FACTORY_CUSTOM_DOOR.get(), state(DOOR).method_26204());
        SlidingDoorBlockEntity be = door(DOOR);
        assertEquals(DoorFactoryMovement.HINGED_LEFT, be.getFactoryDoorMovement());
        assertEquals("minecraft:sticky_piston", be.getFactoryTopBlockId().toString());
        assertEquals(class_2750.field_12588, be.getFactoryHingeSide());
        assertEquals(class_2750.field_12588, hinge(DOOR));
        // The second door, placed beside the first, takes the opposite hinge and leaves the first
        // door's hinge alone. After that, one use opens both doors.
        class_2338 second = DOOR.method_10067();
        place(player, more, second);
        assertEquals(class_2750.field_12586, hinge(second));
        assertEquals(class_2750.field_12588, hinge(DOOR));
        Play.use(player, DOOR.method_10084());
        assertTrue(open(DOOR));
        assertTrue(open(second.method_10084()));
    }

    @Test
    void aFactoryDoorOpensForANearbyPlayerAtItsOwnSpeedAndSoundsItsPack() {
        class_3222 player = ready();
        place(player, make(player, null, DoorFactoryMovement.HINGED, DoorFactorySoundPack.PNEUMATIC, 12, 2, 0, 2), DOOR);
        // The door is still shut after two ticks with the player at the start position. Walking to
        // (0.5, 64, 2.5) is what opens it.
        Play.tick(2);
        assertFalse(open(DOOR));
        Play.walkTo(player, 0.5, 64, 2.5);
        assertTrue(open(DOOR));
        float before = door(DOOR).getProgress(0f);
        Play.tick(1);
        // One tick advances progress by 0.15 * 6 / opening time. With an opening time of 12 that
        // is 0.075, half the step at the factory's default of 6.
        assertEquals(0.15f * 6 / 12, door(DOOR).getProgress(0f) - before, 1e-4f);
        Play.use(player, DOOR);
        assertFalse(open(DOOR));
        var sounds = Main.overworld.playedSounds();
        // The sound checked is the most recent one the world recorded, which is the one played by
        // the closing use.
        assertSame(WelrotorDoorReborn.PNEUMATIC_DOOR.get(), sounds.get(sounds.size() - 1).holder().comp_349());
    }

    @Test
    void aRedstoneGatedDoorIgnoresClicksAndAnInvertedOneOpensWhenItsSignalGoes() {
        class_3222 player = ready();
        class_2338 inverted = DOOR.method_10069(2, 0, 0);
        // The door made with flags 16 ignores a click and opens when powered. The one made with
        // flags 4 stays shut while powered and opens once the power is removed.
        place(player, make(player, null, DoorFactoryMovement.WOOD_SLIDING, DoorFactorySoundPack.FROM_BLOCK, 6, 16, 0, 2), DOOR);
        place(player, make(player, null, DoorFactoryMovement.WOOD_SLIDING, DoorFactorySoundPack.FROM_BLOCK, 6, 4, 0, 2), inverted);
        Play.use(player, DOOR);
        assertFalse(open(DOOR));
        Play.power(DOOR.method_10084().method_10095());
        assertTrue(open(DOOR));
        Play.power(inverted.method_10084().method_10095());
        assertFalse(open(inverted));
        Play.unpower(inverted.method_10084().method_10095());
        assertTrue(open(inverted));
    }

    @Test
    void aCodeSetOnTheDigicodeTabLocksTheDoorUntilTheKeypadGetsIt() {
        class_3222 player = ready();
        DoorFactoryScreen s = openFactory(player);
        click(s, 16, 62);                  // Digicode tab: keys 4, 2, 9, Backspace, typed 7
        click(s, 100, 60);
        click(s, 117, 45);
        click(s, 134, 75);
        type(s, GLFW.GLFW_KEY_BACKSPACE, "7");
        click(s, 16, 12);                  // leaving the tab stores the code
        // Keys 4, 2 and 9 plus Backspace leave 42, and the typed 7 makes 427. It is stored as a
        // number once the tab is left.
        assertEquals(427, factory().getCodeDigits());
        s.method_25404(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        // A code of -1 makes make() send the factory's stored 427 instead of overwriting it.
        place(player, make(player, null, DoorFactoryMovement.HINGED, DoorFactorySoundPack.FROM_BLOCK, 6, 1, -1, 2), DOOR);

        clientUse(DOOR);
        assertFalse(open(DOOR));
        // A wrong code closes the keypad and leaves the door shut.
        enter(GLFW.GLFW_KEY_1, GLFW.GLFW_KEY_ENTER);
        assertNull(mc().screen());
        assertFalse(open(DOOR));

        clientUse(DOOR);
        // The keypad's 7 is accepted like the digit-row 7.
        enter(GLFW.GLFW_KEY_4, GLFW.GLFW_KEY_2, GLFW.GLFW_KEY_KP_7, GLFW.GLFW_KEY_ENTER);
        assertTrue(open(DOOR));
        // The coded door closes by itself: still open after 84 ticks, shut one tick later.
        Play.tick(84);
        assertTrue(open(DOOR));
        Play.tick(1);
        assertFalse(open(DOOR));
    }

    @Test
    void theFactoryHingeDoorsPlaceWithTheirHingeAndOpenWithTheCodeAndTheirPartner() {
        class_3222 player = ready();
        class_2338 left = DOOR.method_10069(-1, 0, 0), right = DOOR.method_10069(2, 0, 0);
        class_2338 free = DOOR.method_10069(1, 0, -2), free2 = free.method_10067();
        class_1799 coded = make(player, new class_1799(WelrotorDoorReborn.FACTORY_HINGE_LEFT_DOOR_ITEM.get()),
                DoorFactoryMovement.SHOJI, DoorFactorySoundPack.FROM_BLOCK, 6, 1, 55, 2);
        place(player, coded, left);
        place(player, new class_1799(WelrotorDoorReborn.FACTORY_HINGE_LEFT_DOOR_ITEM.get()), left.method_10067());
        place(player, new class_1799(WelrotorDoorReborn.FACTORY_HINGE_RIGHT_DOOR_ITEM.get()), right);
        place(player, new class_1799(WelrotorDoorReborn.FACTORY_HINGE_DOOR_ITEM.get()), free);
        place(player, new class_1799(WelrotorDoorReborn.FACTORY_HINGE_DOOR_ITEM.get()), free2);
        // Each hinge item places with its own hinge. The door placed beside the left one takes the
        // opposite hinge, and the two plain hinge doors at free and free2 pair with opposite
        // hinges.
        assertEquals(class_2750.field_12588, hinge(left));
        assertEquals(class_2750.field_12586, hinge(left.method_10067()));
        assertEquals(class_2750.field_12586, hinge(right));
        assertEquals(class_2750.field_12588, hinge(free));
        assertEquals(class_2750.field_12586, hinge(free2));
        assertSame(WelrotorDoorReborn.FACTORY_HINGE_DOOR.get(), state(free2.method_10084()).method_26204());

        Play.use(player, free2);
        assertTrue(open(free));
        assertTrue(open(free2.method_10084()));

        clientUse(left);
        assertFalse(open(left));
        // Code 55 opens the coded door, and its partner opens with it. A plain use then closes
        // both.
        enter(GLFW.GLFW_KEY_5, GLFW.GLFW_KEY_5, GLFW.GLFW_KEY_ENTER);
        assertTrue(open(left.method_10084()));
        assertTrue(open(left.method_10067()));
        Play.use(player, left);
        assertFalse(open(left));
        assertFalse(open(left.method_10067()));
    }

    @Test
    void aDoorMadeWithDoubleDoorOffNeitherPairsNorIsPaired() {
        class_3222 player = ready();
        class_2338 single = DOOR, beside = DOOR.method_10078();
        place(player, make(player, null, DoorFactoryMovement.WOOD_SLIDING, DoorFactorySoundPack.FROM_BLOCK, 6, 0, 0, 2), single);
        place(player, make(player, null, DoorFactoryMovement.WOOD_SLIDING, DoorFactorySoundPack.FROM_BLOCK, 6, 1, 0, 2), beside);
        // Using the flags 1 door leaves the flags 0 door shut. After it is closed again, using the
        // flags 0 door leaves its neighbour shut too, so pairing fails from both sides.
        Play.use(player, beside);
        assertFalse(open(single));
        Play.use(player, beside);
        Play.use(player, single);
        assertFalse(open(beside));

        class_2338 hinged = DOOR.method_10069(0, 0, -2), plain = hinged.method_10067();
        place(player, make(player, new class_1799(WelrotorDoorReborn.FACTORY_HINGE_LEFT_DOOR_ITEM.get()),
                DoorFactoryMovement.SHOJI, DoorFactorySoundPack.FROM_BLOCK, 6, 0, 0, 2), hinged);
        place(player, new class_1799(WelrotorDoorReborn.FACTORY_HINGE_LEFT_DOOR_ITEM.get()), plain);
        Play.use(player, plain);
        assertFalse(open(hinged));
        Play.use(player, plain);
        Play.use(player, hinged);
        assertFalse(open(plain));
    }

    @Test
    void aFactoryLaboratoryDoorTakesTallClicksAndKeepsGhostsAndCeilingClicks() {
        class_3222 player = ready();
        place(player, make(player, null, DoorFactoryMovement.LABORATORY, DoorFactorySoundPack.FROM_BLOCK, 6, 1, 0, 5), DOOR);
        // A stone block six above DOOR acts as a ceiling for the raised laboratory door.
        Main.overworld.method_8652(DOOR.method_10086(6), class_2246.field_10340.method_9564(), 3);
        Play.walkTo(player, 0.5, 64, 2.5);
        // The hit point is two blocks above the base block's centre, on its -z face, and it still
        // counts as a click on the door.
        Play.use(player, DOOR, class_2350.field_11043, class_243.method_24953(DOOR).method_1031(0, 2, -0.5));
        assertTrue(open(DOOR), "a click at +2.5 on the raised door");
        Play.tick(10);
        for (int dy = 2; dy <= 5; dy++) {
            // Ten ticks after opening, ghost blocks fill heights +2 to +5 of the raised door.
            assertSame(WelrotorDoorReborn.SLIDE_UP_HIT_GHOST.get(), state(DOOR.method_10086(dy)).method_26204(), "ghost at +" + dy);
        }
        Play.use(player, DOOR.method_10086(6));
        assertFalse(open(DOOR), "a click on the ceiling above");
        Play.tick(2);
        Play.use(player, DOOR.method_10086(2));
        assertTrue(open(DOOR), "a ghost of a closing door reopens it");
    }

    // ---- the rules the jobs rest on ----

    @Test
    void theServerClampsTheSettingsItGetsAndIgnoresAPlayerOutOfRange() {
        class_3222 player = ready();
        openFactory(player);
        DoorFactoryBlockEntity f = factory();
        // HITECH comes back as LABORATORY, opening 0 rises to 1, auto-close 700 drops to 600 and
        // 123456789 becomes 99999999.
        send(DoorFactoryMovement.HITECH, 0, 700, 16, 123_456_789);
        assertEquals(DoorFactoryMovement.LABORATORY, f.getMovement());
        assertEquals(1, f.getOpeningTime());
        assertEquals(600, f.getAutoCloseTime());
        assertEquals(99_999_999, f.getCodeDigits());
        assertFalse(f.isRequireRedstoneToOpen());
        send(DoorFactoryMovement.JAIL, 6, 0, 0, 0);
        // From here the player is about 8 blocks from the factory's centre (dz 8, dy 0.5). The
        // server drops the menu, so the next payload leaves JAIL in place.
        Play.walkTo(player, -2.5, 64, 8.5);
        assertNull(player.field_7512);
        send(DoorFactoryMovement.SHOJI, 6, 0, 0, 0);
        assertEquals(DoorFactoryMovement.JAIL, f.getMovement());
    }

    @Test
    void eachFactorySlotTakesOnlyWhatItsModeAllows() {
        class_3222 player = ready();
        // Inventory slots 9 to 13 are menu slots 5 to 9.
        give(player, 9, new class_1799(class_1802.field_8705));
        give(player, 10, new class_1799(WelrotorDoorReborn.GREENSTONE_DUST.get()));
        give(player, 11, new class_1799(WelrotorDoorReborn.MIXED_BLOCK_ITEM.get()));
        give(player, 12, new class_1799(class_1802.field_8249));
        give(player, 13, new class_1799(WelrotorDoorReborn.FACTORY_HINGE_DOOR_ITEM.get()));
        openFactory(player);
        var items = factory().getItems();
        for (int slot = 5; slot <= 7; slot++) {
            clickSlot(player, slot, class_1713.field_7794);
        }
        // Only the first shift-clicked item lands in slot 0, and slot 1 stays empty, so the items
        // from inventory 10 and 11 were refused.
        assertSame(class_1802.field_8705, items.get(0).method_7909());
        assertTrue(items.get(1).method_7960());
        clickSlot(player, 8, class_1713.field_7790);
        clickSlot(player, 4, class_1713.field_7790);
        // The item picked up from menu slot 8 does not go into output slot 4. It is then put back
        // in slot 8.
        assertTrue(items.get(4).method_7960());
        clickSlot(player, 8, class_1713.field_7790);

        // The trailing 0 switches the factory to edit mode.
        send(DoorFactoryMovement.HINGED, 6, 0, 0, 0, 0);
        clickSlot(player, 8, class_1713.field_7794);
        clickSlot(player, 9, class_1713.field_7794);
        // The hinge door from menu slot 9 goes into edit slot 3. The item from menu slot 8 stays
        // in inventory slot 12.
        assertTrue(items.get(3).method_31574(WelrotorDoorReborn.FACTORY_HINGE_DOOR_ITEM.get()));
        assertSame(class_1802.field_8249, player.method_31548().method_5438(12).method_7909());
        clickSlot(player, 0, class_1713.field_7790);
        // Clicking slot 0 in edit mode takes nothing out of it.
        assertFalse(items.get(0).method_7960());
        assertTrue(player.field_7512.method_34255().method_7960());
    }

    @Test
    void aDoorCostsTwoThreeOrFiveRedstoneByMovementAndNothingInCreative() {
        class_3222 player = ready();
        int[] left = new int[3];
        DoorFactoryMovement[] movements = {DoorFactoryMovement.HINGED, DoorFactoryMovement.IRON_SLIDING, DoorFactoryMovement.LABORATORY};
        for (int i = 0; i < 3; i++) {
            assertFalse(make(player, null, movements[i], DoorFactorySoundPack.FROM_BLOCK, 6, 1, 0, 5).method_7960());
            left[i] = player.method_31548().method_5438(12).method_7947();
        }
        // Starting from 5 each time, the hinged door leaves 3, iron sliding leaves 2 and
        // laboratory leaves 0, so the costs are 2, 3 and 5.
        assertEquals(java.util.List.of(3, 2, 0), java.util.Arrays.stream(left).boxed().toList());
        // With 4 redstone, VORTEX fails. make() returns empty, the 4 stay in slot 12 and the
        // material stays in the factory.
        assertTrue(make(player, null, DoorFactoryMovement.VORTEX, DoorFactorySoundPack.FROM_BLOCK, 6, 1, 0, 4).method_7960());
        assertEquals(4, player.method_31548().method_5438(12).method_7947());
        assertSame(class_1802.field_8249, factory().getItems().get(0).method_7909());
        // Setting this ability flag lets make() succeed with 0 redstone.
        player.method_31549().field_7477 = true;
        assertFalse(make(player, null, DoorFactoryMovement.VORTEX, DoorFactorySoundPack.FROM_BLOCK, 6, 1, 0, 0).method_7960());
    }

    @Test
    void theKeypadCodeCountsOnlyWithinEightBlocksOfTheDoor() {
        class_3222 player = ready();
        place(player, make(player, null, DoorFactoryMovement.WOOD_SLIDING, DoorFactorySoundPack.FROM_BLOCK, 6, 1, 7, 2), DOOR);
        clientUse(DOOR);
        // The keypad was opened near the door. Entering the code from z = -4, 8.5 blocks from the
        // door's centre line at z 4.5, does nothing.
        Play.walkTo(player, 0.5, 64, -4);
        enter(GLFW.GLFW_KEY_7, GLFW.GLFW_KEY_ENTER);
        assertFalse(open(DOOR));
        // From z = -3.4 the distance is 7.9, inside eight blocks, so the same code opens the door.
        Play.walkTo(player, 0.5, 64, -3.4);
        clientUse(DOOR);
        enter(GLFW.GLFW_KEY_7, GLFW.GLFW_KEY_ENTER);
        assertTrue(open(DOOR));
    }

    // ---- helpers ----

    private static class_310 mc() {
        return class_310.method_1551();
    }

    /** A stone floor around the factory and the door; the factory placed; the player between them, in survival. */
    private static class_3222 ready() {
        // Stone at y 63 over x -5 to 4 and z -5 to 9 covers the factory, DOOR and every door spot
        // and walk target that the tests use.
        class_3218 level = Main.overworld;
        for (int x = -5; x <= 4; x++) {
            for (int z = -5; z <= 9; z++) {
                level.method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
            }
        }
        class_3222 player = Main.player;
        player.setPos(0.5, 64, 0.5);
        Play.face(player, class_2350.field_11035);
        Play.place(player, new class_1799(WelrotorDoorReborn.DOOR_FACTORY_ITEM.get()), FACTORY.method_10074(), class_2350.field_11036);
        // The hand is emptied so that later uses are not made while holding the factory item.
        Play.hold(player, class_1799.field_8037);
        return player;
    }

    /**
     * Makes a door at the factory as a player does (settings sent as the screen sends them, materials or the door to
     * edit and redstone shift-clicked in, the button, the door shift-clicked out); code -1 keeps the factory's code.
     */
    private static class_1799 make(class_3222 player, class_1799 edit, DoorFactoryMovement movement,
            DoorFactorySoundPack sound, int opening, int flags, int code, int redstone) {
        // A new door needs the three materials in inventory 9 to 11. An edit puts only the door to
        // rewrite in 9.
        if (edit == null) {
            give(player, 9, new class_1799(class_1802.field_8249));
            give(player, 10, new class_1799(class_1802.field_8105));
            give(player, 11, new class_1799(class_1802.field_8793));
        } else {
            give(player, 9, edit);
        }
        // The redstone stays in inventory slot 12 and is not clicked in. Tests read each job's
        // cost from the count left there.
        give(player, 12, new class_1799(class_1802.field_8725, redstone));
        openFactory(player);
        int id = player.field_7512.field_7763;
        // Mode 1 is create and 0 is edit, chosen by whether a door to edit was given. Auto-close
        // is always 0.
        ClientPayloadSender.send(new DoorFactoryGuiSettingsPayload(FACTORY, edit == null ? 1 : 0, movement.ordinal(),
                sound.ordinal(), opening, 0, flags, code < 0 ? factory().getCodeDigits() : code));
        // Shift-clicks menu slots 5 to 7 for materials, or only slot 5 for a door to edit.
        for (int slot = 5; slot < (edit == null ? 8 : 6); slot++) {
            mc().field_1761.clickSlot(id, slot, 0, class_1713.field_7794, mc().field_1724);
        }
        // Presses the menu's button 0, then shift-clicks output slot 4 back into the inventory.
        mc().field_1761.method_2900(id, 0);
        mc().field_1761.clickSlot(id, 4, 0, class_1713.field_7794, mc().field_1724);
        mc().screen().method_25404(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        // Takes the first of the 36 inventory stacks that carries factory data out of the
        // inventory and returns it. An empty result is how a failed job shows up.
        for (int i = 0; i < 36; i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (DoorFactoryItemData.hasFactoryData(stack)) {
                player.method_31548().method_5447(i, class_1799.field_8037);
                return stack;
            }
        }
        return class_1799.field_8037;
    }

    /** The settings payload as the factory screen sends it (create mode unless {@code create} says 0). */
    private static void send(DoorFactoryMovement movement, int opening, int autoClose, int flags, int code, int... create) {
        // With no create argument the payload is in create mode (1). The sound ordinal is always
        // 0.
        ClientPayloadSender.send(new DoorFactoryGuiSettingsPayload(FACTORY, create.length > 0 ? create[0] : 1,
                movement.ordinal(), 0, opening, autoClose, flags, code));
    }

    private static void clickSlot(class_3222 player, int slot, class_1713 type) {
        mc().field_1761.clickSlot(player.field_7512.field_7763, slot, 0, type, mc().field_1724);
    }

    /** Keys pressed on the open keypad. */
    private static void enter(int... keys) {
        // Fails the test unless the keypad screen is open.
        class_437 keypad = assertInstanceOf(DigicodeScreen.class, mc().screen());
        for (int key : keys) {
            keypad.method_25404(key, 0, 0);
        }
    }

    /** Places a door standing at {@code pos}, clicking the top of the floor below it. */
    private static void place(class_3222 player, class_1799 stack, class_2338 pos) {
        Play.place(player, stack, pos.method_10074(), class_2350.field_11036);
        // The hand is emptied so that following uses are made bare-handed.
        Play.hold(player, class_1799.field_8037);
    }

    /** A right click on the face of the block turned to the player, on the client (which sends it on), then a tick. */
    private static void clientUse(class_2338 pos) {
        // The hit is on the block's -z face, at its centre height, which faces a player standing
        // at lower z.
        class_243 hit = class_243.method_24953(pos).method_1031(0, 0, -0.5);
        mc().field_1761.useItemOn(mc().field_1724, class_1268.field_5808, new class_3965(hit, class_2350.field_11043, pos, false));
        // One tick lets the server handle the use before the caller asserts.
        net.minecraft.client.main.Main.tick();
    }

    private static class_2680 state(class_2338 pos) {
        return Main.overworld.method_8320(pos);
    }

    private static boolean open(class_2338 pos) {
        return state(pos).method_11654(class_2741.field_12537);
    }

    private static class_2750 hinge(class_2338 pos) {
        return state(pos).method_11654(class_2741.field_12520);
    }

    private static SlidingDoorBlockEntity door(class_2338 pos) {
        return (SlidingDoorBlockEntity) Main.overworld.method_8321(pos);
    }

    private static DoorFactoryBlockEntity factory() {
        return (DoorFactoryBlockEntity) Main.overworld.method_8321(FACTORY);
    }

    private static DoorFactoryScreen openFactory(class_3222 player) {
        Play.use(player, FACTORY);
        return assertInstanceOf(DoorFactoryScreen.class, mc().screen());
    }

    /** A left click (press and release) at a point of the factory image. */
    private static void click(class_437 s, int x, int y) {
        // x and y are made relative to a 206 by 255 area centred on the screen, by adding half of
        // the space left around it.
        int left = (s.field_22789 - 206) / 2, top = (s.field_22790 - 255) / 2;
        s.method_25402(left + x, top + y, 0);
        s.method_25406(left + x, top + y, 0);
    }

    private static void shiftClick(class_437 s, int x, int y) {
        // Shift is pressed through the screen before the click and released after it, so the click
        // is handled as a shift-click.
        s.method_25404(GLFW.GLFW_KEY_LEFT_SHIFT, 0, 0);
        click(s, x, y);
        s.method_16803(GLFW.GLFW_KEY_LEFT_SHIFT, 0, 0);
    }

    /** Puts a stack in a slot of the player's inventory (9-35 main, shown at menu slots 5-31). */
    private static void give(class_3222 player, int slot, class_1799 stack) {
        player.method_31548().method_5447(slot, stack);
    }

    private static void type(class_437 s, int key, String chars) {
        // A negative key skips the key press. Each character is then sent on its own as typed
        // text.
        if (key >= 0) {
            s.method_25404(key, 0, 0);
        }
        for (char c : chars.toCharArray()) {
            s.method_25400(c, 0);
        }
    }
}
