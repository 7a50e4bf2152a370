/*
 * Keeps a saved, per-level directed graph from source positions to target positions, plus a
 * reverse index of incoming edges. Each mutating method rebuilds that index from the forward map
 * and marks the data dirty (method_80) so the next world save writes it. Linked maps and sets keep
 * insertion order, and that order survives save and load. The sync methods send deep copies of the
 * forward map to players through Fabric networking. Relay block entities keep their own link
 * lists, and removeAllIncomingLinks updates those alongside the graph.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.network.PowerLinksSyncPayload;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7225;

/**
 * Global world graph: how one activated source pos connects to target pickup positions (graph edges).
 * Not a BlockEntity, not placed in the world — only persisted in world saves ({@link net.minecraft.class_18}).
 */
public final class PowerLinkData extends class_18 {
    /**
     * This is the storage key for this data in the level's saved-data manager.
     */
    public static final String NAME = "welrotor_power_links";

    /**
     * Forward edges, from start to its targets. No start is kept with an empty set: removeLink,
     * replaceOutgoingLinks and load all drop empty entries.
     */
    private final Map<class_2338, LinkedHashSet<class_2338>> links = new LinkedHashMap<>();
    /** Reverse index (incoming edges) : target -> {start,...}. Rebuilt on load and mutations. */
    private final Map<class_2338, LinkedHashSet<class_2338>> reverse = new HashMap<>();

    public static PowerLinkData get(class_3218 level) {
        // Gets or creates the data. The constructor makes a fresh graph when nothing is saved, and
        // load reads one back when it is.
        return level.method_17983().method_17924(
                new class_18.class_8645(PowerLinkData::new, PowerLinkData::load, null),
                NAME);
    }

    /** Sends the full link snapshot to one player. */
    public void syncTo(class_3222 player) {
        ServerPlayNetworking.send(player, new PowerLinksSyncPayload(copyLinksSnapshot()));
    }

    /** Push full link map to every player currently in this dimension. */
    public void syncToAllInDimension(class_3218 level) {
        var payload = new PowerLinksSyncPayload(copyLinksSnapshot());
        for (class_3222 p : level.method_8503().method_3760().method_14571()) {
            // Only players whose current level has the same dimension key receive the payload.
            if (p.method_37908().method_27983() == level.method_27983()) {
                ServerPlayNetworking.send(p, payload);
            }
        }
    }

    /** Deep copy of the link map for network sync. */
    public java.util.Map<class_2338, LinkedHashSet<class_2338>> copyLinksSnapshot() {
        // Each target set is copied, so later graph edits cannot change a payload that has already
        // been built.
        java.util.Map<class_2338, LinkedHashSet<class_2338>> out = new LinkedHashMap<>();
        for (var e : links.entrySet()) {
            out.put(e.getKey(), new LinkedHashSet<>(e.getValue()));
        }
        return out;
    }

    /** Returns the live link map (not a copy). */
    public Map<class_2338, LinkedHashSet<class_2338>> getAllLinks() {
        return links;
    }

    public Set<class_2338> getTargets(class_2338 start) {
        // A missing start gets a new, unstored empty set, so adding to it has no effect on the
        // graph. For a start that exists, the live set is returned.
        return links.getOrDefault(start, new LinkedHashSet<>());
    }

    public Set<class_2338> getStartsForTarget(class_2338 target) {
        return reverse.getOrDefault(target, new LinkedHashSet<>());
    }

    public boolean addLink(class_2338 start, class_2338 target) {
        // Self-links are rejected.
        if (start.equals(target)) {
            return false;
        }
        var set = links.computeIfAbsent(start, p -> new LinkedHashSet<>());
        // A duplicate edge returns false and skips both the reverse rebuild and the dirty mark.
        boolean added = set.add(target);
        if (added) {
            rebuildReverse();
            method_80();
        }
        return added;
    }

    public boolean removeLink(class_2338 start, class_2338 target) {
        var set = links.get(start);
        if (set == null) {
            return false;
        }
        boolean removed = set.remove(target);
        // The start entry is dropped as soon as its set is empty. This keeps the rule that no
        // start maps to an empty set.
        if (set.isEmpty()) {
            links.remove(start);
        }
        if (removed) {
            rebuildReverse();
            method_80();
        }
        return removed;
    }

