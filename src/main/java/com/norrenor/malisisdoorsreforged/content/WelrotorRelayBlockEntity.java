/*
 * Keeps one relay's outgoing links and drives its POWERED state from three inputs: redstone on its
 * non-facing sides, powered starts in the shared link graph, and strengths pushed by other relays.
 * Every link edit follows the same order: change linkedPositions, mirror them into the per-level
 * graph, mark and resend the entity, then recombine. Recombine works out the wanted power and
 * writes POWERED only when it changes. It then pushes an output strength to each linked relay and
 * notifies linked positions, non-relay graph targets and its own neighbors. A relay without its
 * own input forwards one less than it holds, so chains weaken. Links are saved as packed longs;
 * strengths are not saved.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.Config;
import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side link targets; chunk redstone / facing drive {@link #recombine} and neighbor pulses to all linked relays.
 */
public final class WelrotorRelayBlockEntity extends class_2586 {

    /**
     * The same key serves both saved data and client data; each holds only the packed link
     * positions.
     */
    static final String TAG_LINK_LONGS = "LinkL";

    /**
     * Outgoing relay links in insertion order. Package access lets the removal handler edit
     * another relay's set directly. After any change, pushLinksToWorldData must mirror the set
     * into the graph.
     */
    final LinkedHashSet<class_2338> linkedPositions = new LinkedHashSet<>();

    /**
     * The last strength pushed by each linked relay, kept in 1..15: a push of 0 or less deletes
     * the entry, and larger values are capped at 15.
     */
    private final Map<class_2338, Integer> wiredFromNeighbors = new HashMap<>();
    /**
     * True when any neighbor other than the one on the facing side gives power above zero; only
     * refreshAfterNeighbor sets it.
     */
    boolean localBackingPowered;

    public WelrotorRelayBlockEntity(class_2338 pos, class_2680 state) {
        super(WelrotorDoorReborn.RELAY_BE.get(), pos, state);
    }

    /**
     * Recomputes the neighbor input, then runs {@link #recombine(class_3218, class_2338)} so BE logic and linked
     * targets align with the current graph.
     */
    public void onServerLoad() {
        // When the block has FACING, the refresh already ends in a recombine, so recombine runs
        // twice on load.
        if (field_11863 instanceof class_3218 sl) {
            refreshAfterNeighbor(sl);
            recombine(sl, null);
        }
    }

    public Iterable<class_2338> getLinkedPositions() {
        return linkedPositions;
    }

    boolean addLinkTarget(class_1937 level, class_2338 targetRelay) {
        if (!(level instanceof class_3218 serverLevel)) {
            return false;
        }
        // Both relays must be in loaded chunks and the target must hold a relay entity; links to
        // itself and duplicate links are refused.
        if (!serverLevel.method_8477(field_11867) || !serverLevel.method_8477(targetRelay)) {
            return false;
        }
        if (!(serverLevel.method_8321(targetRelay) instanceof WelrotorRelayBlockEntity)) {
            return false;
        }
        if (targetRelay.equals(field_11867) || linkedPositions.contains(targetRelay)) {
            return false;
        }
        // Reject targets too far away from this relay
        class_2338 rel = targetRelay.method_10059(field_11867);
        int limit = 30_000_000;
        if (Math.abs(rel.method_10263()) > limit || Math.abs(rel.method_10264()) > limit
                || Math.abs(rel.method_10260()) > limit) {
            return false;
        }
        // The squared distance is compared against the limit squared as a long, because 30,000,000
        // squared overflows int. For example, an offset of 30,000,000 on x and 1 on z passes every
        // axis check, but its squared distance of 900,000,000,000,001 is above 900,000,000,000,000
        // and is refused.
        if (field_11867.method_10262(targetRelay) > (long) limit * limit) {
            return false;
        }
        if (linkedPositions.size() >= Integer.MAX_VALUE) {
            return false;
        }
        if (!linkedPositions.add(targetRelay)) {
            return false;
        }
        // The graph is updated before recombine, so the new target gets this relay's strength and
        // any graph pulses in the same call; passing true syncs the graph to clients now.
        pushLinksToWorldData(serverLevel, true);
        syncAndMark(serverLevel);
        recombine(serverLevel, null);
        return true;
    }

