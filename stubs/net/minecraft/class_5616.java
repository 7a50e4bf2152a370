// Stand-in for Minecraft's block entity renderer registry (intermediary class_5616): factories by block entity type.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_5616 {
    private static final Map<class_2591<?>, class_5614<?>> FACTORIES = new LinkedHashMap<>();

    private class_5616() {
    }

    /** register: the factory of the renderer of {@code type} (a later one replaces an earlier one). */
    public static synchronized <T extends class_2586> void method_32144(class_2591<? extends T> type, class_5614<T> factory) {
        FACTORIES.put(type, factory);
    }

    /** Host (reload): a renderer from every registered factory, built with {@code context}. */
    static synchronized Map<class_2591<?>, class_827<?>> createRenderers(class_5614.class_5615 context) {
        Map<class_2591<?>, class_827<?>> renderers = new LinkedHashMap<>();
        // Factory exceptions pass unwrapped; Minecraft rethrows them as IllegalStateException.
        FACTORIES.forEach((type, factory) -> renderers.put(type, factory.create(context)));
        return renderers;
    }
}
