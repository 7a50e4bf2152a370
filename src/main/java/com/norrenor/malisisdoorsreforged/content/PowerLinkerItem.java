/*
 * Item that adds and removes power links with two clicks, keeping its pending start point in the
 * stack's custom data. A click on a switch or relay stores that position and its dimension. A
 * later click in the same dimension links the stored start to the clicked block, or unlinks it
 * when player.method_5715() is true. handleUseOn validates the click and re-reads the start, then
 * hands off to normalSecondClick or shiftSecondClick. Neither path clears the start, so one source
 * can feed or lose many targets, while method_7888 drops the pending start once the stack is no
 * longer the holder's method_6047 stack.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.class_9334;

/**
 * Connects switches and/or {@link WelrotorRelayBlockEntity relay} blocks into a single electrical-style
 * group. Any two points (any mix of switch source / relay target) may exchange redstone power
 * after the first click picks an allowed source (switch or relay).
 */
public final class PowerLinkerItem extends class_1792 {

    /** Custom data keys holding the pending link start position and its dimension. */
    private static final String TAG_START = "PowLnkStart";

    /**
     * The dimension is stored as its id string; readDim rebuilds the key from it and returns null
     * for an empty value.
     */
    private static final String TAG_DIM = "PowLnkDim";

    public PowerLinkerItem(class_1792.class_1793 properties) {
        super(properties);
    }

    /**
     * With no player in the context nothing changes and field_5811 is returned.
     */
    @Override
    public class_1269 method_7884(class_1838 ctx) {
        class_1937 level = ctx.method_8045();
        class_1657 player = ctx.method_8036();
        class_2338 pos = ctx.method_8037();
        class_2350 face = ctx.method_8038();

        return player == null ? class_1269.field_5811 : handleUseOn(ctx, level, player, pos, face);
    }

    private class_1269 handleUseOn(
        class_1838 ctx, class_1937 level, class_1657 player, class_2338 pos, class_2350 face
    ) {
        // Uses from the class_1268.field_5810 hand pass through, so only the other hand runs the
        // link logic.
        if (ctx.method_20287() == class_1268.field_5810) {
            return class_1269.field_5811;
        }
        // When method_8608() is true the click returns field_5812 without changes, so every stack
        // and graph edit below runs only when it is false.
        if (level.method_8608()) {
            return class_1269.field_5812;
        }

        class_1799 stack = ctx.method_8041();
        // The stack must be the registered POWER_LINKER_ITEM; anything else passes through with
        // field_5811.
        if (!stack.method_31574(WelrotorDoorReborn.POWER_LINKER_ITEM.get())) {
            return class_1269.field_5811;
        }
        if (!(level instanceof class_3218 sl)) {
            return class_1269.field_5811;
        }

        // The clicked block is classified before the stored start is read. On a first click this
        // decides whether it is a valid source, and on a second click it decides which kind of
        // target was hit.
        class_2680 clickedState = level.method_8320(pos);
        boolean clickedRelay =
            level.method_8321(pos) instanceof WelrotorRelayBlockEntity;
        WelrotorRelayBlockEntity tgtRelay =
            clickedRelay ? (WelrotorRelayBlockEntity) level.method_8321(pos) : null;
        boolean isSwitch = isSwitchBlock(clickedState);
        boolean validSourcePick = clickedRelay || isSwitch;

        // First click: only a relay or switch becomes the start; any other block sends the
        // need_source message and stores nothing.
        if (!hasStart(stack)) {
            if (!validSourcePick) {
                // Only first clicks with method_5715() true from a class_3222 player are traced,
                // whether the pick failed or succeeded.
                if (player.method_5715() && player instanceof class_3222 sp) {
                    PowerLinkDebugTrace.logFirstShiftClick(
                        sl,
                        sp,
                        pos,
                        face,
                        clickedState,
                        "first_shift_invalid_source",
                        false
                    );
                }
                player.method_7353(class_2561.method_43471(
                    "message.malisisdoorreborn.power_linker_need_source"
                ), true);
                return class_1269.field_5812;
            }
            // The dimension is saved with the position so a later click in another dimension can
            // be detected.
            setStart(stack, pos, level.method_27983());
            player.method_7353(class_2561.method_43471(isSwitch
                ? "message.malisisdoorreborn.power_linker_started_switch"
                : "message.malisisdoorreborn.power_linker_started_relay"
            ), true);
            if (player.method_5715() && player instanceof class_3222 sp) {
                PowerLinkDebugTrace.logFirstShiftClick(
                    sl,
                    sp,
                    pos,
                    face,
                    clickedState,
                    "first_shift_picked_source",
                    true
                );
            }
            return class_1269.field_5812;
        }

        // The pending start is decoded from the long written by setStart; readDim yields null when
        // no dimension string is stored.
        class_2338 start = class_2338.method_10092(rootTag(stack).method_10537(TAG_START));
        class_5321<class_1937> dim = readDim(stack);
        // On a missing or different dimension the clicked position replaces the start without
        // being checked as a switch or relay, and no link is made. Example: a start saved in one
        // dimension followed by a click at pos in another stores pos plus the new dimension and
        // sends the rebound message.
        if (dim == null || !level.method_27983().equals(dim)) {
            clearStart(stack);
            setStart(stack, pos, level.method_27983());
            player.method_7353(class_2561.method_43471(
                "message.malisisdoorreborn.power_linker_rebound"
            ), true);
            return class_1269.field_5812;
        }
        // Clicking the start itself does nothing and keeps it pending.
        if (start.equals(pos)) {
            return class_1269.field_5812;
        }

        // The start is re-read from the world because its block may have changed since the first
        // click.
        class_2680 startState = level.method_8320(start);
        net.minecraft.class_2586 startBe = level.method_8321(start);
        WelrotorRelayBlockEntity srcRelay =
            startBe instanceof WelrotorRelayBlockEntity ? (WelrotorRelayBlockEntity) startBe : null;
        boolean startIsRelay = srcRelay != null;
        boolean startIsSwitch = isSwitchBlock(startState);

        // If the start no longer holds a relay or a switch, the pending start is dropped and the
        // lost message is sent.
        if (!startIsRelay && !startIsSwitch) {
            clearStart(stack);
            player.method_7353(class_2561.method_43471(
                "message.malisisdoorreborn.power_linker_lost"
            ), true);
            return class_1269.field_5812;
        }

        // With method_5715() true the click removes links, otherwise it adds them.
        if (player.method_5715()) {
            return shiftSecondClick(
                sl,
                player,
                start,
                pos,
                face,
                startState,
                srcRelay,
                startIsRelay,
                clickedRelay,
                tgtRelay,
                clickedState
            );
        }
        return normalSecondClick(
            sl,
            player,
            start,
            pos,
            clickedState,
            startState,
            srcRelay,
            startIsRelay,
            startIsSwitch,
            clickedRelay,
            tgtRelay
        );
    }

