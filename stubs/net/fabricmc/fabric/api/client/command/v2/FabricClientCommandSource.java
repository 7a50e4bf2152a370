// Stand-in for Fabric API's client command source (who runs a client-side command).
package net.fabricmc.fabric.api.client.command.v2;

/** The source of a client command (the local player); the mod's commands read nothing from it. */
public interface FabricClientCommandSource {
}
