// Stand-in for Minecraft's client level (intermediary class_638).
package net.minecraft;

/**
 * The client's copy of a server level, kept in step through the connection (block changes, block-entity data, game
 * time); its tick runs the client block-entity tickers.
 */
public class class_638 extends class_1937 {
    private final class_7225.class_7874 registries;

    /** A client level for {@code dimension}, with the registries the server sent at login. */
    public class_638(class_5321<class_1937> dimension, class_7225.class_7874 registries) {
        super(dimension, true, 0L);
        this.registries = registries;
    }

    @Override
    public class_7225.class_7874 method_30349() {
        return registries;
    }

    /**
     * Host (block update packet): the server's state at {@code pos}. Stored as the client stores it: no
     * neighbour or shape updates; a block entity is created or dropped with its block.
     */
    public void applyBlockUpdate(class_2338 pos, class_2680 state) {
        method_8652(pos, state, 2 | 16);
    }

    /** Host (block-entity data packet): the client block entity at the packet's position loads the sent tag. */
    public void applyBlockEntityData(class_2622 packet) {
        class_2586 be = method_8321(packet.method_11293());
        if (be != null && be.method_11017() == packet.method_11291() && !packet.method_11290().method_33133()) {
            be.method_58690(packet.method_11290(), registries);
        }
    }

    /** Host: one client tick: the client block-entity tickers (method_31645) run. The game time is the server's. */
    public void tick() {
        tickBlockEntities();
    }

    /** The game time the server sent (at the join and with each server tick). */
    void setGameTime(long time) {
        gameTime = time;
    }
}
