/*
 * Drives a started game through the mod's power features. Each test uses a simulated survival
 * player to place switches, relays, sensors, swappers and doors, links them with the power linker,
 * then flips switches or redstone. It then asserts block states, action-bar keys and the payloads
 * the server sent. All helpers share one player and the overworld: player() lays a stone floor
 * when first needed, and link(), piston() and farDoorWithTarget() walk the player to each block
 * and return it to (0, 3), so later placements start from the same spot. Sync and debug payloads
 * are read back by decoding the bytes recorded on the player's connection.
 */
package com.norrenor.malisisdoorsreforged.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.norrenor.malisisdoorsreforged.Play;
import com.norrenor.malisisdoorsreforged.StartGame;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.AnimatedHingedDoorBlock;
import com.norrenor.malisisdoorsreforged.content.PowerLinkData;
import com.norrenor.malisisdoorsreforged.content.PowerLinkFlowDebug;
import com.norrenor.malisisdoorsreforged.content.SwapperBlock;
import com.norrenor.malisisdoorsreforged.content.WelrotorRelayBlockEntity;
import com.norrenor.malisisdoorsreforged.network.PowerLinkShiftDebugPayload;
import com.norrenor.malisisdoorsreforged.network.PowerLinksSyncPayload;

import io.netty.buffer.Unpooled;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1935;
import net.minecraft.class_2246;
import net.minecraft.class_2323;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.Main;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Switches, linker, relays, player sensor, link lifecycle, flow log, the swapper and malisislog. */
@StartGame
class PowerJobsTest {
    /**
     * SWAPPER shares SWITCH's position; the power tests and the swapper tests each put their own
     * block there, and no test places both.
     */
    private static final class_2338 SWITCH = new class_2338(0, 64, 0), SWAPPER = SWITCH;
    /**
     * Common prefix of the linker's action-bar translation keys; messagesSince strips it so the
     * tests compare short keys such as "linked".
     */
    private static final String MSG = "message.malisisdoorreborn.power_linker_";
    /** In the cube of a swapper at SWAPPER facing south (x -1..1, y 63..65, z 1..3): cell indexes 12, 13 and 14. */
    private static final class_2338 CELL_SWITCH = new class_2338(-1, 64, 2), CELL_RELAY = new class_2338(0, 64, 2),
            CELL_BEDROCK = new class_2338(1, 64, 2);
    /**
     * Outside the swapper cube's x range -1..1. The swap test checks that the relay taken from
     * CELL_RELAY comes back still linked to this position.
     */
    private static final class_2338 FAR_RELAY = new class_2338(3, 64, 0);

    @BeforeAll
    static void gameDirInATempFolder() throws Exception {
        // Every test writes into a new temporary game directory; the malisislog test reads its
        // output file back through this same property.
        System.setProperty("fabric.gameDir", Files.createTempDirectory("power-gamedir").toString());
    }

    @AfterAll
    static void clearGameDir() {
        // Cleared after the class so later code in the same JVM does not see the temporary
        // directory.
        System.clearProperty("fabric.gameDir");
    }

    @Test
    void clickingASwitchFlipsItOpensTheDoorBesideItAndPulsesItsTargets() {
        place(WelrotorDoorReborn.BASIC_SWITCH_ITEM.get(), SWITCH);
        place(WelrotorDoorReborn.ANIMATED_IRON_DOOR_ITEM.get(), SWITCH.method_10078());
        class_2338 light = SWITCH.method_10067().method_10067();
        place(WelrotorDoorReborn.LIGHT_SWITCH_ITEM.get(), light);
        // The basic switch acts on the door placed right next to it with no link. The light switch
        // reaches the door at x -12 only through its link to that door's target stone.
        class_2338 far = farDoorWithTarget(-12);
        link(light, far);

        // Each click toggles: the first turns SWITCH on and opens its neighbour door, the third
        // turns both off again.
        click(SWITCH);
        assertTrue(powered(SWITCH));
        assertTrue(open(SWITCH.method_10078()));
        click(light);
        assertTrue(powered(light));
        assertTrue(open(far.method_10095()));
        click(SWITCH);
        assertFalse(powered(SWITCH) || open(SWITCH.method_10078()));
    }

