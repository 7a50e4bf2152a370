// Stand-in for Minecraft's render state helper (com.mojang.blaze3d.systems.RenderSystem).
package com.mojang.blaze3d.systems;

/** Holds the shader colour the mod sets; draws nothing. */
public final class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};

    private RenderSystem() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    /** The current shader colour (a copy); class_332 stores it with each textured draw as its tint. */
    public static float[] getShaderColor() {
        return shaderColor.clone();
    }

    /**
     * Empty here; the real one enables GL blending.
     */
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }
}
