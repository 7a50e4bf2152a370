// Stand-in for Minecraft's resource manager (intermediary class_3300).
package net.minecraft;

import java.net.URL;
import java.util.Optional;

/** Resources of the game and the mod, read from the class path (assets/<namespace>/<path>). */
@FunctionalInterface
public interface class_3300 {
    /** getResource: the resource {@code namespace:path}, or empty when absent. */
    Optional<class_3298> method_14486(class_2960 id);

    /** Host: resources found by {@code loader} under {@code assets/<namespace>/<path>} (the mod's jar or build). */
    static class_3300 classPath(ClassLoader loader) {
        return id -> {
            URL url = loader.getResource("assets/" + id.method_12836() + "/" + id.method_12832());
            return url == null ? Optional.empty() : Optional.of(new class_3298(url));
        };
    }
}
