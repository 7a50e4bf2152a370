// Stand-in for Minecraft's server player (intermediary class_3222): its server, level, connection and permission level.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private int permissionLevel;
    /** This player's connection (created with the player). */
    public final class_3244 field_13987;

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

    /** Host: sets the operator permission level. */
    public void setPermissionLevel(int level) {
        permissionLevel = level;
    }
}
