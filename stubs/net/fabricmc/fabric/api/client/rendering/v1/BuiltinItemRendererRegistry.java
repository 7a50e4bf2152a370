// Stand-in for Fabric API's builtin item renderer registry: item -> dynamic renderer, used by the builtin item renderer.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import org.jetbrains.annotations.Nullable;

public interface BuiltinItemRendererRegistry {
    BuiltinItemRendererRegistry INSTANCE = new BuiltinItemRendererRegistry() {
        private final Map<class_1792, DynamicItemRenderer> renderers = new HashMap<>();

        @Override
        public void register(class_1935 item, DynamicItemRenderer renderer) {
            if (renderers.putIfAbsent(item.method_8389(), renderer) != null) {
                throw new IllegalArgumentException("Item " + item.method_8389() + " already has a builtin renderer!");
            }
        }

        @Override
        public DynamicItemRenderer get(class_1935 item) {
            return renderers.get(item.method_8389());
        }
    };

    /** One renderer an item; registering a second one for the same item throws. */
    void register(class_1935 item, DynamicItemRenderer renderer);

    /** The renderer registered for {@code item}, or null. */
    @Nullable
    DynamicItemRenderer get(class_1935 item);

    @FunctionalInterface
    interface DynamicItemRenderer {
        void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light,
                int overlay);
    }
}
