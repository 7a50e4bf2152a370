/*
 * Recalculates frame visibility on a server level after a change near a trigger position. doRecalc
 * first gathers the frames at and beside the trigger. It then floods across two-way links, finds
 * the redstone-powered frames in that region and follows one-way links from them. Finally it
 * writes VANISHED only where the stored value differs. While states are being written, a
 * thread-local SUPPRESS flag is raised so the block updates those writes cause do not start more
 * recalculations. Both floods are capped by MAX_WEAK to bound the work done on very large
 * structures.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import java.util.ArrayDeque;
import java.util.HashSet;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Recomputes {@link VanishingFrameBlock#VANISHED} around a trigger position. An undirected flood over frames that
 * propagate toward each other (in either direction) gives the <i>weak</i> region; frames reachable by directed
 * propagation from powered frames in that region vanish, the rest of the region reappears.
 */
public final class VanishingFramePropagation {

    /**
     * Per-thread guard read by onNeighbor and scheduleFromLevel. It is set around state writes so
     * the neighbour updates they cause are ignored.
     */
    private static ThreadLocal<Boolean> SUPPRESS = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /**
     * This caps dequeued positions, not region size; directedReach allows six times as many.
     */
    private static final int MAX_WEAK = 4096;

    private VanishingFramePropagation() {
    }

    public static void onNeighbor(class_3218 level, class_2338 triggerFromNeighbor) {
        if (Boolean.TRUE.equals(SUPPRESS.get())) {
            return;
        }
        doRecalc(level, triggerFromNeighbor);
    }

    /**
     * Runs the action with recalculation suppressed. The flag is set back to false afterwards,
     * even if the action throws.
     */
    public static void runAfterManualStateChange(class_3218 level, Runnable action) {
        SUPPRESS.set(true);
        try {
            action.run();
        } finally {
            SUPPRESS.set(false);
        }
    }

    private static void doRecalc(class_3218 level, class_2338 trigger) {
        HashSet<class_2338> seedsFrontier = gatherAdjacentVanishingSeeds(level, trigger);
        if (seedsFrontier.isEmpty()) {
            return;
        }
        HashSet<class_2338> weakRegion = weakFlood(level, seedsFrontier);
        if (weakRegion.isEmpty()) {
            return;
        }
        HashSet<class_2338> poweredSeeds = new HashSet<>();
        // Power is tested only inside the region, so a powered frame elsewhere matters only if the
        // flood reached it.
        for (class_2338 p : weakRegion) {
            if (level.method_49803(p)) {
                poweredSeeds.add(p);
            }
        }
        // Example: a powered diamond frame A whose mask allows only EAST, with a wood frame B to
        // its west. Both are in the region because B propagates toward A. Directed reach from A
        // cannot go west, though, so A vanishes and B reappears.
        HashSet<class_2338> reachableDirected = directedReach(level, poweredSeeds);
        // Only region frames are written. Every directed link is also an undirected one, so
        // reachable frames lie inside the region unless the flood hit its cap; any outside it are
        // left alone.
        for (class_2338 p : weakRegion) {
            class_2680 bs = level.method_8320(p);
            // The region comes from positions and entities, so the block is checked again before
            // its state is read.
            if (!(bs.method_26204() instanceof VanishingFrameBlock vf)) {
                continue;
            }
            boolean shouldVanish = reachableDirected.contains(p);
            boolean now = bs.method_11654(VanishingFrameBlock.VANISHED);
            if (now != shouldVanish) {
                applyVanished(level, p, vf, shouldVanish);
            }
        }
    }

    private static HashSet<class_2338> gatherAdjacentVanishingSeeds(class_3218 level, class_2338 trigger) {
        HashSet<class_2338> seeds = new HashSet<>();
        // Positions are copied with method_10062, so a mutable trigger position cannot change the
        // stored keys later.
        collectVanishingAt(level, trigger, seeds);
        for (class_2350 d : class_2350.values()) {
            collectVanishingAt(level, trigger.method_10093(d), seeds);
        }
        return seeds;
    }

    private static void collectVanishingAt(class_3218 level, class_2338 p, HashSet<class_2338> into) {
        class_2680 s = level.method_8320(p);
        if (s.method_26204() instanceof VanishingFrameBlock) {
            into.add(p.method_10062());
        }
    }

    private static HashSet<class_2338> weakFlood(class_3218 level, HashSet<class_2338> seedSet) {
        HashSet<class_2338> visited = new HashSet<>();
        ArrayDeque<class_2338> dq = new ArrayDeque<>();
        for (class_2338 s : seedSet) {
            class_2338 sid = s.method_10062();
            if (!visited.add(sid)) {
                continue;
            }
            dq.add(sid);
        }
        int iter = 0;
        // Breadth-first search. A position is marked visited when it is discovered, so it is
        // queued at most once.
        while (!dq.isEmpty() && iter < MAX_WEAK) {
            iter++;
            class_2338 cur = dq.poll();
            VanishingFrameBlockEntity bc = tile(level, cur);
            if (bc == null) {
                // A seed with no frame entity stays in the result but spreads no further.
                continue;
            }
            for (class_2350 dir : class_2350.values()) {
                class_2338 nx = cur.method_10093(dir);
                if (visited.contains(nx)) {
                    continue;
                }
                VanishingFrameBlockEntity bn = tile(level, nx);
                if (bn == null) {
                    continue;
                }
                // A link exists if either frame propagates toward the other, so a diamond frame
                // with a closed side still joins a wood neighbour.
                if (!VanishingFrameTier.hasUndirectedPhyEdge(bc, dir, bn)) {
                    continue;
                }
                if (visited.add(nx.method_10062())) {
                    dq.add(nx);
                }
            }
        }
        // The result can hold more than MAX_WEAK entries, because neighbours are added before they
        // are polled.
        return visited;
    }