    /**
     * Removes the link to {@code clicked}. If there is none, tries the position one step from {@code clicked} along
     * {@code face}.
     */
    boolean unlinkAt(class_1937 level, class_2338 clicked, @Nullable class_2350 face) {
        if (!(level instanceof class_3218 serverLevel)) {
            return false;
        }
        class_2338 unlinked = clicked;
        boolean removed = linkedPositions.remove(clicked);
        if (!removed && face != null) {
            unlinked = clicked.method_10093(face);
            removed = linkedPositions.remove(unlinked);
        }
        // If neither position was linked, nothing is written or synced.
        if (!removed) {
            return false;
        }
        pushLinksToWorldData(serverLevel, true);
        syncAndMark(serverLevel);
        // Recombine no longer visits the removed position, so the explicit zero push below is the
        // only thing that clears this relay's entry there.
        recombine(serverLevel, null);
        // The unlinked relay drops the strength this one pushed to it.
        if (serverLevel.method_8321(unlinked) instanceof WelrotorRelayBlockEntity relay) {
            relay.ingestFromLinkedRelay(field_11867, 0);
        }
        return true;
    }

    /**
     * Before a relay is destroyed, drop every graph link that involves it and update the relays on either side.
     */
    static void onRelayBlockRemoved(class_3218 level, class_2338 removedRelay) {
        PowerLinkData data = PowerLinkData.get(level);
        // Both sets are copied before the graph is edited, so removing links below does not change
        // what the loops visit.
        Set<class_2338> sourcesToRemoved = new LinkedHashSet<>(data.getStartsForTarget(removedRelay));
        Set<class_2338> targetsFromRemoved = new LinkedHashSet<>(data.getTargets(removedRelay));

        for (class_2338 start : sourcesToRemoved) {
            data.removeLink(start, removedRelay);
            if (level.method_8321(start) instanceof WelrotorRelayBlockEntity sourceBe) {
                sourceBe.linkedPositions.remove(removedRelay);
                // Sources push without a client sync; the single sync at the end covers all the
                // edits.
                sourceBe.pushLinksToWorldData(level, false);
                sourceBe.syncAndMark(level);
                sourceBe.recombine(level, null);
            }
        }

        // This drops the removed relay's outgoing rows; its former targets then get a zero push so
        // they forget its strength.
        data.removeStart(removedRelay);
        for (class_2338 target : targetsFromRemoved) {
            if (level.method_8321(target) instanceof WelrotorRelayBlockEntity targetBe) {
                targetBe.ingestFromLinkedRelay(removedRelay, 0);
            }
        }

        data.syncToAllInDimension(level);
    }

    /**
     * Replaces this relay’s outgoing {@code START -> target} rows with {@link #linkedPositions} (relay targets). Preserves
     * loaded non-relay targets from {@link PowerLinkData}.
     */
    void pushLinksToWorldData(class_3218 serverLevel, boolean notifyClients) {
        PowerLinkData data = PowerLinkData.get(serverLevel);
        // Relay targets come only from linkedPositions. A graph target that holds a relay entity
        // but is not in linkedPositions is dropped, and a target in an unloaded chunk is not
        // carried over.
        LinkedHashSet<class_2338> preservedNonRelay = new LinkedHashSet<>();
        for (class_2338 target : data.getTargets(field_11867)) {
            if (!serverLevel.method_8477(target)) {
                continue;
            }
            class_2586 beAt = serverLevel.method_8321(target);
            if (!(beAt instanceof WelrotorRelayBlockEntity)) {
                preservedNonRelay.add(target);
            }
        }
        // Linked relays come first in the merged order, followed by the kept non-relay targets.
        LinkedHashSet<class_2338> merged = new LinkedHashSet<>(linkedPositions);
        merged.addAll(preservedNonRelay);
        data.replaceOutgoingLinks(field_11867, merged);
        if (notifyClients) {
            data.syncToAllInDimension(serverLevel);
        }
    }

    /**
     * The block one step behind the relay, opposite its {@link WelrotorRelayBlock#field_10927}.
     */
    static class_2338 backingOf(class_2338 relayPos, class_2680 relayState) {
        return relayPos.method_10093(relayState.method_11654(WelrotorRelayBlock.field_10927).method_10153());
    }