    @Test
    void theLinkerStartsOnASwitchOrRelayAndLinksWhatIsClickedNext() {
        place(WelrotorDoorReborn.BASIC_SWITCH_ITEM.get(), SWITCH);
        class_2338 relayA = new class_2338(-2, 64, 0), relayB = new class_2338(2, 64, 0), stone = new class_2338(0, 64, -2);
        place(WelrotorDoorReborn.RELAY_ITEM.get(), relayA);
        place(WelrotorDoorReborn.RELAY_ITEM.get(), relayB);
        stone(stone);
        class_3222 other = Main.join("Other", Main.nether);
        // Index into the action-bar list, so only the messages produced by the clicks below are
        // compared.
        int messages = player().actionBarMessages().size();

        Play.hold(player(), WelrotorDoorReborn.POWER_LINKER_ITEM.get());
        // With a fresh linker the five clicks give, in order: need_source (stone, no start yet),
        // started_switch (SWITCH), linked_block (stone), linked_switch (relayA as a second target)
        // and link_duplicate (stone again). The start stays SWITCH after each link.
        for (class_2338 pos : List.of(stone, SWITCH, stone, relayA, stone)) {
            Play.use(player(), pos);
        }
        // Holding the linker again drops the SWITCH start, so relayA begins a new chain
        // (started_relay) instead of becoming another target of SWITCH.
        Play.hold(player(), WelrotorDoorReborn.POWER_LINKER_ITEM.get());
        Play.use(player(), relayA);
        Play.use(player(), relayB);
        assertEquals(List.of("need_source", "started_switch", "linked_block", "linked_switch", "link_duplicate",
                "started_relay", "linked"), messagesSince(player(), messages));
        // The relay-to-relay link is stored both in relayA's block entity and in the level-wide
        // link data checked next.
        assertEquals(Set.of(relayB), linkedRelays(relayA));
        Map<class_2338, LinkedHashSet<class_2338>> links = Map.of(SWITCH, set(stone, relayA), relayA, set(relayB));
        assertEquals(links, PowerLinkData.get(level()).copyLinksSnapshot());
        // The player's last sync payload mirrors the server's map. The nether's link data stays
        // empty, and the player standing in the nether only ever receives empty maps, so links
        // belong to one level.
        assertEquals(links, lastSync(player()));
        assertTrue(PowerLinkData.get(Main.nether).copyLinksSnapshot().isEmpty());
        assertTrue(syncs(other).stream().allMatch(p -> p.links().isEmpty()));
    }

    @Test
    void aSneakingClickUnlinksAndSendsTheDebugOverlay() {
        place(WelrotorDoorReborn.BASIC_SWITCH_ITEM.get(), SWITCH);
        class_2338 stone = stone(new class_2338(0, 64, -2));
        link(SWITCH, stone);
        int messages = player().actionBarMessages().size();
        // link() leaves the linker in hand. With sneak held, the next click on the linked stone
        // removes the link instead of adding one.
        player().setShiftKeyDown(true);
        Play.use(player(), stone);
        assertEquals(List.of("unlinked"), messagesSince(player(), messages));
        assertTrue(PowerLinkData.get(level()).copyLinksSnapshot().isEmpty());
        assertEquals(Map.of(), lastSync(player()));
        // The overlay puts its ghost on the clicked stone for 160 ticks, and its report starts
        // with the outcome key.
        PowerLinkShiftDebugPayload overlay = lastDebug(player());
        assertEquals(stone, overlay.ghostPos());
        assertEquals(160, overlay.showTicks());
        assertTrue(overlay.report().startsWith("outcome=unlinked_graph"), overlay.report());

        // A sneaking click on the switch with a fresh linker only picks it as the source: the
        // report says so and the switch is not toggled.
        Play.hold(player(), WelrotorDoorReborn.POWER_LINKER_ITEM.get());
        Play.use(player(), SWITCH);
        assertEquals(SWITCH, lastDebug(player()).ghostPos());
        assertTrue(lastDebug(player()).report().startsWith("outcome=first_shift_picked_source"));
        assertFalse(powered(SWITCH));
    }

    @Test
    void aLinkedTargetReadsAsFullPowerSoAFarDoorFollowsTheSwitch() {
        place(WelrotorDoorReborn.BASIC_SWITCH_ITEM.get(), SWITCH);
        class_2338 target = farDoorWithTarget(12);
        link(SWITCH, target);
        // Before the click, the reads at the target stone give 0. Once SWITCH is on, both read
        // methods give 15 there, enough to open the door next to the stone.
        assertEquals(0, level().method_49808(target, class_2350.field_11043));
        click(SWITCH);
        assertEquals(15, level().method_49808(target, class_2350.field_11043));
        assertEquals(15, level().method_49805(target, class_2350.field_11036));
        assertTrue(open(target.method_10095()));
        click(SWITCH);
        assertEquals(0, level().method_49808(target, class_2350.field_11043));
        assertFalse(open(target.method_10095()));
    }

    @Test
    void aPistonLinkedToASwitchExtendsWithIt() {
        place(WelrotorDoorReborn.BASIC_SWITCH_ITEM.get(), SWITCH);
        // The stone to be pushed sits next to the piston. After the click its old cell must be air
        // and the cell one step further must hold stone.
        class_2338 piston = new class_2338(2, 65, 1), pushed = stone(piston.method_10078());
        piston(piston);
        link(SWITCH, piston);
        System.out.println("DBG links " + PowerLinkData.get(level()).copyLinksSnapshot() + " " + state(piston) + " " + state(pushed));
        click(SWITCH);
        System.out.println("DBG after " + state(piston) + " " + state(pushed)+ " " + state(pushed.method_10078()));
        assertTrue(state(pushed).method_26215() && state(pushed.method_10078()).method_27852(class_2246.field_10340));
    }

