// Stand-in for Minecraft's block colours (intermediary class_324): the colour providers registered through Fabric.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import org.jetbrains.annotations.Nullable;

public class class_324 {
    /** getColor: the block's registered colour provider's answer, -1 (no tint) without one. */
    public int method_1697(class_2680 state, @Nullable class_1922 level, @Nullable class_2338 pos, int tintIndex) {
        class_322 provider = ColorProviderRegistry.BLOCK.get(state.method_26204());
        return provider == null ? -1 : provider.getColor(state, level, pos, tintIndex);
    }
}