    /**
     * Call after a neighbor change adjacent to this block. Recomputes the local backing power from neighbor blocks.
     */
    void refreshAfterNeighbor(class_1937 level) {
        if (!(level instanceof class_3218 serverLevel)) {
            return;
        }
        class_2680 state = serverLevel.method_8320(field_11867);
        // If the block here no longer has FACING, there is no side to exclude, so nothing is
        // measured.
        if (!state.method_28498(WelrotorRelayBlock.field_10927)) {
            return;
        }
        class_2350 facing = state.method_11654(WelrotorRelayBlock.field_10927);
        int maxIn = 0;
        // Suppression is pushed before the probes and popped in finally, so the pair stays
        // balanced even if a probe throws.
        PowerManager.pushLinkedProbeSuppression();
        try {
            for (class_2350 dir : class_2350.values()) {
                // The facing side is skipped, so only the other five neighbors can back the relay.
                if (dir == facing) {
                    continue;
                }
                class_2338 n = field_11867.method_10093(dir);
                maxIn = Math.max(maxIn, serverLevel.method_49808(n, dir));
                maxIn = Math.max(maxIn, serverLevel.method_49805(n, dir));
            }
        } finally {
            PowerManager.popLinkedProbeSuppression();
        }
        // Only whether any reading is above zero is kept; a single reading of 7 and a single
        // reading of 1 both set it true.
        localBackingPowered = maxIn > 0;
        if (PowerLinkFlowDebug.acceptsRelay(serverLevel, field_11867)) {
            PowerLinkFlowDebug.log(
                    serverLevel,
                    String.format(
                            "relayRefresh pos=%s facing=%s maxNeighborIn=%d localBacking=%s chunkPowered=%s",
                            field_11867.method_23854(),
                            facing,
                            maxIn,
                            localBackingPowered,
                            state.method_11654(WelrotorRelayBlock.POWERED)));
        }
        // No relay is skipped here, so every linked relay hears the result.
        recombine(serverLevel, null);
    }

    /**
     * Records the strength pushed by a linked relay and recombines.
     */
    void ingestFromLinkedRelay(class_2338 fromRelay, int strength0to15) {
        if (!(field_11863 instanceof class_3218 serverLevel)) {
            return;
        }
        if (fromRelay.equals(field_11867)) {
            return;
        }
        Integer before;
        // A push of 0 or less removes the entry, which is how unlink and block removal clear it;
        // larger pushes are capped, so 20 is stored as 15.
        if (strength0to15 <= 0) {
            before = wiredFromNeighbors.remove(fromRelay);
        } else {
            before = wiredFromNeighbors.put(fromRelay, Math.min(15, strength0to15));
        }
        // An unchanged strength changes nothing here, so a loop of linked relays settles.
        if (Objects.equals(before, wiredFromNeighbors.get(fromRelay))) {
            return;
        }
        // The sender is skipped when pushing, so it does not get this relay's answer straight back
        // in the same call.
        recombine(serverLevel, fromRelay);
    }

    private boolean hasLinkedModSwitch(class_3218 serverLevel, PowerLinkData data) {
        // Only starts other than this relay are checked; any start that is one of the two switch
        // blocks makes the result true.
        for (class_2338 start : data.getStartsForTarget(field_11867)) {
            if (start.equals(field_11867)) {
                continue;
            }
            class_2680 startState = serverLevel.method_8320(start);
            if (startState.method_27852(WelrotorDoorReborn.BASIC_SWITCH.get())
                    || startState.method_27852(WelrotorDoorReborn.LIGHT_SWITCH.get())) {
                return true;
            }
        }
        return false;
    }

