// Stand-in for Minecraft's enum block state property (intermediary class_2754).
package net.minecraft;

import java.util.List;

public class class_2754<T extends Enum<T> & class_3542> extends class_2769<T> {
    private final List<T> values;

    protected class_2754(String name, Class<T> type, List<T> values) {
        super(name, type);
        if (values.isEmpty()) throw new IllegalArgumentException("Property " + name + " has no values");
        // Duplicate value names pass here; Minecraft throws.
        this.values = List.copyOf(values);
    }

    /** A property over every constant of the enum. */
    public static <T extends Enum<T> & class_3542> class_2754<T> method_11850(String name, Class<T> type) {
        return new class_2754<>(name, type, List.of(type.getEnumConstants()));
    }

    @Override
    public List<T> values() { return values; }

    @Override
    public String valueName(T value) { return value.method_15434(); }
}
