// Stand-in for Minecraft's client player, the local player in the client level (intermediary class_746).
package net.minecraft;

public class class_746 extends class_1657 {
    private final class_310 client;

    /** The client's player named {@code name} (the same name, hence UUID, as its server player). */
    public class_746(class_310 client, class_638 level, String name) {
        super(level, name);
        this.client = client;
    }

    /**
     * Host (closeContainer, e.g. Esc in a menu screen): tells the server, which runs the server menu's close
     * hook, then closes the screen on the client (the menu screen's removed hook closes the client menu).
     */
    public void closeContainer() {
        if (field_7512 != null && client.connection() != null) {
            client.connection().handleContainerClose(field_7512.field_7763);
        }
        clientSideCloseContainer();
    }

    /** Host: the client forgets its open menu and clears the screen (also when the server closed the menu). */
    public void clientSideCloseContainer() {
        // Minecraft sets the inventory menu here rather than null.
        field_7512 = null;
        client.method_1507(null);
    }
}