    @Test
    void relaysForwardPowerToLinkedRelaysAndTargetsAndASwitchOverridesNearbyRedstone() {
        class_2338 relayA = new class_2338(-2, 64, 0), relayB = new class_2338(2, 64, 0);
        place(WelrotorDoorReborn.RELAY_ITEM.get(), relayA);
        place(WelrotorDoorReborn.RELAY_ITEM.get(), relayB);
        class_2338 target = farDoorWithTarget(-12);
        link(relayA, relayB);
        link(relayB, target);
        // The signal next to relayA powers it. relayA passes power along its link to relayB, and
        // relayB along its link to the target stone, which opens the far door.
        Play.power(relayA.method_10095());
        assertTrue(powered(relayA) && powered(relayB));
        assertTrue(open(target.method_10095()));
        Play.unpower(relayA.method_10095());
        assertFalse(powered(relayA) || powered(relayB) || open(target.method_10095()));
        Play.power(relayA.method_10095());
        // Repeating the link while sneaking removes relayA→relayB. relayA stays lit from its own
        // redstone, but relayB and the door lose their only input.
        player().setShiftKeyDown(true);
        link(relayA, relayB);
        player().setShiftKeyDown(false);
        assertTrue(powered(relayA));
        assertFalse(powered(relayB) || open(target.method_10095()), "an unlinked relay goes off");
        // Relinked and unpowered so the switch part below starts with everything off.
        link(relayA, relayB);
        Play.unpower(relayA.method_10095());

        place(WelrotorDoorReborn.BASIC_SWITCH_ITEM.get(), SWITCH);
        // Once a switch is linked to relayA, redstone beside relayA no longer turns it on; only
        // clicking the switch powers the chain.
        link(SWITCH, relayA);
        Play.power(relayA.method_10095());
        assertFalse(powered(relayA) || powered(relayB));
        click(SWITCH);
        assertTrue(powered(relayA) && powered(relayB) && open(target.method_10095()));
    }

    @Test
    void aLoopOfThreeRelaysStaysPoweredWhileItsInputLastsAndGoesOffWithIt() {
        class_2338 r1 = new class_2338(-4, 64, 0), r2 = new class_2338(0, 64, 0), r3 = new class_2338(4, 64, 0);
        for (class_2338 relay : List.of(r1, r2, r3)) {
            place(WelrotorDoorReborn.RELAY_ITEM.get(), relay);
        }
        // The input is already on when the loop is linked. Cutting it must still turn all three
        // relays off, so a relay never holds itself on through a cycle.
        Play.power(r1.method_10095());
        link(r1, r2);
        link(r2, r3);
        link(r3, r1);
        assertTrue(powered(r1) && powered(r2) && powered(r3));
        Play.unpower(r1.method_10095());
        assertFalse(powered(r1) || powered(r2) || powered(r3), "the loop goes off with its input");
    }

    @Test
    void aRelayInFrontOfAPoweredRelayIsPowered() {
        class_2338 back = new class_2338(0, 64, 0), front = back.method_10072();
        place(WelrotorDoorReborn.RELAY_ITEM.get(), back);
        place(WelrotorDoorReborn.RELAY_ITEM.get(), front);
        // Only back gets a signal, on its side; front is powered without any link.
        Play.power(back.method_10067());
        assertTrue(powered(back) && powered(front));
    }

    @Test
    void aPlayerSensorPowersWhileALivingPlayerStandsInFrontOfIt() {
        class_2338 sensor = new class_2338(0, 64, 0);
        place(WelrotorDoorReborn.PLAYER_SENSOR_ITEM.get(), sensor);
        place(WelrotorDoorReborn.ANIMATED_IRON_DOOR_ITEM.get(), sensor.method_10078());
        assertEquals(class_2350.field_11035, state(sensor).method_11654(class_2741.field_12525));
        // player() left the player standing at (0.5, 64, 3.5), in front of the sensor. Five ticks
        // let the sensor notice the player and open the door beside it.
        Play.tick(5);
        assertTrue(powered(sensor));
        assertTrue(open(sensor.method_10078()));
        // At z 7.5 the player is out of the sensor's reach and at z 4.5 back in. A spectator is
        // not counted, so the sensor then turns off.
        Play.walkTo(player(), 0.5, 64, 7.5);
        Play.tick(5);
        assertFalse(powered(sensor) || open(sensor.method_10078()));
        Play.walkTo(player(), 0.5, 64, 4.5);
        Play.tick(5);
        assertTrue(powered(sensor));
        player().setSpectator(true);
        Play.tick(5);
        assertFalse(powered(sensor));
    }

