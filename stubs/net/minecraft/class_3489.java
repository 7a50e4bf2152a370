// Stand-in for Minecraft's vanilla item tags (intermediary class_3489).
package net.minecraft;

import java.util.Map;
import java.util.Set;

public final class class_3489 {
    public static final class_6862<class_1792> field_15552 = class_6862.method_40092(class_7924.field_41197, class_2960.method_60656("wooden_doors"));

    private class_3489() {
    }

    /** Whether {@code item} is in {@code tag} (for the item stack's tag test); members are the vanilla items the mod names. */
    static boolean contains(class_6862<class_1792> tag, class_1792 item) {
        return Members.MAP.getOrDefault(tag, Set.of()).contains(item);
    }

    // Built on first use, so reading the tag keys does not create the vanilla items.
    private static final class Members {
        /**
         * Fixed members here; Minecraft fills tags from loaded data packs.
         */
        static final Map<class_6862<class_1792>, Set<class_1792>> MAP = Map.of(field_15552, Set.of(
                class_1802.field_8691, class_1802.field_8165, class_1802.field_8438, class_1802.field_8199,
                class_1802.field_8758, class_1802.field_8517, class_1802.field_37528, class_1802.field_42705,
                class_1802.field_40222, class_1802.field_22010, class_1802.field_22009));
    }
}
