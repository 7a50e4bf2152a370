// Stand-in for Minecraft's server player (intermediary class_3222): its server, level, connection and permission level.
package net.minecraft;

import java.util.OptionalInt;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.minecraft.server.MinecraftServer;
import org.jetbrains.annotations.Nullable;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    /**
     * This level is kept on the player and stays 0 until set, unlike Minecraft, which reads it
     * from the server's operator list.
     */
    private int permissionLevel;
    /** This player's connection (created with the player). */
    public final class_3244 field_13987;
    /** gameMode: how this player breaks and uses blocks and items. */
    public final class_3225 field_13974 = new class_3225(this);

    public class_3222(MinecraftServer server, class_3218 level, String name) {
        super(level, name);
        this.server = server;
        this.field_13987 = new class_3244(this);
    }

    public class_3218 method_51469() {
        return (class_3218) method_37908();
    }

    /** Registry access of the player's level. */
    public class_7225.class_7874 method_56673() {
        return method_37908().method_30349();
    }

    MinecraftServer server() {
        return server;
    }

    /** Operator permission level (0 = none, 2 = commands like /malisislog, 4 = owner). */
    int permissionLevel() {
        return permissionLevel;
    }

    /** Host: the player's tick (run by the server each tick): its inventory ticks, then its connection's (menu, client copy). */
    public void doTick() {
        method_31548().method_7381();
        field_13987.tick();
    }

    /** openMenu; the menu also opens on the connected client (see class_3244). */
    @Override
    public OptionalInt method_17355(@Nullable class_3908 provider) {
        OptionalInt id = super.method_17355(provider);
        if (id.isPresent()) {
            field_13987.openMenu(provider, field_7512);
        }
        return id;
    }

    /**
     * Host (teleportTo a position in another level, as a portal does): the player leaves its level for
     * {@code destination}, then Fabric's after-change-world event runs.
     */
    public void teleportTo(class_3218 destination, double x, double y, double z) {
        class_3218 origin = method_51469();
        origin.removeEntity(this);
        setLevel(destination);
        destination.addEntity(this);
        setPos(x, y, z);
        if (origin != destination) {
            ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(this, origin, destination);
        }
    }

    /** Host: sets the operator permission level. */
    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }
}