    /**
     * With countForwarded false, only the relay's own input counts: local backing, or a powered
     * start that holds no relay entity. With true, pushed strengths and powered relay starts that
     * have their own input also count. The nested call passes false, so a check on a linked relay
     * goes one level deep and never recurses around a loop.
     */
    private boolean localBackedOrForward(class_3218 serverLevel, boolean countForwarded) {
        PowerLinkData data = PowerLinkData.get(serverLevel);
        // When the config option is on and a linked switch targets this relay, the relay's own
        // neighbor power is ignored and only links can power it.
        boolean ignoreAdjacent = Config.RELAY_WIRELESS_SWITCH_IGNORES_ADJACENT_REDSTONE.getAsBoolean()
                && hasLinkedModSwitch(serverLevel, data);
        int fwdMax = wiredFromNeighbors.values().stream().mapToInt(Integer::intValue).max().orElse(0);
        if ((!ignoreAdjacent && localBackingPowered) || (countForwarded && fwdMax > 0)) {
            return true;
        }
        for (class_2338 start : data.getStartsForTarget(field_11867)) {
            if (start.equals(field_11867)) {
                continue;
            }
            // A linked relay counts here only while its own input powers it; what it forwards comes
            // through the strengths it pushes.
            if (PowerManager.isStartPowered(serverLevel, start) && (!(serverLevel.method_8321(start) instanceof WelrotorRelayBlockEntity relay)
                    || countForwarded && relay.localBackedOrForward(serverLevel, false))) {
                return true;
            }
        }
        return false;
    }

    void recombine(class_3218 serverLevel, @Nullable class_2338 skipWhenPulsingRelays) {
        class_2680 currentState = serverLevel.method_8320(field_11867);
        // A block without POWERED at this position ends the call with no pushes or updates.
        if (!currentState.method_28498(WelrotorRelayBlock.POWERED)) {
            return;
        }
        // This value decides POWERED; the output strength below is computed separately.
        boolean want = localBackedOrForward(serverLevel, true);
        boolean cur = currentState.method_11654(WelrotorRelayBlock.POWERED);
        // Logging runs only for relays the debug filter accepts and changes no state.
        if (PowerLinkFlowDebug.acceptsRelay(serverLevel, field_11867)) {
            PowerLinkData dbgData = PowerLinkData.get(serverLevel);
            StringBuilder starts = new StringBuilder();
            for (class_2338 start : dbgData.getStartsForTarget(field_11867)) {
                if (starts.length() > 0) {
                    starts.append(';');
                }
                starts.append(start.method_23854()).append('=').append(PowerManager.isStartPowered(serverLevel, start));
            }
            boolean ignoreAdjacent =
                    Config.RELAY_WIRELESS_SWITCH_IGNORES_ADJACENT_REDSTONE.getAsBoolean()
                            && hasLinkedModSwitch(serverLevel, dbgData);
            PowerLinkFlowDebug.log(
                    serverLevel,
                    String.format(
                            "relayRecombine pos=%s want=%s cur=%s willSet=%s localBacking=%s ignoreAdjacent=%s wiredFwd=%s starts[%s]",
                            field_11867.method_23854(),
                            want,
                            cur,
                            want != cur,
                            localBackingPowered,
                            ignoreAdjacent,
                            wiredFromNeighbors,
                            starts));
        }
        // The state is written only on change, but the pushes below run on every call; a linked
        // relay recombines when the strength it holds from this one changes.
        if (want != cur) {
            class_2680 oldState = currentState;
            class_2680 newState = currentState.method_11657(WelrotorRelayBlock.POWERED, want);
            serverLevel.method_8652(field_11867, newState, 3);
            serverLevel.method_8413(field_11867, oldState, newState, 2);
        }
        // The output is 15 from the relay's own input. A relay on only through linked relays passes
        // on one less than the strongest strength it holds (15 from a linked relay's own input), so
        // a loop of relays dies out with its input.
        int out = !want ? 0 : localBackedOrForward(serverLevel, false) ? 15
                : wiredFromNeighbors.values().stream().mapToInt(Integer::intValue).max().orElse(15) - 1;
        // For example, relay A with its own input sends 15. Relay B, on only through A, holds 15
        // and sends 14, and relay C then sends 13. If want is true only because a linked relay
        // start has its own input but has not pushed yet, the map is empty and the result is 15 -
        // 1 = 14.
        for (class_2338 p : linkedPositions) {
            if (!serverLevel.method_8477(p)) {
                continue;
            }
            // The relay that triggered this call is skipped.
            if (skipWhenPulsingRelays != null && p.equals(skipWhenPulsingRelays)) {
                continue;
            }
            class_2586 other = serverLevel.method_8321(p);
            // Only positions that still hold another relay entity get the strength; a linked
            // position whose block has changed stays in the set but receives nothing.
            if (other instanceof WelrotorRelayBlockEntity relay && relay != this) {
                relay.ingestFromLinkedRelay(field_11867, out);
            }
        }

        class_2248 block = serverLevel.method_8320(field_11867).method_26204();
        // Every loaded linked position is told of a neighbor change from this block, whether or
        // not it holds a relay.
        for (class_2338 p : linkedPositions) {
            if (serverLevel.method_8477(p)) {
                serverLevel.method_8452(p, block);
            }
        }
        // Graph targets that are not linked relays get a pulse instead
        for (class_2338 target : PowerLinkData.get(serverLevel).getTargets(field_11867)) {
            if (!serverLevel.method_8477(target) || linkedPositions.contains(target)) {
                continue;
            }
            PowerLinkPulse.pulseNonRelayTarget(serverLevel, target, block);
        }
        // Own neighbors are notified last, after the POWERED write, so they read the new state.
        serverLevel.method_8452(field_11867, block);
        // The entity is marked dirty on every call, not only when POWERED changed.
        method_5431();
    }

