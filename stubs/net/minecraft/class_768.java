// Stand-in for Minecraft's integer rectangle (intermediary class_768).
package net.minecraft;

public class class_768 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public class_768(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