    private static HashSet<class_2338> directedReach(class_3218 level, HashSet<class_2338> seeds) {
        // Powered seeds count as reachable themselves, so every powered frame in the region
        // vanishes.
        HashSet<class_2338> reachable = new HashSet<>(seeds);
        ArrayDeque<class_2338> dq = new ArrayDeque<>(seeds);
        int iter = 0;
        while (!dq.isEmpty() && iter < MAX_WEAK * 6) {
            iter++;
            class_2338 cur = dq.poll();
            VanishingFrameBlockEntity from = tile(level, cur);
            if (from == null) {
                continue;
            }
            for (class_2350 dir : class_2350.values()) {
                class_2338 nx = cur.method_10093(dir);
                VanishingFrameBlockEntity to = tile(level, nx);
                if (to == null || reachable.contains(nx)) {
                    continue;
                }
                // Only the source frame's rule applies and the target's mask is ignored, which
                // makes these links one-way.
                if (VanishingFrameTier.propagatesDirected(from.getTierEnum(), from, dir, to)) {
                    reachable.add(nx);
                    dq.add(nx);
                }
            }
        }
        return reachable;
    }

    private static void applyVanished(class_3218 level, class_2338 p, VanishingFrameBlock vf, boolean vanished) {
        class_2680 bs = level.method_8320(p);
        if (!(bs.method_26204() instanceof VanishingFrameBlock)) {
            return;
        }
        // Returns early when the block is no longer a frame or already has the wanted value.
        if (bs.method_11654(VanishingFrameBlock.VANISHED).booleanValue() == vanished) {
            return;
        }
        // Raised so that the flag-3 write's neighbour updates, which reach adjacent frames'
        // method_9612, do not schedule another recalculation. It is lowered in the finally block
        // even if a step throws.
        SUPPRESS.set(true);
        try {
            level.method_8652(p, bs.method_11657(VanishingFrameBlock.VANISHED, vanished), 3);
            if (level.method_8321(p) instanceof VanishingFrameBlockEntity vbe) {
                // Stores the level's current game time on the entity and syncs it to clients.
                vbe.recordVanishAnimPulse(level.method_8510());
            }
            class_3414 sound = vanished
                ? WelrotorDoorReborn.VANISHING_FRAME_ACTIVATE.get()
                : WelrotorDoorReborn.VANISHING_FRAME_DEACTIVATE.get();
            // Vanishing plays at pitch 1.0 and reappearing at 0.92. The null source means every
            // nearby player hears it.
            level.method_8396(null, p, sound, class_3419.field_15245, 1.0F, vanished ? 1.0F : 0.92F);
        } finally {
            SUPPRESS.set(false);
        }
    }

    private static VanishingFrameBlockEntity tile(class_3218 level, class_2338 nx) {
        class_2586 be = level.method_8321(nx);
        return be instanceof VanishingFrameBlockEntity v ? v : null;
    }

    /**
     * Called from every frame's neighbour update. Client levels and null positions are ignored.
     */
    public static void scheduleFromLevel(class_1937 level, @Nullable class_2338 affectedFramePos) {
        // Frame changes made by a recalculation queue no other.
        if (!(level instanceof class_3218 serverLevel) || affectedFramePos == null || Boolean.TRUE.equals(SUPPRESS.get())) {
            return;
        }
        MinecraftServer server = serverLevel.method_8503();
        // Without a server object, the recalculation runs right away on the caller's thread.
        if (server == null) {
            doRecalc(serverLevel, affectedFramePos);
            return;
        }
        // Otherwise the recalculation goes through the server's executor. SUPPRESS is read again
        // when the task runs, since it may differ from its value at scheduling time.
        server.execute(() -> {
            if (Boolean.TRUE.equals(SUPPRESS.get())) {
                return;
            }
            doRecalc(serverLevel, affectedFramePos);
        });
    }

    @Nullable
    public static class_2350 directionBetween(class_2338 from, class_2338 to) {
        class_2338 d = to.method_10059(from);
        if (d.method_10264() != 0 && d.method_10263() == 0 && d.method_10260() == 0) {
            return d.method_10264() > 0 ? class_2350.field_11036 : class_2350.field_11033;
        }
        if (d.method_10263() != 0 && d.method_10264() == 0 && d.method_10260() == 0) {
            return d.method_10263() > 0 ? class_2350.field_11034 : class_2350.field_11039;
        }
        if (d.method_10260() != 0 && d.method_10264() == 0 && d.method_10263() == 0) {
            return d.method_10260() > 0 ? class_2350.field_11035 : class_2350.field_11043;
        }
        return null;
    }
}
