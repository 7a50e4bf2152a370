// Stand-in for Minecraft's camera (intermediary class_4184): where the view is.
package net.minecraft;

public class class_4184 {
    private class_243 pos = class_243.field_1353;

    /** getPos. */
    public class_243 method_19326() {
        return pos;
    }

    /** Host: moves the camera (the client puts it at the player's eyes). */
    public void setPos(class_243 pos) {
        this.pos = pos;
    }
}
