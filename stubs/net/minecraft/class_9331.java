// Stand-in for Minecraft's data component type (intermediary class_9331).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** A kind of value a stack can carry; knows its id and how its value is kept in a stack's NBT. */
public final class class_9331<T> {
    /** Writes a value under a key of a compound, and reads it back. */
    interface NbtCodec<T> {
        void write(class_2487 parent, String key, T value);

        T read(class_2487 parent, String key);
    }

    private static final List<class_9331<?>> ALL = new ArrayList<>();

    private final String id;
    private final NbtCodec<T> codec;

    class_9331(String id, NbtCodec<T> codec) {
        this.id = id;
        this.codec = codec;
        ALL.add(this);
    }

    /** Every component type created (class_9334's). */
    static List<class_9331<?>> all() {
        Objects.requireNonNull(class_9334.field_49628); // loads class_9334, which creates the types
        return Collections.unmodifiableList(ALL);
    }

    String id() {
        return id;
    }

    NbtCodec<T> codec() {
        return codec;
    }

    @Override
    public String toString() {
        return id;
    }
}
