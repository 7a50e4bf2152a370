// Stand-in for Minecraft's NBT helpers (intermediary class_2512): block states as {Name, Properties}.
package net.minecraft;

import java.util.Map;
import java.util.Optional;

public final class class_2512 {
    private class_2512() {
    }

    /** Writes {@code {Name:"ns:block", Properties:{prop:"value", ...}}} (no Properties for a block without any). */
    public static class_2487 method_10686(class_2680 state) {
        class_2487 tag = new class_2487();
        tag.method_10582("Name", String.valueOf(class_7923.field_41175.method_10221(state.method_26204())));
        if (!state.values().isEmpty()) {
            class_2487 properties = new class_2487();
            for (Map.Entry<class_2769<?>, Comparable<?>> e : state.values().entrySet()) {
                properties.method_10582(e.getKey().name(), valueName(e.getKey(), e.getValue()));
            }
            tag.method_10566("Properties", properties);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(class_2769<T> property, Comparable<?> value) {
        return property.valueName((T) value);
    }

    /**
     * Reads a state written by method_10686: the block is looked up by its Name (air when there is no Name or the block is
     * unknown), then each known property with a valid value is set on its default state; the rest is ignored.
     */
    public static class_2680 method_10681(class_7225<class_2248> blocks, class_2487 tag) {
        // A malformed Name gives air here, unlike Minecraft, which parses the id strictly and
        // throws.
        class_2960 id = tag.method_10573("Name", 8) ? class_2960.method_12829(tag.method_10558("Name")) : null;
        Optional<class_6880.class_6883<class_2248>> holder = id == null ? Optional.empty()
                : blocks.method_46746(class_5321.method_29179(class_7924.field_41254, id));
        if (holder.isEmpty()) {
            return class_2246.field_10124.method_9564();
        }
        class_2248 block = holder.get().comp_349();
        class_2680 state = block.method_9564();
        class_2487 properties = tag.method_10562("Properties");
        for (String name : properties.keys()) {
            class_2769<?> property = block.field_10647.property(name);
            if (property != null) {
                state = withValue(state, property, properties.method_10558(name));
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> class_2680 withValue(class_2680 state, class_2769<T> property, String valueName) {
        Optional<T> value = property.parse(valueName);
        return value.isPresent() ? state.method_11657(property, value.get()) : state;
    }
}
