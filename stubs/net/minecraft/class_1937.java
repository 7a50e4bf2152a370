// Stand-in for Minecraft's level (world) (intermediary class_1937): block states by position (absent =
// air), block entities, entities, scheduled block ticks, game time; records sounds, drops and the block
// changes sent to clients.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerBlockEntityEvents;
import org.jetbrains.annotations.Nullable;

public abstract class class_1937 implements class_1936 {
    /** Order in which method_8452 tells the six neighbours. */
    private static final class_2350[] NEIGHBOUR_ORDER = {class_2350.field_11039, class_2350.field_11034,
            class_2350.field_11033, class_2350.field_11036, class_2350.field_11043, class_2350.field_11035};
    /**
     * These bounds are fixed for every dimension here, unlike Minecraft, which reads the build
     * range from each dimension type, so other dimensions can differ.
     */
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    private static final int MAX_UPDATE_DEPTH = 512;

    /** A sound played on the level: either a sound event or a registry holder of one. */
    public record PlayedSound(@Nullable class_1657 player, double x, double y, double z, @Nullable class_3414 sound,
            @Nullable class_6880<class_3414> holder, class_3419 source, float volume, float pitch) {}

    /** A stack dropped at a position (popResource, or a block broken with drops). */
    public record Drop(class_2338 pos, class_1799 stack) {}

    /** A block change marked for sending to clients (set-block flag 2, or method_8413). */
    public record ClientUpdate(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {}

    /** A scheduled block tick. */
    record ScheduledTick(class_2338 pos, class_2248 block, long dueTime, long order) {}

    public final boolean field_9236;
    public final class_5819 field_9229;
    private final class_5321<class_1937> dimension;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    private final List<class_1297> entities = new ArrayList<>();
    private final List<PlayedSound> sounds = new ArrayList<>();
    private final List<Drop> drops = new ArrayList<>();
    private final List<ClientUpdate> clientUpdates = new ArrayList<>();
    final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private long tickOrder;
    private int updateDepth;
    /** Changed blocks held back from clients while holdClientUpdates runs (null: sent at once). */
    @Nullable
    private java.util.Set<class_2338> heldUpdates;
    long gameTime;

    protected class_1937(class_5321<class_1937> dimension, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.field_9236 = clientSide;
        this.field_9229 = class_5819.method_43049(seed);
    }

    // ---- Reading ----

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        return state != null ? state : class_2246.field_10124.method_9564();
    }

    @Override
    public class_3610 method_8316(class_2338 pos) {
        class_2680 state = method_8320(pos);
        return state.method_26204().method_9545(state);
    }

    /** Host: the stored block entities, in the order they were added. */
    public java.util.Collection<class_2586> blockEntities() {
        return java.util.Collections.unmodifiableCollection(blockEntities.values());
    }

    /** Light level of a layer; no light engine: full sky light, no block light. */
    public int method_8314(class_1944 type, class_2338 pos) {
        return type == class_1944.field_9284 ? 15 : 0;
    }

    @Nullable
    @Override
    public class_2586 method_8321(class_2338 pos) {
        class_2586 be = blockEntities.get(pos);
        return be != null && !be.isRemoved() ? be : null;
    }

    public boolean method_8608() {
        return field_9236;
    }

    public class_5321<class_1937> method_27983() {
        return dimension;
    }

    public long method_8510() {
        return gameTime;
    }

    /** Lowest buildable y. */
    public int method_31607() {
        return MIN_Y;
    }

    /** One above the highest buildable y. */
    public int method_31600() {
        return MAX_Y;
    }

    /** isLoaded: every position inside the build height is loaded. */
    public boolean method_8477(class_2338 pos) {
        return pos.method_10264() >= MIN_Y && pos.method_10264() < MAX_Y;
    }

    /** registryAccess. */
    public abstract class_7225.class_7874 method_30349();

    // ---- Writing ----

