// Stand-in for Minecraft's vertex format (intermediary class_293): the byte sizes of its elements.
package net.minecraft;

public class class_293 {
    private final int[] elementBytes;

    class_293(int... elementBytes) {
        this.elementBytes = elementBytes.clone();
    }

    /** getVertexSizeByte. */
    public int method_1362() {
        int size = 0;
        for (int b : elementBytes) size += b;
        return size;
    }
}