    void syncAndMark(class_3218 serverLevel) {
        method_5431();
        class_2680 state = serverLevel.method_8320(field_11867);
        // The old and new states are the same because nothing in the world changes; the call only
        // lets the entity's links go out to clients.
        serverLevel.method_8413(field_11867, state, state, 3);
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        // Each position is packed into one long, in link order.
        long[] arr = linkedPositions.stream().mapToLong(class_2338::method_10063).toArray();
        tag.method_10564(TAG_LINK_LONGS, arr);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // Links and forwarded strengths are both cleared; strengths come back only through later
        // pushes.
        linkedPositions.clear();
        wiredFromNeighbors.clear();
        for (long p : tag.method_10565(TAG_LINK_LONGS)) {
            linkedPositions.add(class_2338.method_10092(p));
        }
        // The graph is refreshed only if a server world is already attached, and without a client
        // sync.
        if (field_11863 instanceof class_3218 sl) {
            pushLinksToWorldData(sl, false);
        }
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 provider) {
        class_2487 tag = new class_2487();
        // Client data holds only the links, not strengths or local backing.
        tag.method_10564(TAG_LINK_LONGS, linkedPositions.stream().mapToLong(class_2338::method_10063).toArray());
        return tag;
    }

    @Nullable
    public class_2622 getUpdatePacket() {
        return class_2622.method_38585(this);
    }

    private void loadLinkedFromSync(class_2487 tag) {
        linkedPositions.clear();
        for (long p : tag.method_10565(TAG_LINK_LONGS)) {
            linkedPositions.add(class_2338.method_10092(p));
        }
    }

    /**
     * Builds a one-line status. Want is recomputed here, so it can differ from the stored POWERED
     * until the next recombine.
     */
    void appendShiftDebug(class_3218 serverLevel, StringBuilder sb) {
        class_2680 state = serverLevel.method_8320(field_11867);
        sb.append(" pos=").append(field_11867);
        if (state.method_28498(WelrotorRelayBlock.POWERED)) {
            sb.append(" chunk.powered=").append((Object) state.method_11654(WelrotorRelayBlock.POWERED));
        }
        if (state.method_28498(WelrotorRelayBlock.field_10927)) {
            sb.append(" facing=").append((Object) state.method_11654(WelrotorRelayBlock.field_10927));
        }
        sb.append(" want=").append(localBackedOrForward(serverLevel, true));
        sb.append(" localBacking=").append(localBackingPowered);
        sb.append(" wiredFwd=").append(wiredFromNeighbors);
        sb.append(" beLinks=").append(linkedPositions.size());
        PowerLinkData data = PowerLinkData.get(serverLevel);
        sb.append(" graphOut=").append(data.getTargets(field_11867).size());
        sb.append(" graphInStarts=").append(data.getStartsForTarget(field_11867));
        for (class_2338 start : data.getStartsForTarget(field_11867)) {
            if (start.equals(field_11867)) {
                continue;
            }
            sb.append(" start[")
                    .append(start)
                    .append("].powered=")
                    .append(PowerManager.isStartPowered(serverLevel, start));
        }
    }

    @Nullable
    public class_2596 method_38235() {
        return getUpdatePacket();
    }
}