    /**
     * Chooses by start and target kind. Relay to relay goes through the source relay's
     * addLinkTarget, switch to relay goes into PowerLinkData with a range check and relay
     * recombine, and any start to a non-relay block goes into PowerLinkData. The shift_target
     * message is returned only when none of these three cases matches.
     */
    private static class_1269 normalSecondClick(
        class_3218 sl,
        class_1657 player,
        class_2338 start,
        class_2338 pos,
        class_2680 clickedState,
        class_2680 startState,
        WelrotorRelayBlockEntity srcRelay,
        boolean startIsRelay,
        boolean startIsSwitch,
        boolean clickedRelay,
        WelrotorRelayBlockEntity tgtRelay
    ) {
        // The source relay stores relay-to-relay links itself; the boolean from addLinkTarget only
        // selects the success or fail message.
        if (clickedRelay && startIsRelay && srcRelay != null) {
            if (srcRelay.addLinkTarget(sl, pos)) {
                player.method_7353(class_2561.method_43471(
                    "message.malisisdoorreborn.power_linker_linked"
                ), true);
            } else {
                player.method_7353(class_2561.method_43471(
                    "message.malisisdoorreborn.power_linker_link_fail"
                ), true);
            }
            return class_1269.field_5812;
        }
        if (clickedRelay && startIsSwitch) {
            // A target outside withinLinkRange sends the fail message before the graph is touched.
            if (!withinLinkRange(start, pos)) {
                player.method_7353(class_2561.method_43471(
                    "message.malisisdoorreborn.power_linker_link_fail"
                ), true);
                return class_1269.field_5812;
            }
            PowerLinkData data = PowerLinkData.get(sl);
            if (data.getTargets(start).size() >= Integer.MAX_VALUE) {
                player.method_7353(class_2561.method_43471(
                    "message.malisisdoorreborn.power_linker_link_fail"
                ), true);
                return class_1269.field_5812;
            }
            // When addLink returns false, the message is duplicate if pos is already among the
            // start's targets, otherwise fail.
            if (!data.addLink(start, pos)) {
                player.method_7353(class_2561.method_43471(data.getTargets(start).contains(pos)
                    ? "message.malisisdoorreborn.power_linker_link_duplicate"
                    : "message.malisisdoorreborn.power_linker_link_fail"
                ), true);
                return class_1269.field_5812;
            }
            // The new target recombines at once and the graph is resynced. If the switch is
            // already powered, pulseAllTargets pushes its power so the link takes effect without
            // toggling the switch.
            tgtRelay.recombine(sl, null);
            data.syncToAllInDimension(sl);
            if (PowerManager.isStartPowered(sl, start)) {
                PowerLinkPulse.pulseAllTargets(sl, start, startState.method_26204());
            }
            player.method_7353(class_2561.method_43471(
                "message.malisisdoorreborn.power_linker_linked_switch"
            ), true);
            return class_1269.field_5812;
        }
        if (!clickedRelay) {
            // A target whose state has method_26215() true is refused; the shift path traces the
            // same case as clicked_air.
            if (clickedState.method_26215()) {
                player.method_7353(class_2561.method_43471(
                    "message.malisisdoorreborn.power_linker_link_fail"
                ), true);
                return class_1269.field_5812;
            }
            PowerLinkData data = PowerLinkData.get(sl);
            if (!data.addLink(start, pos)) {
                player.method_7353(class_2561.method_43471(data.getTargets(start).contains(pos)
                    ? "message.malisisdoorreborn.power_linker_link_duplicate"
                    : "message.malisisdoorreborn.power_linker_link_fail"
                ), true);
                return class_1269.field_5812;
            }
            // A relay start republishes its link list through pushLinksToWorldData(sl, true),
            // which is called in place of the direct dimension resync used for a switch start.
            if (startIsRelay && srcRelay != null) {
                srcRelay.pushLinksToWorldData(sl, true);
            } else {
                data.syncToAllInDimension(sl);
            }
            if (PowerManager.isStartPowered(sl, start)) {
                PowerLinkPulse.pulseAllTargets(sl, start, startState.method_26204());
            }
            player.method_7353(class_2561.method_43471(
                "message.malisisdoorreborn.power_linker_linked_block"
            ), true);
            return class_1269.field_5812;
        }
        // Fallback message when no case above applied.
        player.method_7353(class_2561.method_43471(
            "message.malisisdoorreborn.power_linker_shift_target"
        ), true);
        return class_1269.field_5812;
    }

