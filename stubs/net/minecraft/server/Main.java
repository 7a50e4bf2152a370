// Stand-in for Minecraft's server start (net.minecraft.server.Main): a server with an overworld, a nether and one player.
package net.minecraft.server;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public final class Main {
    public static final class_5321<class_1937> OVERWORLD =
            class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "overworld"));
    public static final class_5321<class_1937> NETHER =
            class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "the_nether"));

    /** The running game, for the host's tools and tests. */
    public static MinecraftServer server;
    public static class_3218 overworld;
    /** A second level, for players changing dimension (class_3222.teleportTo). */
    public static class_3218 nether;
    public static class_3222 player;

    private Main() {
    }

    /** Starts the server after the mod's entrypoints ran: the overworld, then a player joins. */
    public static void main(String[] args) {
        server = new MinecraftServer();
        overworld = new class_3218(server, OVERWORLD);
        nether = new class_3218(server, NETHER);
        player = join("Player", overworld);
        System.out.println("[Server] started: " + server.getAllLevels().size() + " level(s), "
                + server.method_3760().method_14571().size() + " player(s)");
    }

    /** A player joins the level: Fabric's join event runs with a sender to that player. */
    public static class_3222 join(String name, class_3218 level) {
        class_3222 joined = new class_3222(server, level, name);
        level.addEntity(joined);
        server.method_3760().add(joined);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(joined.field_13987,
                payload -> ServerPlayNetworking.send(joined, payload), server);
        return joined;
    }
}
