// Stand-in for Minecraft's sprite (intermediary class_1058): a texture's id and its uv bounds in the atlas.
package net.minecraft;

public class class_1058 {
    private final class_7764 contents;
    private final float minU;
    private final float maxU;
    private final float minV;
    private final float maxV;

    class_1058(class_2960 id, float minU, float maxU, float minV, float maxV) {
        this.contents = new class_7764(id);
        this.minU = minU;
        this.maxU = maxU;
        this.minV = minV;
        this.maxV = maxV;
    }

    /** getContents. */
    public class_7764 method_45851() {
        return contents;
    }

    /** getMinU. */
    public float method_4594() {
        return minU;
    }

    /** getMaxU. */
    public float method_4577() {
        return maxU;
    }

    /** getMinV. */
    public float method_4593() {
        return minV;
    }

    /** getMaxV. */
    public float method_4575() {
        return maxV;
    }

    /** getFrameU: {@code fraction} 0..1 across the sprite, as an atlas u. */
    public float method_4580(float fraction) {
        return minU + (maxU - minU) * fraction;
    }

    /** getFrameV. */
    public float method_4570(float fraction) {
        return minV + (maxV - minV) * fraction;
    }

    @Override
    public String toString() {
        return "Sprite{" + contents.method_45816() + "}";
    }
}