    /**
     * Tries removals from narrowest to broadest and stops at the first one that succeeds. It tries
     * the source relay's own list, then the graph link from start to pos or to
     * pos.method_10093(face), then every incoming link to pos. Each return path sets a label, and
     * the finally block traces it for class_3222 players.
     */
    private static class_1269 shiftSecondClick(
        class_3218 sl,
        class_1657 player,
        class_2338 start,
        class_2338 pos,
        class_2350 face,
        class_2680 startState,
        WelrotorRelayBlockEntity srcRelay,
        boolean startIsRelay,
        boolean clickedRelay,
        WelrotorRelayBlockEntity tgtRelay,
        class_2680 clickedState
    ) {
        // Holds the label read in the finally block; it stays "?" if an exception is thrown before
        // any label is set.
        String[] outcome = {"?"};
        try {
            if (clickedState.method_26215()) {
                outcome[0] = "clicked_air";
                player.method_7353(class_2561.method_43471(
                    "message.malisisdoorreborn.power_linker_link_fail"
                ), true);
                return class_1269.field_5812;
            }
            PowerLinkData data = PowerLinkData.get(sl);
            if (startIsRelay && srcRelay != null && clickedRelay && tgtRelay != null) {
                // A link stored at pos.method_10093(face) also counts as a hit, as well as one at
                // pos itself.
                boolean inList = srcRelay.linkedPositions.contains(pos)
                    || (face != null && srcRelay.linkedPositions.contains(pos.method_10093(face)));
                // If unlinkAt fails, the graph removal below is still tried.
                if (inList && srcRelay.unlinkAt(sl, pos, face)) {
                    outcome[0] = "unlinked_relay_be";
                    player.method_7353(class_2561.method_43471(
                        "message.malisisdoorreborn.power_linker_unlinked"
                    ), true);
                    return class_1269.field_5812;
                }
            }
            // The graph removal uses the same two positions: pos first, then
            // pos.method_10093(face).
            boolean removed = data.removeLink(start, pos);
            if (!removed && face != null) {
                removed = data.removeLink(start, pos.method_10093(face));
            }
            if (removed) {
                outcome[0] = "unlinked_graph";
                // After a graph removal a relay start republishes with false, both relays that are
                // present recombine, and the dimension is resynced.
                if (startIsRelay && srcRelay != null) {
                    srcRelay.pushLinksToWorldData(sl, false);
                }
                if (clickedRelay && tgtRelay != null) {
                    tgtRelay.recombine(sl, null);
                }
                if (startIsRelay && srcRelay != null) {
                    srcRelay.recombine(sl, null);
                }
                data.syncToAllInDimension(sl);
                player.method_7353(class_2561.method_43471(
                    "message.malisisdoorreborn.power_linker_unlinked"
                ), true);
                return class_1269.field_5812;
            }
            // Last resort: every incoming link to pos is removed, not only one from start.
            // Example: switches A and B feed pos while the start is C with no link to pos;
            // shift-clicking pos removes the links from both A and B.
            if (!data.getStartsForTarget(pos).isEmpty()) {
                if (data.removeAllIncomingLinks(sl, pos)) {
                    outcome[0] = "unlinked_graph_all_incoming";
                    if (clickedRelay && tgtRelay != null) {
                        tgtRelay.recombine(sl, null);
                    }
                    player.method_7353(class_2561.method_43471(
                        "message.malisisdoorreborn.power_linker_unlinked"
                    ), true);
                    return class_1269.field_5812;
                }
            }
            // Nothing was removed; field_5812 is returned with no message.
            outcome[0] = "nothing_to_unlink";
            return class_1269.field_5812;
        } finally {
            // Runs on every exit, including one caused by an exception, so each shift second click
            // from a class_3222 player is traced.
            if (player instanceof class_3222 sp) {
                PowerLinkDebugTrace.logShiftClick(
                    sl,
                    sp,
                    outcome[0],
                    start,
                    pos,
                    face,
                    startState,
                    clickedState,
                    srcRelay,
                    tgtRelay,
                    startIsRelay,
                    clickedRelay
                );
            }
        }
    }