    /**
     * setBlock. Flags: 1 neighbour update (method_8452), 2 send to clients (recorded), 16 skip the
     * neighbours' shape updates (method_9559), 32 no drops when a shape update breaks a neighbour,
     * 64 moved by a piston (passed to method_9536 / method_9615).
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        return setBlock(pos, state, flags, MAX_UPDATE_DEPTH);
    }

    private boolean setBlock(class_2338 pos, class_2680 state, int flags, int recursionLeft) {
        if (!method_8477(pos)) return false;
        pos = pos.method_10062();
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        boolean moved = (flags & 64) != 0;
        class_2248 block = state.method_26204();
        if (state.method_26215()) blocks.remove(pos);
        else blocks.put(pos, state);

        if (!field_9236) {
            old.method_26204().method_9536(old, this, pos, state, moved);
        } else if (!old.method_27852(block) && old.method_26204() instanceof class_2343) {
            method_8544(pos);
        }
        // The removal hook may have replaced the block already; then this change is over.
        if (!method_8320(pos).method_27852(block)) return false;
        if (!field_9236) {
            block.method_9615(state, this, pos, old, moved);
        }
        if (block instanceof class_2343 entityBlock) {
            class_2586 be = method_8321(pos);
            if (be == null) {
                be = entityBlock.method_10123(pos, state);
                if (be != null) method_8438(be);
            } else {
                be.setCachedState(state);
            }
        }

        if (method_8320(pos) == state) {
            if ((flags & 2) != 0) method_8413(pos, old, state, flags);
            if ((flags & 1) != 0) method_8452(pos, old.method_26204());
            if ((flags & 16) == 0 && recursionLeft > 0) {
                updateNeighbourShapes(pos, state, flags & ~(1 | 32), recursionLeft - 1);
            }
        }
        return true;
    }

    /** Asks each neighbour's method_9559 for its new state and stores it (air breaks the neighbour). */
    private void updateNeighbourShapes(class_2338 pos, class_2680 state, int flags, int recursionLeft) {
        for (class_2350 d : new class_2350[] {class_2350.field_11039, class_2350.field_11034, class_2350.field_11043,
                class_2350.field_11035, class_2350.field_11033, class_2350.field_11036}) {
            class_2338 neighbourPos = pos.method_10093(d);
            class_2680 neighbour = method_8320(neighbourPos);
            class_2680 updated = neighbour.method_26204().method_9559(neighbour, d.method_10153(), state, this, neighbourPos, pos);
            if (updated == neighbour) continue;
            if (updated.method_26215()) {
                if (!field_9236) destroyBlock(neighbourPos, (flags & 32) == 0, null, recursionLeft);
            } else {
                setBlock(neighbourPos, updated, flags & ~32, recursionLeft);
            }
        }
    }

    /** removeBlock: the position becomes air (flags 3, plus 64 when moved by a piston). */
    public boolean method_8650(class_2338 pos, boolean movedByPiston) {
        // This always leaves air, unlike Minecraft, which puts the position's fluid back, so a
        // waterlogged block turns to water.
        return method_8652(pos, class_2246.field_10124.method_9564(), 3 | (movedByPiston ? 64 : 0));
    }

    /** destroyBlock: breaks the block, dropping its item when asked. */
    public boolean method_8651(class_2338 pos, boolean drop, @Nullable class_1297 breaker) {
        return destroyBlock(pos, drop, breaker, MAX_UPDATE_DEPTH);
    }

