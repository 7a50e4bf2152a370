// Stand-in for Minecraft's holder lookup (intermediary class_7225): finds holders by key.
package net.minecraft;

import java.util.Optional;

public interface class_7225<T> {
    Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key);

    /** Holder lookup provider (registry access): a plain object that hands out the built-in registries. */
    public static final class class_7874 {
        @SuppressWarnings("unchecked")
        public <T> class_7225<T> method_46762(class_5321<? extends class_2378<? extends T>> registryKey) {
            class_2378<?> registry = class_7923.byKey(registryKey);
            if (registry == null) {
                throw new IllegalStateException("Missing registry: " + registryKey);
            }
            return (class_7225<T>) registry;
        }
    }
}
