// Stand-in for Minecraft's saved-data storage of a level (intermediary class_26): one class_18 per
// name, created or loaded on first request; saving keeps each dirty one's tag by name.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_26 {
    private final class_7225.class_7874 registries;
    private final Map<String, class_18> cache = new HashMap<>();
    private final Map<String, class_2487> saved = new HashMap<>();

    class_26(class_7225.class_7874 registries) {
        this.registries = registries;
    }

    /** computeIfAbsent: the data under {@code name}, loaded from its saved tag or made fresh. */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645 type, String name) {
        class_18 data = cache.get(name);
        if (data == null) {
            class_2487 tag = saved.get(name);
            data = tag != null ? type.deserializer().load(tag, registries) : type.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Saves every dirty data through its method_75 and clears its dirty flag. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                saved.put(name, data.method_75(new class_2487(), registries));
                data.setDirty(false);
            }
        });
    }

    /** Drops the loaded data, so the next request loads it again from what was saved. */
    public void unload() {
        cache.clear();
    }

    /** The saved tags by name. */
    public Map<String, class_2487> savedTags() {
        return saved;
    }
}
