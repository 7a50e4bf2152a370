// Stand-in for Minecraft's baked quad (intermediary class_777): 4 vertices of 8 ints (x y z colour u v light normal).
package net.minecraft;

public class class_777 {
    private final int[] vertexData;
    private final int tintIndex;
    private final class_2350 face;
    private final class_1058 sprite;
    private final boolean shade;

    public class_777(int[] vertexData, int tintIndex, class_2350 face, class_1058 sprite, boolean shade) {
        this.vertexData = vertexData;
        this.tintIndex = tintIndex;
        this.face = face;
        this.sprite = sprite;
        this.shade = shade;
    }

    /** getVertexData (the live array). */
    public int[] method_3357() {
        return vertexData;
    }

    /** getColorIndex: the tint index, -1 when untinted. */
    public int method_3359() {
        return tintIndex;
    }

    /** getFace. */
    public class_2350 method_3358() {
        return face;
    }

    /** getSprite. */
    public class_1058 method_35788() {
        return sprite;
    }

    /** hasShade. */
    public boolean method_24874() {
        return shade;
    }
}