    private boolean destroyBlock(class_2338 pos, boolean drop, @Nullable class_1297 breaker, int recursionLeft) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) return false;
        class_1792 item = state.method_26204().method_8389();
        // This drops the block's own item, unlike Minecraft, which rolls the block's loot table
        // and can give other items or none.
        if (drop && state.method_26204().dropsWhenBroken(state) && item != class_1802.field_8162) {
            class_2248.method_9577(this, pos, new class_1799(item));
        }
        // This always sets air, unlike Minecraft, which leaves the block's fluid in place.
        return setBlock(pos, class_2246.field_10124.method_9564(), 3, recursionLeft);
    }

    /**
     * updateNeighborsAt: tells the six neighbours (west, east, down, up, north, south) that the block
     * at {@code pos} changed, through their method_9612. Every neighbour update goes through here.
     */
    public void method_8452(class_2338 pos, class_2248 block) {
        // Past 512 nested calls, further updates are dropped here, unlike Minecraft, which queues
        // neighbour updates instead of nesting them.
        if (updateDepth >= MAX_UPDATE_DEPTH) return;
        updateDepth++;
        try {
            for (class_2350 d : NEIGHBOUR_ORDER) {
                class_2338 neighbourPos = pos.method_10093(d);
                class_2680 neighbour = method_8320(neighbourPos);
                neighbour.method_26204().method_9612(neighbour, this, neighbourPos, block, pos, false);
            }
        } finally {
            updateDepth--;
        }
    }

    /** sendBlockUpdated: marks the change for clients (recorded on server levels) and sends it to the players' clients. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        if (field_9236) return;
        clientUpdates.add(new ClientUpdate(pos.method_10062(), oldState, newState, flags));
        if (heldUpdates != null) {
            heldUpdates.add(pos.method_10062());
        } else if (this instanceof class_3218 server) {
            for (class_3222 player : server.method_18456()) player.field_13987.sendBlockUpdate(pos.method_10062());
        }
    }

    /**
     * Host: runs {@code work} (a client packet's handling) with the changed blocks held back, then sends each to the
     * clients once, with its block entity's data as it is then (the game sends a tick's changed blocks after the work
     * that changed them, so data a block gets after being set, e.g. when placed, reaches the client with it).
     */
    public <T> T holdClientUpdates(java.util.function.Supplier<T> work) {
        if (heldUpdates != null || !(this instanceof class_3218 server)) return work.get();
        heldUpdates = new java.util.LinkedHashSet<>();
        try {
            return work.get();
        } finally {
            java.util.Set<class_2338> held = heldUpdates;
            heldUpdates = null;
            for (class_2338 pos : held) {
                for (class_3222 player : server.method_18456()) player.field_13987.sendBlockUpdate(pos);
            }
        }
    }

    // ---- Block entities ----

    /** setBlockEntity: stores {@code be} at its position if the block there has block entities. */
    public void method_8438(class_2586 be) {
        class_2338 pos = be.method_11016().method_10062();
        if (!(method_8320(pos).method_26204() instanceof class_2343)) return;
        be.setLevel(this);
        be.clearRemoved();
        class_2586 old = blockEntities.put(pos, be);
        if (old != null && old != be) old.setRemoved();
        if (!field_9236 && this instanceof class_3218 serverLevel) {
            ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.invoker().onLoad(be, serverLevel);
        }
    }

    /** removeBlockEntity. */
    public void method_8544(class_2338 pos) {
        class_2586 be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** Runs the tickers of every block entity (from the block's method_31645). */
    void tickBlockEntities() {
        for (class_2586 be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved()) continue;
            class_2338 pos = be.method_11016();
            class_2680 state = method_8320(pos);
            if (!(state.method_26204() instanceof class_2343 entityBlock) || !be.method_11017().isValid(state)) continue;
            runTicker(entityBlock.method_31645(this, state, be.method_11017()), pos, state, be);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends class_2586> void runTicker(@Nullable class_5558<T> ticker, class_2338 pos, class_2680 state, class_2586 be) {
        if (ticker != null) ticker.tick(this, pos, state, (T) be);
    }

    // ---- Scheduled ticks ----

    @Override
    public void method_39279(class_2338 pos, class_2248 block, int delay) {
        class_2338 p = pos.method_10062();
        for (ScheduledTick t : scheduledTicks) {
            if (t.pos().equals(p) && t.block() == block) return;
        }
        scheduledTicks.add(new ScheduledTick(p, block, gameTime + delay, tickOrder++));
    }

    /** Fluid ticks: no fluid engine, nothing runs. */
    @Override
    public void method_39281(class_2338 pos, class_3611 fluid, int delay) {
    }

    // ---- Entities ----

    /** Adds an entity (a player, ...) to the level. */
    public void addEntity(class_1297 entity) {
        if (!entities.contains(entity)) entities.add(entity);
    }

    public void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    public List<class_1297> entities() {
        return Collections.unmodifiableList(entities);
    }

    /** getEntitiesOfClass: entities of the type whose position lies in the box and that pass the test. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities) {
            if (!type.isInstance(e)) continue;
            double x = e.method_23317(), y = e.method_23318(), z = e.method_23321();
            // This tests only the entity's position point, edges included, unlike Minecraft, which
            // tests whether the entity's bounding box overlaps the box.
            if (x >= box.field_1323 && x <= box.field_1320 && y >= box.field_1322 && y <= box.field_1325
                    && z >= box.field_1321 && z <= box.field_1324 && predicate.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    // ---- Sounds and drops (recorded) ----

    /** playSound at the centre of a block. */
    public void method_8396(@Nullable class_1657 player, class_2338 pos, class_3414 sound, class_3419 source, float volume, float pitch) {
        sounds.add(new PlayedSound(player, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
                sound, null, source, volume, pitch));
    }

    /** playSeededSound at a point. */
    public void method_8465(@Nullable class_1657 player, double x, double y, double z, class_6880<class_3414> sound,
            class_3419 source, float volume, float pitch, long seed) {
        // The seed is dropped here, unlike Minecraft, which sends it with the sound so every
        // client picks the same variant.
        sounds.add(new PlayedSound(player, x, y, z, null, sound, source, volume, pitch));
    }

    void recordDrop(class_2338 pos, class_1799 stack) {
        drops.add(new Drop(pos.method_10062(), stack));
    }

    public List<PlayedSound> playedSounds() { return Collections.unmodifiableList(sounds); }

    public List<Drop> drops() { return Collections.unmodifiableList(drops); }

    public List<ClientUpdate> clientUpdates() { return Collections.unmodifiableList(clientUpdates); }
}
