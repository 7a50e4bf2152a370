// Stand-in for Minecraft's block render layers (intermediary class_4696): the chunk layer of a block state.
package net.minecraft;

import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;

public final class class_4696 {
    private class_4696() {
    }

    /** getBlockLayer: the layer put for the block through BlockRenderLayerMap, else solid. */
    public static class_1921 method_23679(class_2680 state) {
        class_1921 layer = BlockRenderLayerMap.INSTANCE.getBlockLayer(state.method_26204());
        return layer != null ? layer : class_1921.method_23577();
    }

    /** Host: the entity layer a block state is drawn with outside the chunk (translucent or cutout sheet). */
    static class_1921 entityLayer(class_2680 state) {
        class_1921 chunk = method_23679(state);
        return chunk == class_1921.method_23583() ? class_4722.method_24076() : class_4722.method_24074();
    }
}
