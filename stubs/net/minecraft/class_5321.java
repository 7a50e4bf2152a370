// Stand-in for Minecraft's registry key (intermediary class_5321): a registry id plus a value id, interned.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_5321<T> {
    private static final Map<String, class_5321<?>> INTERNED = new ConcurrentHashMap<>();
    private final class_2960 registry;
    private final class_2960 location;

    private class_5321(class_2960 registry, class_2960 location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> class_5321<T> intern(class_2960 registry, class_2960 location) {
        return (class_5321<T>) INTERNED.computeIfAbsent(registry + " / " + location, k -> new class_5321<>(registry, location));
    }

    /** Key of a registry itself (its parent is {@code minecraft:root}). */
    static <T> class_5321<class_2378<T>> ofRegistry(String path) {
        return intern(class_2960.method_60655("minecraft", "root"), class_2960.method_60655("minecraft", path));
    }

    /** The key of {@code id} in the registry named by {@code registryKey}. */
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registryKey, class_2960 id) {
        return intern(registryKey.location, id);
    }

    public class_2960 method_29177() {
        return location;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