    @Test
    void theSensorsStrongSignalPassesThroughTheBlockBehindItToAPiston() {
        // The chain is sensor, stone, piston, then the stone to push. The piston can only extend
        // if the sensor's signal passes through the stone behind it.
        class_2338 sensor = new class_2338(0, 64, 0), stone = stone(sensor.method_10095()), pushed = stone(stone.method_10095().method_10078());
        place(WelrotorDoorReborn.PLAYER_SENSOR_ITEM.get(), sensor);
        piston(stone.method_10095());
        Play.tick(5);
        assertTrue(state(pushed).method_26215() && state(pushed.method_10078()).method_27852(class_2246.field_10340));
    }

    @Test
    void breakingALinkedBlockDropsItsLinksAndTellsTheClients() {
        place(WelrotorDoorReborn.BASIC_SWITCH_ITEM.get(), SWITCH);
        class_2338 relayA = new class_2338(-2, 64, 0), relayB = new class_2338(2, 64, 0);
        place(WelrotorDoorReborn.RELAY_ITEM.get(), relayA);
        place(WelrotorDoorReborn.RELAY_ITEM.get(), relayB);
        class_2338 stone = stone(new class_2338(0, 64, -2));
        link(SWITCH, stone);
        link(SWITCH, relayA);
        link(relayA, relayB);
        click(SWITCH);
        assertTrue(powered(relayA) && powered(relayB));

        // Breaking the stone removes only SWITCH's link to it. Breaking SWITCH drops its whole
        // entry, and relayA, left with no input, goes off together with relayB. Breaking relayB
        // empties relayA's block entity list and the level data.
        Play.breakBlock(player(), stone);
        assertEquals(Map.of(SWITCH, set(relayA), relayA, set(relayB)), lastSync(player()));
        Play.breakBlock(player(), SWITCH);
        assertEquals(Map.of(relayA, set(relayB)), lastSync(player()));
        assertFalse(powered(relayA) || powered(relayB));
        Play.breakBlock(player(), relayB);
        assertEquals(Set.of(), linkedRelays(relayA));
        assertEquals(Map.of(), lastSync(player()));
        assertEquals(Map.of(), PowerLinkData.get(level()).copyLinksSnapshot());
    }

    @Test
    void aJoiningOrTravellingPlayerReceivesTheLinksOfItsLevel() {
        place(WelrotorDoorReborn.BASIC_SWITCH_ITEM.get(), SWITCH);
        class_2338 stone = stone(new class_2338(0, 64, -2));
        link(SWITCH, stone);
        // A player joining the same level receives exactly one sync, with the current links.
        // Travelling to the nether sends that level's empty map, and coming back resends the
        // overworld's links.
        class_3222 second = Main.join("Second", level());
        assertEquals(List.of(Map.of(SWITCH, set(stone))), syncs(second).stream().map(PowerLinksSyncPayload::links).toList());
        player().teleportTo(Main.nether, 0.5, 64, 0.5);
        assertEquals(Map.of(), lastSync(player()));
        player().teleportTo(level(), 0.5, 64, 3.5);
        assertEquals(Map.of(SWITCH, set(stone)), lastSync(player()));
    }

    @Test
    void theLinkerRefusesSelfAndDuplicateLinksAndDropsALostOrForeignStart() {
        place(WelrotorDoorReborn.BASIC_SWITCH_ITEM.get(), SWITCH);
        class_2338 relayA = new class_2338(-2, 64, 0), relayB = new class_2338(2, 64, 0);
        place(WelrotorDoorReborn.RELAY_ITEM.get(), relayA);
        place(WelrotorDoorReborn.RELAY_ITEM.get(), relayB);
        link(relayA, relayB);
        int messages = player().actionBarMessages().size();
        // link() left relayA as the start; together these two clicks produce a single link_fail.
        // The next link() takes a fresh linker and starts from SWITCH.
        Play.use(player(), relayB);
        Play.use(player(), relayA);
        class_2338 stone = stone(new class_2338(0, 64, -2));
        link(SWITCH, stone);
        // With SWITCH broken, the next click reports the held start as lost. The linker then has
        // no source (need_source on the stone) until relayA starts a new chain.
        Play.breakBlock(player(), SWITCH);
        Play.use(player(), relayA);
        Play.use(player(), stone);
        Play.use(player(), relayA);
        player().teleportTo(Main.nether, 0.5, 64, 3.5);
        // The start relayA is in the overworld, and clicking a block in the nether gives rebound.
        // The final map holds only relayA→relayB: SWITCH→stone went away with SWITCH, and none of
        // these clicks added a link.
        Play.use(player(), stone(Main.nether, new class_2338(0, 64, 0)));
        assertEquals(List.of("link_fail", "started_switch", "linked_block", "lost", "need_source", "started_relay", "rebound"),
                messagesSince(player(), messages));
        assertEquals(Map.of(relayA, set(relayB)), PowerLinkData.get(level()).copyLinksSnapshot());
        assertEquals(Set.of(relayB), linkedRelays(relayA));
    }

