// Stand-in for Minecraft's server level (intermediary class_3218): belongs to a MinecraftServer; its
// tick advances game time, runs due scheduled block ticks and the block-entity tickers.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 dataStorage;
    private final class_3215 chunkSource = new class_3215();

    /** A server level of {@code server} under {@code dimension}; it registers itself with the server. */
    public class_3218(MinecraftServer server, class_5321<class_1937> dimension) {
        super(dimension, false, 0L);
        this.server = server;
        this.dataStorage = new class_26();
        server.addLevel(this);
    }

    public MinecraftServer method_8503() {
        return server;
    }

    @Override
    public class_7225.class_7874 method_30349() {
        return server.registries();
    }

    /** getDataStorage: the saved data of this level. */
    public class_26 method_17983() {
        return dataStorage;
    }

    /** getChunkSource. */
    public class_3215 method_14178() {
        return chunkSource;
    }

    /** players: the server players in this level. */
    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 e : entities()) {
            if (e instanceof class_3222 p) players.add(p);
        }
        return players;
    }

    /** One game tick: time advances, due scheduled ticks run (in schedule order), then block-entity tickers. */
    public void tick() {
        gameTime++;
        List<ScheduledTick> due = new ArrayList<>();
        for (ScheduledTick t : scheduledTicks) {
            if (t.dueTime() <= gameTime) due.add(t);
        }
        scheduledTicks.removeAll(due);
        // Minecraft also orders due ticks by priority before order and runs at most 65536 per
        // tick; this stub does neither.
        due.sort(Comparator.comparingLong(ScheduledTick::dueTime).thenComparingLong(ScheduledTick::order));
        for (ScheduledTick t : due) {
            class_2680 state = method_8320(t.pos());
            if (state.method_27852(t.block())) {
                t.block().method_9588(state, this, t.pos(), field_9229);
            }
        }
        tickBlockEntities();
    }
}
