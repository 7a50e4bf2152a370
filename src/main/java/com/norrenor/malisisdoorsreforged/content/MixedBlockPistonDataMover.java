/*
 * Keeps a mixed block's block-entity data across a piston move on the server. The piston hook
 * calls onMoveBlocks before anything moves, and it saves each affected mixed block's data in
 * PENDING, keyed by the cell the block will land in. The server-tick handler registered by
 * register counts each entry down and then restores the data into the block entity at that cell,
 * resyncing clients and neighbours. After a successful restore it repeats the restore at two-tick
 * intervals until extraRefresh runs out.
 */
package com.norrenor.malisisdoorsreforged.content;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2622;
import net.minecraft.class_3218;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2674;
import net.minecraft.class_2680;
import net.minecraft.server.MinecraftServer;

public final class MixedBlockPistonDataMover {

    /**
     * Keyed by destination, so a second save aimed at the same cell replaces the first; the map is
     * shared by all levels.
     */
    private static final Map<class_2338, PendingRestore> PENDING = new HashMap<>();

    private MixedBlockPistonDataMover() {}

    /** Runs the pending restores at the end of every server tick. */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(MixedBlockPistonDataMover::onServerTick);
    }

    /** Called from the piston mixin at the head of moveBlocks, before anything moves. */
    public static void onMoveBlocks(class_1937 world, class_2338 pistonPos, class_2350 dir, boolean extending) {
        // Only server levels are handled, and client-side calls save nothing.
        if (!(world instanceof class_3218 level)) return;

        if (extending) {
            class_2674 resolver = new class_2674(level, pistonPos, dir, true);
            // When the resolver's check fails, no pending entries are created for this move.
            if (!resolver.method_11537()) return;
            // The NeoForge version cancelled pushes that move more than two blocks. The mixin's
            // head inject cannot cancel the move, so such pushes go ahead and every pushed block
            // is saved like the others.
            for (class_2338 from : resolver.method_11541()) {
                class_2338 to = from.method_10093(dir);
                saveMixed(level, from, to, 3);
            }
        } else {
            // Pulling: bloque delante del pistón se mueve una celda hacia atras.
            class_2338 from = pistonPos.method_10079(dir, 2);
            class_2338 to = pistonPos.method_10093(dir);
            // Pulled blocks wait five ticks before the first restore, against three for pushed
            // blocks.
            saveMixed(level, from, to, 5);
        }
    }

    /**
     * Non-mixed blocks, and mixed blocks without the expected block entity, are skipped; saved
     * entries start with two extra refreshes.
     */
    private static void saveMixed(class_3218 level, class_2338 from, class_2338 to, int delay) {
        class_2680 state = level.method_8320(from);
        if (!(state.method_26204() instanceof MixedBlock)) {
            return;
        }
        class_2586 be = level.method_8321(from);
        if (be instanceof MixedBlockBlockEntity mixed) {
            class_2487 tag = mixed.method_38244(level.method_30349());
            PENDING.put(to, new PendingRestore(level, tag, delay, 2));
        }
    }

    /**
     * Trace for a push: delay 3 reaches 0 on the third tick and triggers a restore; then delay
     * becomes 2 and extraRefresh 1, giving restores two and four ticks later, three in all, before
     * removal. A failed restore drops the entry at once.
     */
    public static void onServerTick(MinecraftServer server) {
        Iterator<Map.Entry<class_2338, PendingRestore>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<class_2338, PendingRestore> entry = it.next();
            class_2338 pos = entry.getKey();
            PendingRestore pending = entry.getValue();
            pending.delay--;
            if (pending.delay > 0) {
                continue;
            }
            boolean done = restore(pos, pending);
            if (done) {
                if (pending.extraRefresh > 0) {
                    pending.delay = 2;
                    pending.extraRefresh--;
                    continue;
                }
                it.remove();
            } else {
                it.remove();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static boolean restore(class_2338 pos, PendingRestore pending) {
        class_3218 level = pending.level;
        class_2680 state = level.method_8320(pos);
        if (!(state.method_26204() instanceof MixedBlock)) {
            return false;
        }
        class_2586 be = level.method_8321(pos);
        MixedBlockBlockEntity mixed = null;
        if (be instanceof MixedBlockBlockEntity existing) {
            mixed = existing;
        } else if (state.method_26204() instanceof class_2343 entityBlock) {
            class_2586 created = entityBlock.method_10123(pos, state);
            if (created instanceof MixedBlockBlockEntity newMixed) {
                level.method_8438(newMixed);
                mixed = newMixed;
            }
        }
        if (mixed == null) {
            return false;
        }
        class_2487 tag = pending.tag.method_10553();
        // The saved data carries the source coordinates, so they are replaced with the destination
        // before loading.
        tag.method_10569("x", pos.method_10263());
        tag.method_10569("y", pos.method_10264());
        tag.method_10569("z", pos.method_10260());
        mixed.method_58690(tag, level.method_30349());
        mixed.method_5431();
        level.method_14178().method_14128(pos);
        level.method_8413(pos, state, state, 11);
        // Sending the update tells no neighbour, so they are told here to read the restored signal.
        level.method_8452(pos, state.method_26204());
        var packet = class_2622.method_38585(mixed);
        for (var player : level.method_18456()) {
            // The 128 * 128 = 16384 bound is compared as a squared distance, so only players
            // within 128 blocks of the block centre get the packet.
            if (player.method_5649(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5) < 128 * 128) {
                player.field_13987.method_14364(packet);
            }
        }
        return true;
    }

    /**
     * Per-destination state: the level and saved data stay fixed, while delay and extraRefresh are
     * counted down by onServerTick.
     */
    private static final class PendingRestore {
        final class_3218 level;
        final class_2487 tag;
        int delay;
        int extraRefresh;
        PendingRestore(class_3218 level, class_2487 tag, int delay, int extraRefresh) {
            this.level = level;
            this.tag = tag;
            this.delay = delay;
            this.extraRefresh = extraRefresh;
        }
    }
}
