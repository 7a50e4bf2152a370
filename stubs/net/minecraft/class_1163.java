// Stand-in for Minecraft's biome colours (intermediary class_1163); the stand-in has one biome, the default one.
package net.minecraft;

public final class class_1163 {
    private class_1163() {
    }

    /** getWaterColor: the default biome's water colour (no biomes in the stand-in). */
    public static int method_4961(class_1922 level, class_2338 pos) {
        return 0x3F76E4;
    }
}