    @Test
    void sneakClicksUnlinkARelayLinkTheBlockOnTheClickedFaceOrEveryIncomingLink() {
        class_2338 relayA = new class_2338(-2, 64, 0), relayB = new class_2338(2, 64, 0), back = stone(new class_2338(0, 64, -3));
        place(WelrotorDoorReborn.RELAY_ITEM.get(), relayA);
        place(WelrotorDoorReborn.RELAY_ITEM.get(), relayB);
        place(WelrotorDoorReborn.BASIC_SWITCH_ITEM.get(), SWITCH);
        class_2338 front = back.method_10072();
        place(WelrotorDoorReborn.LIGHT_SWITCH_ITEM.get(), front);
        link(relayA, relayB);
        link(SWITCH, front);
        link(relayA, front);
        player().setShiftKeyDown(true);
        List<String> outcomes = new ArrayList<>();
        // Sneak stays down for every pair. Clicking relayB from relayA clears the relay's own
        // list. Clicking back, the stone touching front, removes SWITCH→front. relayB→relayA finds
        // nothing. Clicking front from relayB removes its remaining incoming link, relayA→front.
        for (class_2338[] startAndClicked : new class_2338[][] {{relayA, relayB}, {SWITCH, back}, {relayB, relayA}, {relayB, front}}) {
            link(startAndClicked[0], startAndClicked[1]);
            String report = lastDebug(player()).report();
            // Keeps the word between "outcome=" and the first space; a report with no space would
            // make indexOf return -1 and substring throw.
            outcomes.add(report.substring("outcome=".length(), report.indexOf(' ')));
        }
        assertEquals(List.of("unlinked_relay_be", "unlinked_graph", "nothing_to_unlink", "unlinked_graph_all_incoming"), outcomes);
        assertEquals(Map.of(), PowerLinkData.get(level()).copyLinksSnapshot());
        assertEquals(Set.of(), linkedRelays(relayA));
    }

    @Test
    void aRelayIsOnWhileAnyOfItsInputsIsOnAndNeverReadsItsFront() {
        class_2338 relayA = new class_2338(-4, 64, 0), relayB = new class_2338(4, 64, 0), relayC = new class_2338(0, 64, 0);
        for (class_2338 relay : List.of(relayA, relayB, relayC)) {
            place(WelrotorDoorReborn.RELAY_ITEM.get(), relay);
        }
        link(relayA, relayC);
        link(relayB, relayC);
        // A and B both feed C. Dropping A leaves C on through B, and dropping B turns it off. A
        // signal on C's front side leaves it off, while a signal on another side turns it on.
        Play.power(relayA.method_10095());
        Play.power(relayB.method_10095());
        Play.unpower(relayA.method_10095());
        assertTrue(powered(relayC));
        Play.unpower(relayB.method_10095());
        assertFalse(powered(relayC));
        Play.power(relayC.method_10072());
        assertFalse(powered(relayC));
        Play.power(relayC.method_10067());
        assertTrue(powered(relayC));
    }

    @Test
    void aPlacedSwapperFacesThePlayerAndTakesTheCurrentSignal() {
        // The player stands at (0, 4) facing north. The new swapper turns to face the player,
        // asserted as south, and starts unpowered.
        standAt(0, 4);
        place(WelrotorDoorReborn.SWAPPER_ITEM.get(), SWAPPER);
        assertEquals(class_2350.field_11035, state(SWAPPER).method_11654(SwapperBlock.FACING));
        assertFalse(state(SWAPPER).method_11654(SwapperBlock.POWERED));
        // The signal at (3, 64, 0) sits next to the second swapper's spot, so that swapper is
        // already powered when placed.
        Play.power(new class_2338(3, 64, 0));
        place(WelrotorDoorReborn.SWAPPER_ITEM.get(), new class_2338(2, 64, 0));
        assertTrue(state(new class_2338(2, 64, 0)).method_11654(SwapperBlock.POWERED));
    }

    @Test
    void aSwapperPlacedLookingDownFacesUpAndLookingUpFacesDown() {
        standAt(0, 4);
        // Pitch 60 looks down and gives a swapper facing up; pitch -60 looks up and gives one
        // facing down.
        player().setRot(180, 60);
        place(WelrotorDoorReborn.SWAPPER_ITEM.get(), SWAPPER);
        player().setRot(180, -60);
        place(WelrotorDoorReborn.SWAPPER_ITEM.get(), new class_2338(2, 64, 0));
        assertEquals(class_2350.field_11036, state(SWAPPER).method_11654(SwapperBlock.FACING));
        assertEquals(class_2350.field_11033, state(new class_2338(2, 64, 0)).method_11654(SwapperBlock.FACING));
    }

