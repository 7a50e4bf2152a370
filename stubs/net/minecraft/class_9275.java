// Stand-in for Minecraft's block state item component (intermediary class_9275).
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/** Property name -> value name, set on the state a block item places. */
public final class class_9275 {
    /** EMPTY. */
    public static final class_9275 field_49284 = new class_9275(Map.of());

    private final Map<String, String> properties;

    private class_9275(Map<String, String> properties) {
        this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
    }

    /** with: a copy with the property set to the value. */
    public <T extends Comparable<T>> class_9275 method_57420(class_2769<T> property, T value) {
        Map<String, String> map = new LinkedHashMap<>(properties);
        map.put(property.name(), property.valueName(value));
        return new class_9275(map);
    }

    /** apply: the state with every named property it has set to the stored value. */
    public class_2680 method_57415(class_2680 state) {
        class_2680 result = state;
        for (class_2769<?> property : state.values().keySet()) {
            String value = properties.get(property.name());
            if (value != null) {
                result = set(result, property, value);
            }
        }
        return result;
    }

    private static <T extends Comparable<T>> class_2680 set(class_2680 state, class_2769<T> property, String valueName) {
        return property.parse(valueName).map(v -> state.method_11657(property, v)).orElse(state);
    }

    /** "name=value,name=value", the form kept in NBT. */
    String asString() {
        return properties.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(","));
    }

    static class_9275 fromString(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String part : text.split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return new class_9275(map);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9275 other && properties.equals(other.properties);
    }

    @Override
    public int hashCode() {
        return properties.hashCode();
    }

    @Override
    public String toString() {
        return "BlockItemStateProperties{" + asString() + "}";
    }
}
