// Stand-in for Minecraft's block colour provider (intermediary class_322).
package net.minecraft;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface class_322 {
    int getColor(class_2680 state, @Nullable class_1922 level, @Nullable class_2338 pos, int tintIndex);
}