    @Test
    void eachRedstoneEdgeSwapsTheCubeInFrontWithTheStoredOne() {
        swapperWithAFilledCube();
        int sounds = level().playedSounds().size();
        // The rising edge stores the cube. The switch, the relay and the floor stone under the
        // relay disappear, while bedrock stays. The saved tag holds block_12 and tileEntity_13 but
        // no block_14, since bedrock was not taken.
        Play.power(SWAPPER.method_10095());
        assertTrue(state(SWAPPER).method_11654(SwapperBlock.POWERED));
        assertTrue(level().playedSounds().subList(sounds, level().playedSounds().size()).stream().anyMatch(s -> s.volume() == 0.3F
                && s.pitch() == 0.5F && s.sound() == WelrotorDoorReborn.VANISHING_FRAME_ACTIVATE.get()));
        assertTrue(state(CELL_SWITCH).method_26215() && state(CELL_RELAY).method_26215() && state(CELL_RELAY.method_10074()).method_26215());
        assertTrue(state(CELL_BEDROCK).method_27852(class_2246.field_9987));
        class_2487 stored = level().method_8321(SWAPPER).method_38242(level().method_30349());
        assertTrue(stored.method_10545("block_12") && stored.method_10545("tileEntity_13") && !stored.method_10545("block_14"));

        // The falling edge swaps back. The stored switch, floor stone and relay return, the relay
        // still linked to FAR_RELAY, and bedrock is untouched.
        Play.unpower(SWAPPER.method_10095());
        assertTrue(state(CELL_SWITCH).method_27852(WelrotorDoorReborn.BASIC_SWITCH.get()));
        assertTrue(state(CELL_RELAY.method_10074()).method_27852(class_2246.field_10340));
        assertEquals(Set.of(FAR_RELAY), linkedRelays(CELL_RELAY));
        assertTrue(state(CELL_BEDROCK).method_27852(class_2246.field_9987));
    }

    @Test
    void breakingTheSwapperDropsTheStoredBlocks() {
        swapperWithAFilledCube();
        Play.power(SWAPPER.method_10095());
        // After one swap the switch and relay are held inside the swapper. Breaking it drops
        // exactly their two items, in that order, and nothing else.
        int drops = level().drops().size();
        Play.breakBlock(player(), SWAPPER);
        assertTrue(state(SWAPPER).method_26215());
        assertEquals(List.of(WelrotorDoorReborn.BASIC_SWITCH_ITEM.get(), WelrotorDoorReborn.RELAY_ITEM.get()),
                level().drops().subList(drops, level().drops().size()).stream().map(d -> d.stack().method_7909()).toList());
    }

    @Test
    void aSwappedDoorComesBackWholeAndASwappedInRedstoneBlockPowersTheDoorBesideTheCube() {
        // door is the middle cell of the cube and redstone the cell next to it, both inside the
        // cube. The animated door placed next to redstone is at x 2, outside the cube.
        class_2338 door = CELL_RELAY, redstone = door.method_10078();
        standAt(0, 4);
        place(WelrotorDoorReborn.SWAPPER_ITEM.get(), SWAPPER);
        // Both halves are set directly, the upper one with its half property changed, so the swap
        // has a whole two-block door to store.
        level().method_8652(door, class_2246.field_10149.method_9564(), 3);
        level().method_8652(door.method_10084(), class_2246.field_10149.method_9564().method_11657(class_2323.field_10946, class_2756.field_12609), 3);
        level().method_8652(redstone, class_2246.field_10002.method_9564(), 3);
        Play.power(SWAPPER.method_10095());
        place(WelrotorDoorReborn.ANIMATED_IRON_DOOR_ITEM.get(), redstone.method_10078());
        assertFalse(open(redstone.method_10078()));
        int drops = level().drops().size();
        // On the way back the door returns with its upper half and drops nothing. The restored
        // block at redstone powers the animated door so it opens.
        Play.unpower(SWAPPER.method_10095());
        assertTrue(state(door.method_10084()).method_27852(class_2246.field_10149));
        assertEquals(drops, level().drops().size());
        assertTrue(open(redstone.method_10078()));
    }

    @Test
    void anOperatorTurnsThePowerLinkFlowLogOnAndOff() {
        // Level 2 lets the player run the operator commands; the last test shows that level 1 is
        // refused.
        player().setPermissionLevel(2);
        place(WelrotorDoorReborn.BASIC_SWITCH_ITEM.get(), SWITCH);
        link(SWITCH, SWITCH.method_10074());

        // The command returns 1 on success. With no coordinates the log covers the whole world,
        // and while it is on, a switch click writes pulseAllTargets lines to standard error.
        assertEquals(1, Play.command(player(), "/malisisdoorreborn powerlinklog on"));
        assertEquals("PowerLink flow log: ON — monde entier", lastChat(2));
        assertTrue(logOf(() -> click(SWITCH)).contains("[PowerLink flow] pulseAllTargets"));
        // Given a centre and a radius, the log narrows to that area, and the status line names
        // both.
        Play.command(player(), "malisisdoorreborn powerlinklog on 0 64 0 5");
        Play.command(player(), "malisisdoorreborn powerlinklog status");
        assertEquals("PowerLink flow log: ON — autour de 0, 64, 0 (r≤5)", lastChat(2));
        assertTrue(PowerLinkFlowDebug.enabled(level()));
        // off prints one line and no flow lines appear after it.
        Play.command(player(), "malisisdoorreborn powerlinklog off");
        assertEquals("PowerLink flow log: OFF", lastChat(1));
        assertFalse(logOf(() -> click(SWITCH)).contains("[PowerLink flow]"));
    }

