// Stand-in for Minecraft's block with a block entity (entity block) (intermediary class_2343).
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public interface class_2343 {
    /** newBlockEntity: the block entity for a freshly placed state (null for none). */
    @Nullable
    class_2586 method_10123(class_2338 pos, class_2680 state);

    /** getTicker: what the level runs every tick for this block's block entity (null for nothing). */
    @Nullable
    default <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        return null;
    }
}
