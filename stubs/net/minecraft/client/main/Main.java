// Stand-in for Minecraft's client start (net.minecraft.client.main.Main): the integrated server, then the client joins it.
package net.minecraft.client.main;

import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class Main {
    /** The running client, for the host's tools and tests (the server side: net.minecraft.server.Main). */
    public static class_310 client;
    public static class_638 level;
    public static class_746 player;

    private Main() {
    }

    /**
     * Starts the integrated server (net.minecraft.server.Main: the overworld and its player), then the client:
     * a client level mirroring the overworld and a client player for the server's player, joined through that
     * player's connection.
     */
    public static void main(String[] args) {
        net.minecraft.server.Main.main(args);
        class_3218 overworld = net.minecraft.server.Main.overworld;
        class_3222 serverPlayer = net.minecraft.server.Main.player;
        client = new class_310();
        level = new class_638(overworld.method_27983(), overworld.method_30349());
        player = new class_746(client, level, serverPlayer.method_5820());
        client.join(serverPlayer.field_13987, level, player);
        System.out.println("[Client] joined as " + player.method_5820() + " in " + level.method_27983());
        tick();
        System.out.println("[Client] frame rendered: " + client.render(0f).vertices().size() + " vertices");
    }

    /** Host: one game tick: the server ticks, then the client. */
    public static void tick() {
        net.minecraft.server.Main.server.tick();
        client.tick();
    }
}
