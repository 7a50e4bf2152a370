// Stand-in for Minecraft's built-in registries (intermediary class_7923).
package net.minecraft;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2378<>(class_7924.field_41254, class_2960.method_60655("minecraft", "air"));
    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_7924.field_41197, class_2960.method_60655("minecraft", "air"));
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>(class_7924.field_41255, null);
    public static final class_2378<class_3917<?>> field_41187 = new class_2378<>(class_7924.field_41207, null);
    public static final class_2378<class_3414> field_41172 = new class_2378<>(class_7924.field_41225, null);
    public static final class_2378<class_1761> field_44687 = new class_2378<>(class_7924.field_44688, null);
    /**
     * Only these six registries exist in this stub, unlike the game's built-in registries, which
     * also hold entity types and many more.
     */
    private static final List<class_2378<?>> ALL = List.of(field_41175, field_41178, field_41181, field_41187, field_41172, field_44687);

    private class_7923() {
    }

    /** The registry with this key, or null. */
    @Nullable
    static class_2378<?> byKey(class_5321<?> key) {
        for (class_2378<?> registry : ALL) {
            if (registry.key() == key) {
                return registry;
            }
        }
        return null;
    }
}
