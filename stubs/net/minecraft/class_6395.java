// Stand-in for Minecraft's clamped item model property (intermediary class_6395).
package net.minecraft;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface class_6395 {
    float unclampedCall(class_1799 stack, @Nullable class_638 level, @Nullable class_1309 entity, int seed);

    /** Host (call): the value clamped to 0..1, as the item model reads it. */
    default float call(class_1799 stack, @Nullable class_638 level, @Nullable class_1309 entity, int seed) {
        return Math.max(0F, Math.min(1F, unclampedCall(stack, level, entity, seed)));
    }
}
