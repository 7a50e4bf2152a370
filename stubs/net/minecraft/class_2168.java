// Stand-in for Minecraft's command source (intermediary class_2168): who runs a command, where, with which permission.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public class class_2168 {
    private final MinecraftServer server;
    private final class_243 position;
    @Nullable
    private final class_1297 entity;
    private final int permissionLevel;

    public class_2168(MinecraftServer server, class_243 position, @Nullable class_1297 entity, int permissionLevel) {
        this.server = server;
        this.position = position;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    /** The source of a command typed by {@code player}: its position and permission level. */
    public class_2168(class_3222 player) {
        this(player.server(), new class_243(player.method_23317(), player.method_23318(), player.method_23321()), player, player.permissionLevel());
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_243 method_9222() {
        return position;
    }

    @Nullable
    public class_1297 method_9228() {
        return entity;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    /** Success feedback; a player source also sees it in the chat. */
    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        class_2561 text = message.get();
        // broadcastToOps is ignored here, unlike Minecraft, which also shows the message to other
        // operators.
        if (entity instanceof class_1657 player) {
            player.method_43496(text);
        }
    }

    /** Failure feedback (shown in red); a player source also sees it in the chat. */
    public void method_9213(class_2561 message) {
        if (entity instanceof class_1657 player) {
            player.method_43496(message);
        }
    }
}