    @Test
    void malisislogWritesTheHitboxesOfTheLeftClickedBlocks() throws Exception {
        player().setPermissionLevel(2);
        // A relay is placed at SWITCH so the log has a block whose single hitbox is the full cube.
        place(WelrotorDoorReborn.RELAY_ITEM.get(), SWITCH);
        // While recording, each left click is numbered and acknowledged in chat, and the block is
        // not broken. stop writes malisisdoorLog in the game directory (position, block id, face
        // and each hitbox) and reports the click count.
        assertEquals(1, Play.command(player(), "/malisislog start"));
        Play.attack(player(), SWITCH, class_2350.field_11036);
        assertEquals("malisislog: clic #1 enregistré (0, 64, 0).", lastChat(1));
        assertEquals(1, Play.command(player(), "/malisislog stop"));
        assertTrue(state(SWITCH).method_27852(WelrotorDoorReborn.RELAY.get()));
        List<String> log = Files.readAllLines(Path.of(System.getProperty("fabric.gameDir"), "malisisdoorLog"));
        assertTrue(log.containsAll(List.of("=== Clic #1 ===", "BlockPos: 0,64,0", "Bloc: malisisdoorreborn:relay", "Face: up",
                "hitbox_0: min[0.000000,64.000000,0.000000] max[1.000000,65.000000,1.000000]", "Total hitbox AABB: 1")), log.toString());
        assertTrue(lastChat(1).endsWith("(1 clic(s))."));
    }

    @Test
    void bothCommandsRefusePlayersBelowOperatorLevel() {
        // Below level 2 both commands are unknown to the player and each returns 0. The flow log
        // stays off and the later attack adds no chat line, so exactly two error lines appear.
        player().setPermissionLevel(1);
        int chat = player().chatMessages().size();
        assertEquals(0, Play.command(player(), "/malisisdoorreborn powerlinklog on"));
        assertFalse(PowerLinkFlowDebug.enabled(level()));
        assertEquals(0, Play.command(player(), "/malisislog start"));
        place(WelrotorDoorReborn.RELAY_ITEM.get(), SWITCH);
        Play.attack(player(), SWITCH, class_2350.field_11036);
        var lines = player().chatMessages().subList(chat, player().chatMessages().size());
        assertEquals(2, lines.size());
        assertTrue(lines.stream().allMatch(m -> m.getString().startsWith("Unknown or incomplete command")));
    }

    // ---- helpers ----

    private static class_3218 level() {
        return Main.overworld;
    }

    /** Main.player, in survival, on a stone floor (x in -16..16, z in -8..8) laid at the first call. */
    private static class_3222 player() {
        // The floor's far corner is the marker. Only when it is still air is the floor laid and
        // the player moved to (0.5, 64, 3.5) and turned north.
        if (state(new class_2338(16, 63, 8)).method_26215()) {
            for (int x = -16; x <= 16; x++) {
                for (int z = -8; z <= 8; z++) {
                    level().method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
                }
            }
            Main.player.setPos(0.5, 64, 3.5);
            Play.face(Main.player, class_2350.field_11043);
        }
        return Main.player;
    }

    /** The player (who walked there) stands at the centre of (x, 64, z), facing north. */
    private static void standAt(int x, int z) {
        player().setPos(x + 0.5, 64, z + 0.5);
        Play.face(player(), class_2350.field_11043);
    }

    private static void place(class_1935 item, class_2338 pos) {
        // Places from below: the item is used on the top face of the block under pos.
        Play.place(player(), new class_1799(item), pos.method_10074(), class_2350.field_11036);
    }

    private static void click(class_2338 pos) {
        // Empties the hand first, so a linker left in hand by link() does not turn the click into
        // a link step.
        Play.hold(player(), class_1799.field_8037);
        Play.use(player(), pos);
    }

    /** Links {@code start} to {@code target} with a fresh linker, walking to each; back at (0, 3) after. */
    private static void link(class_2338 start, class_2338 target) {
        Play.hold(player(), WelrotorDoorReborn.POWER_LINKER_ITEM.get());
        for (class_2338 pos : List.of(start, target)) {
            // Before each click the player is moved to three blocks along z from that block. The
            // linker is held once, so start and target use the same linker.
            standAt(pos.method_10263(), pos.method_10260() + 3);
            Play.use(player(), pos);
        }
        standAt(0, 3);
    }

    /** An animated iron door at (x, 64, -4) and a stone link target south of its lower half; returns the target. */
    private static class_2338 farDoorWithTarget(int x) {
        class_2338 door = new class_2338(x, 64, -4);
        standAt(x, -2);
        place(WelrotorDoorReborn.ANIMATED_IRON_DOOR_ITEM.get(), door);
        standAt(0, 3);
        return stone(door.method_10072());
    }

