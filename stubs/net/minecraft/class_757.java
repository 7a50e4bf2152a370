// Stand-in for Minecraft's game renderer (intermediary class_757): holds the camera, which it puts at the player's eyes.
package net.minecraft;

public class class_757 {
    private final class_310 client;
    private final class_4184 camera = new class_4184();

    public class_757(class_310 client) {
        this.client = client;
    }

    /** getCamera. */
    public class_4184 method_19418() {
        return camera;
    }

    /** Host (start of a frame): the camera moves to the local player's eyes; it stays put without a player. */
    public void updateCamera(float partialTick) {
        if (client.field_1724 != null) camera.setPos(client.field_1724.method_5836(partialTick));
    }
}
