// Stand-in for Minecraft's registry holder (intermediary class_6880).
package net.minecraft;

public interface class_6880<T> {
    /** The held value. */
    T comp_349();

    /** Whether the held value is in the tag. */
    boolean method_40220(class_6862<T> tag);

    /** Registry holder reference: a registered value with its key. */
    public static class class_6883<T> implements class_6880<T> {
        private final class_2378<T> registry;
        private final class_5321<T> key;
        private final T value;

        class_6883(class_2378<T> registry, class_5321<T> key, T value) {
            this.registry = registry;
            this.key = key;
            this.value = value;
        }

        class_5321<T> key() {
            return key;
        }

        @Override
        public T comp_349() {
            return value;
        }

        @Override
        public boolean method_40220(class_6862<T> tag) {
            return registry.isInTag(tag, key.method_29177());
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
