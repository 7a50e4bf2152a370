// Stand-in for Fabric API's block render layer map: the chunk render layer put for each block.
package net.fabricmc.fabric.api.blockrenderlayer.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import org.jetbrains.annotations.Nullable;

public interface BlockRenderLayerMap {
    BlockRenderLayerMap INSTANCE = new BlockRenderLayerMap() {
        private final Map<class_2248, class_1921> layers = new HashMap<>();

        @Override
        public void putBlock(class_2248 block, class_1921 layer) {
            layers.put(block, layer);
        }

        @Override
        public class_1921 getBlockLayer(class_2248 block) {
            return layers.get(block);
        }
    };

    /** A later put for the same block replaces the earlier one. */
    void putBlock(class_2248 block, class_1921 layer);

    /** Host (read by class_4696): the layer put for {@code block}, or null. */
    @Nullable
    class_1921 getBlockLayer(class_2248 block);
}
