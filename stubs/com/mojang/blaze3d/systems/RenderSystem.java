// Stand-in for Minecraft's render state helper (com.mojang.blaze3d.systems.RenderSystem).
package com.mojang.blaze3d.systems;

import java.util.ArrayList;
import java.util.List;

/** Holds the GL-like state the mod sets (shader colour, blend) and records each call; draws nothing. */
public final class RenderSystem {
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    private static boolean blend;
    private static final List<String> calls = new ArrayList<>();

    private RenderSystem() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
        calls.add("setShaderColor(" + r + ", " + g + ", " + b + ", " + a + ")");
    }

    /** The current shader colour (a copy); class_332 stores it with each textured draw as its tint. */
    public static float[] getShaderColor() {
        return shaderColor.clone();
    }

    public static void enableBlend() {
        blend = true;
        calls.add("enableBlend");
    }

    public static void disableBlend() {
        blend = false;
        calls.add("disableBlend");
    }

    public static boolean isBlendEnabled() {
        return blend;
    }

    /** Every call made so far, in order, e.g. "enableBlend" or "setShaderColor(1.0, 1.0, 1.0, 1.0)". */
    public static List<String> calls() {
        return calls;
    }
}