    public boolean removeStart(class_2338 start) {
        boolean removed = links.remove(start) != null;
        if (removed) {
            rebuildReverse();
            method_80();
        }
        return removed;
    }

    /**
     * Removes every link {@code start -> target}, and keeps in-memory relay link sets in sync
     * (flush + invalidate recombined devices).
     */
    public boolean removeAllIncomingLinks(class_3218 sl, class_2338 target) {
        // Copies the incoming starts first, because each removeLink call rebuilds the reverse map
        // while this loop runs.
        LinkedHashSet<class_2338> starts = new LinkedHashSet<>(getStartsForTarget(target));
        if (starts.isEmpty()) {
            return false;
        }
        boolean any = false;
        for (class_2338 start : starts) {
            if (!removeLink(start, target)) {
                continue;
            }
            any = true;
            var be = sl.method_8321(start);
            // A relay source also holds its own linkedPositions. That list is trimmed, pushed
            // back, synced and recombined so it stays matched with the graph.
            if (be instanceof WelrotorRelayBlockEntity rbe) {
                rbe.linkedPositions.remove(target);
                rbe.pushLinksToWorldData(sl, false);
                rbe.syncAndMark(sl);
                rbe.recombine(sl, null);
            }
        }
        if (any) {
            // The target relay is recombined once, after all of its incoming edges are gone.
            var tgtBe = sl.method_8321(target);
            if (tgtBe instanceof WelrotorRelayBlockEntity tgtRelay) {
                tgtRelay.recombine(sl, null);
            }
            // One sync covers all removals instead of one sync per edge.
            syncToAllInDimension(sl);
        }
        return any;
    }

    /**
     * Remplace tous les liens sortants de {@code start} (sortie combinée), sans IO
     * par lien comme {@link #addLink}/{@link #removeLink}.
     */
    public void replaceOutgoingLinks(class_2338 start, Iterable<class_2338> targets) {
        // Passing no targets just removes start. The rebuild and dirty mark happen even when the
        // set is unchanged.
        links.remove(start);
        LinkedHashSet<class_2338> set = new LinkedHashSet<>();
        for (class_2338 t : targets) {
            set.add(t);
        }
        if (!set.isEmpty()) {
            links.put(start, set);
        }
        rebuildReverse();
        method_80();
    }

    /**
     * The cost grows with the total number of edges, and this runs once per successful mutation.
     */
    private void rebuildReverse() {
        reverse.clear();
        for (var entry : links.entrySet()) {
            class_2338 start = entry.getKey();
            for (class_2338 target : entry.getValue()) {
                reverse.computeIfAbsent(target, p -> new LinkedHashSet<>()).add(start);
            }
        }
    }

    // ── Persistence (world save only) ────────────────────────────────────────────

    public static PowerLinkData load(class_2487 tag, class_7225.class_7874 provider) {
        PowerLinkData data = new PowerLinkData();
        // Type 10 is the NBT compound tag, so only compound entries are read from the list.
        class_2499 list = tag.method_10554("Links", 10);
        for (class_2520 t : list) {
            class_2487 entry = (class_2487) t;
            // Positions are stored as packed longs and unpacked here.
            class_2338 start = class_2338.method_10092(entry.method_10537("Start"));
            long[] arr = entry.method_10565("Targets");
            LinkedHashSet<class_2338> targets = new LinkedHashSet<>();
            for (long l : arr) {
                targets.add(class_2338.method_10092(l));
            }
            // Entries with no targets are skipped, which keeps the rule of no empty start sets.
            if (!targets.isEmpty()) {
                data.links.put(start, targets);
            }
        }
        data.rebuildReverse();
        return data;
    }

    @Override
    public class_2487 method_75(class_2487 tag, class_7225.class_7874 provider) {
        class_2499 list = new class_2499();
        for (var entry : links.entrySet()) {
            class_2487 e = new class_2487();
            e.method_10544("Start", entry.getKey().method_10063());
            long[] targets = entry.getValue().stream().mapToLong(class_2338::method_10063).toArray();
            e.method_10564("Targets", targets);
            list.add(e);
        }
        tag.method_10566("Links", list);
        return tag;
    }
}
