// Stand-in for Minecraft's saved-data storage of a level (intermediary class_26): one class_18 per
// name, made fresh on first request (nothing is saved, so nothing is loaded).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_26 {
    private final Map<String, class_18> cache = new HashMap<>();

    /** computeIfAbsent: the data under {@code name}, made fresh on first request. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645 type, String name) {
        class_18 data = cache.get(name);
        if (data == null) {
            data = type.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }
}
