// Stand-in for Minecraft's light map helpers (intermediary class_765): packing of block and sky light.
package net.minecraft;

public final class class_765 {
    private class_765() {
    }

    /** pack: block light (0..15) and sky light (0..15) into packed light coordinates. */
    public static int method_23687(int block, int sky) {
        return block << 4 | sky << 20;
    }
}
