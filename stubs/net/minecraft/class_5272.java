// Stand-in for Minecraft's item model predicate registry (intermediary class_5272): float properties of stacks by item and id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public final class class_5272 {
    private static final Map<class_1792, Map<class_2960, class_6395>> ITEM_SPECIFIC = new HashMap<>();

    private class_5272() {
    }

    /** register: the property {@code id} of {@code item} (a later one replaces an earlier one). */
    public static synchronized void method_27879(class_1792 item, class_2960 id, class_6395 provider) {
        ITEM_SPECIFIC.computeIfAbsent(item, k -> new HashMap<>()).put(id, provider);
    }

    /** Host (get): the property {@code id} registered for {@code item}, or null. */
    @Nullable
    public static synchronized class_6395 get(class_1792 item, class_2960 id) {
        // Minecraft checks generic properties first; this stub has none.
        Map<class_2960, class_6395> props = ITEM_SPECIFIC.get(item);
        return props == null ? null : props.get(id);
    }
}
