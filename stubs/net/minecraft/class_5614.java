// Stand-in for Minecraft's block entity renderer factory (intermediary class_5614) and its context (class_5615).
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586> {
    class_827<T> create(class_5615 context);

    /** What a renderer is built with. */
    final class class_5615 {
        private final class_776 blockRenderer;

        public class_5615(class_776 blockRenderer) {
            this.blockRenderer = blockRenderer;
        }
    }
}