    /** A piston at {@code pos} facing east, placed against the west face of the block east of it. */
    private static void piston(class_2338 pos) {
        standAt(pos.method_10263(), pos.method_10260() + 3);
        Play.face(player(), class_2350.field_11039);
        Play.place(player(), new class_1799(class_1802.field_8249), pos.method_10078(), class_2350.field_11039);
        standAt(0, 3);
    }

    private static class_2338 stone(class_2338 pos) {
        return stone(level(), pos);
    }

    private static class_2338 stone(class_3218 level, class_2338 pos) {
        level.method_8652(pos, class_2246.field_10340.method_9564(), 3);
        return pos;
    }

    private static PowerLinkShiftDebugPayload lastDebug(class_3222 player) {
        // Throws if the server never sent an overlay, since the last index is then -1.
        List<PowerLinkShiftDebugPayload> all = received(player, PowerLinkShiftDebugPayload.TYPE, PowerLinkShiftDebugPayload.STREAM_CODEC);
        return all.get(all.size() - 1);
    }

    private static class_2680 state(class_2338 pos) {
        return level().method_8320(pos);
    }

    private static boolean powered(class_2338 pos) {
        return state(pos).method_11654(class_2741.field_12484);
    }

    private static boolean open(class_2338 lowerDoor) {
        // Both halves must be open; a door whose halves disagree reads as closed.
        return state(lowerDoor).method_11654(AnimatedHingedDoorBlock.OPEN) && state(lowerDoor.method_10084()).method_11654(AnimatedHingedDoorBlock.OPEN);
    }

    private static Set<class_2338> linkedRelays(class_2338 relay) {
        Set<class_2338> out = new LinkedHashSet<>();
        ((WelrotorRelayBlockEntity) level().method_8321(relay)).getLinkedPositions().forEach(out::add);
        return out;
    }

    @SafeVarargs
    private static <T> LinkedHashSet<T> set(T... values) {
        return new LinkedHashSet<>(List.of(values));
    }

    /** The power-linker action-bar keys shown since index {@code from}, without their common prefix. */
    private static List<String> messagesSince(class_3222 player, int from) {
        var all = player.actionBarMessages();
        return all.subList(from, all.size()).stream().map(m -> m.getString().replace(MSG, "")).toList();
    }

    /** The payloads of one type the server sent to the player's client, decoded as the client does. */
    private static <T extends class_8710> List<T> received(class_3222 player, class_8710.class_9154<T> type, class_9139<class_9129, T> codec) {
        List<T> out = new ArrayList<>();
        // Every payload recorded on the connection is checked by id, and matches are decoded from
        // their raw bytes in the order they were sent.
        for (var sent : player.field_13987.sentPayloads()) {
            if (sent.id().equals(type.id())) {
                out.add(codec.decode(new class_9129(Unpooled.wrappedBuffer(sent.data()), player.method_56673())));
            }
        }
        return out;
    }

    private static List<PowerLinksSyncPayload> syncs(class_3222 player) {
        return received(player, PowerLinksSyncPayload.TYPE, PowerLinksSyncPayload.STREAM_CODEC);
    }

    private static Map<class_2338, LinkedHashSet<class_2338>> lastSync(class_3222 player) {
        List<PowerLinksSyncPayload> all = syncs(player);
        // Only the newest sync counts: each one carries the whole link map of the player's level,
        // so it replaces the earlier ones.
        return all.get(all.size() - 1).links();
    }

    /** A swapper at SWAPPER facing south; in its cube a switch, a relay linked to one outside, bedrock, the floor. */
    private static void swapperWithAFilledCube() {
        standAt(0, 4);
        place(WelrotorDoorReborn.SWAPPER_ITEM.get(), SWAPPER);
        level().method_8652(CELL_SWITCH, WelrotorDoorReborn.BASIC_SWITCH.get().method_9564(), 3);
        level().method_8652(CELL_BEDROCK, class_2246.field_9987.method_9564(), 3);
        place(WelrotorDoorReborn.RELAY_ITEM.get(), CELL_RELAY);
        place(WelrotorDoorReborn.RELAY_ITEM.get(), FAR_RELAY);
        link(CELL_RELAY, FAR_RELAY);
        // Back at (0, 4), the spot the swapper was placed from, since link() left the player at
        // (0, 3).
        standAt(0, 4);
    }

    /** The {@code back}-th last chat line of the player (1 = the last). */
    private static String lastChat(int back) {
        var chat = player().chatMessages();
        // A back larger than the number of chat lines makes the index negative and throws.
        return chat.get(chat.size() - back).getString();
    }

    /** What the server logged (to the standard error stream) while {@code action} ran. */
    private static String logOf(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush pushes each printed line straight into the buffer; the finally block restores
        // the old stream even when action throws.
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }
}
