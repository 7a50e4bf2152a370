// Stand-in for Minecraft's player inventory menu, of which the mod reads only the block-atlas id (intermediary class_1723).
package net.minecraft;

public final class class_1723 {
    /** BLOCK_ATLAS: id of the block texture atlas. */
    public static final class_2960 field_21668 = class_2960.method_60655("minecraft", "textures/atlas/blocks.png");

    private class_1723() {
    }
}