    /**
     * @return true if {@code state} is a Welrotor switch block type
     */
    private static boolean isSwitchBlock(class_2680 state) {
        // The same two-block test appears in PowerManager.isStartPowered and onBlockBroken, so all
        // three must change together if a switch type is added.
        return state.method_27852(WelrotorDoorReborn.BASIC_SWITCH.get())
            || state.method_27852(WelrotorDoorReborn.LIGHT_SWITCH.get());
    }

    private static boolean withinLinkRange(class_2338 a, class_2338 b) {
        // Two checks are made: each axis offset must be at most lim, and then a.method_10262(b)
        // must not exceed lim*lim. Example: an x offset of 30,000,001 fails the axis test before
        // the second check runs.
        int lim = 30_000_000;
        class_2338 dv = b.method_10059(a);
        if (Math.abs(dv.method_10263()) > lim
            || Math.abs(dv.method_10264()) > lim
            || Math.abs(dv.method_10260()) > lim) {
            return false;
        }
        // The (long) cast keeps lim*lim, which is 900,000,000,000,000, from overflowing int.
        return a.method_10262(b) <= (long) lim * lim;
    }

    /**
     * Only when method_8608() is false and the holder is a class_3222 is the pending start cleared
     * whenever this stack is not the one p.method_6047() returns. The test is by reference, so an
     * equal but distinct stack also clears it.
     */
    @Override
    public void method_7888(
        class_1799 stack, class_1937 level, net.minecraft.class_1297 entity, int slot, boolean selected
    ) {
        super.method_7888(stack, level, entity, slot, selected);
        if (level.method_8608() || !(entity instanceof class_3222 p)) {
            return;
        }
        if (stack != p.method_6047()) {
            // clearStart writes nothing when no start is stored, so the repeated calls for
            // unselected stacks do no work.
            clearStart(stack);
        }
    }

    /**
     * Reads the class_9334.field_49628 component, with class_9279.field_49302 as the default when
     * it is absent; callers that edit the result write it back with saveRoot.
     */
    private static net.minecraft.class_2487 rootTag(class_1799 stack) {
        return stack.method_57825(class_9334.field_49628, net.minecraft.class_9279.field_49302).method_57461();
    }

    private static void saveRoot(class_1799 stack, net.minecraft.class_2487 root) {
        net.minecraft.class_9279.method_57453(class_9334.field_49628, stack, root);
    }

    private static boolean hasStart(class_1799 stack) {
        return rootTag(stack).method_10545(TAG_START);
    }

    /**
     * Both keys are written in one saveRoot call, so a stored start always has a dimension string
     * next to it.
     */
    private static void setStart(class_1799 stack, class_2338 pos, class_5321<class_1937> dim) {
        net.minecraft.class_2487 root = rootTag(stack);
        root.method_10544(TAG_START, pos.method_10063());
        root.method_10582(TAG_DIM, dim.method_29177().toString());
        saveRoot(stack, root);
    }

    private static class_5321<class_1937> readDim(class_1799 stack) {
        // An empty string yields null, which handleUseOn treats as a dimension mismatch and
        // rebinds.
        String s = rootTag(stack).method_10558(TAG_DIM);
        if (s.isEmpty()) {
            return null;
        }
        return class_5321.method_29179(class_7924.field_41223, class_2960.method_60654(s));
    }

    /**
     * Both keys are removed together, and nothing is written when no start is stored.
     */
    private static void clearStart(class_1799 stack) {
        net.minecraft.class_2487 root = rootTag(stack);
        if (!root.method_10545(TAG_START)) {
            return;
        }
        root.method_10551(TAG_START);
        root.method_10551(TAG_DIM);
        saveRoot(stack, root);
    }
}
