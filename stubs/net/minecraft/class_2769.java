// Stand-in for Minecraft's block state property (intermediary class_2769).
package net.minecraft;

import java.util.List;
import java.util.Optional;

/**
 * Equality is identity here; Minecraft compares class and name.
 */
public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected class_2769(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    /** The property's name (as written in state strings and NBT). */
    public String name() { return name; }

    public Class<T> type() { return type; }

    /** Every value the property can take, in order. */
    public abstract List<T> values();

    /** The serialized name of a value. */
    public abstract String valueName(T value);

    /** The value with the given serialized name, if any. */
    public Optional<T> parse(String valueName) {
        for (T v : values()) {
            if (valueName(v).equals(valueName)) return Optional.of(v);
        }
        return Optional.empty();
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "{name=" + name + ", values=" + values() + "}"; }
}
