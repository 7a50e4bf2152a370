// Stand-in for Minecraft's sprite contents (intermediary class_7764): the texture id of a sprite.
package net.minecraft;

public final class class_7764 {
    private final class_2960 id;

    class_7764(class_2960 id) {
        this.id = id;
    }

    /** getId. */
    public class_2960 method_45816() {
        return id;
    }
}
