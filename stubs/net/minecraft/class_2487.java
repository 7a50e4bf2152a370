// Stand-in for Minecraft's compound NBT tag (intermediary class_2487).
package net.minecraft;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** Named tags. Typed getters give 0 / "" / an empty tag when the key is absent or has another type. */
public class class_2487 implements class_2520 {
    /** A number, string or array stored under a key, with its NBT type id. */
    private record Value(byte type, Object value) implements class_2520 {
        @Override
        public byte method_10711() {
            return type;
        }

        @Override
        public class_2520 method_10707() {
            if (value instanceof long[] a) {
                return new Value(type, a.clone());
            }
            return value instanceof int[] a ? new Value(type, a.clone()) : this;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Value v && v.type == type && (type >= 11 ? Arrays.equals(asLongs(), v.asLongs()) : value.equals(v.value));
        }

        @Override
        public int hashCode() {
            return type >= 11 ? Arrays.hashCode(asLongs()) : value.hashCode();
        }

        private long[] asLongs() {
            return value instanceof int[] a ? Arrays.stream(a).asLongStream().toArray() : (long[]) value;
        }

        @Override
        public String toString() {
            if (value instanceof String s) {
                return '"' + s + '"';
            }
            // Numbers print bare here, and strings are quoted without escaping, whereas
            // Minecraft's SNBT adds type suffixes such as 1b, 5L or 1.0f and escapes quotes.
            return type >= 11 ? "[" + (type == 11 ? "I;" : "L;") + Arrays.toString(asLongs()).substring(1) : value.toString();
        }
    }

    private final Map<String, class_2520> tags = new LinkedHashMap<>();

    /** Keys in insertion order (used by the NBT helpers). */
    Set<String> keys() {
        return tags.keySet();
    }

    private Object raw(String key, int type) {
        return tags.get(key) instanceof Value v && v.type == type ? v.value : null;
    }

    private Number number(String key) {
        return tags.get(key) instanceof Value v && v.value instanceof Number n ? n : 0;
    }

    /** Stores a tag (null is refused, as in Minecraft); returns the tag it replaced. */
    @Nullable
    public class_2520 method_10566(String key, class_2520 tag) {
        if (tag == null) {
            throw new NullPointerException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, tag);
    }

    public void method_10556(String key, boolean value) {
        tags.put(key, new Value((byte) 1, (byte) (value ? 1 : 0)));
    }

    public void method_10569(String key, int value) {
        tags.put(key, new Value((byte) 3, value));
    }

    public void method_10544(String key, long value) {
        tags.put(key, new Value((byte) 4, value));
    }

    public void method_10548(String key, float value) {
        tags.put(key, new Value((byte) 5, value));
    }

    public void method_10582(String key, String value) {
        tags.put(key, new Value((byte) 8, value));
    }

    public void method_10564(String key, long[] value) {
        tags.put(key, new Value((byte) 12, value));
    }

    /** A UUID is kept as an int array of 4. */
    public void method_25927(String key, UUID uuid) {
        long hi = uuid.getMostSignificantBits();
        long lo = uuid.getLeastSignificantBits();
        tags.put(key, new Value((byte) 11, new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    public boolean method_25928(String key) {
        return raw(key, 11) instanceof int[] a && a.length == 4;
    }

    public UUID method_25926(String key) {
        int[] a = (int[]) raw(key, 11);
        if (a == null || a.length != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of length 4, but found " + (a == null ? 0 : a.length));
        }
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    @Nullable
    public class_2520 method_10580(String key) {
        return tags.get(key);
    }

    public boolean method_10545(String key) {
        return tags.containsKey(key);
    }

    /** Type 99 matches any number. */
    public boolean method_10573(String key, int type) {
        class_2520 tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        int actual = tag.method_10711();
        return actual == type || type == 99 && actual >= 1 && actual <= 6;
    }

    public boolean method_10577(String key) {
        return number(key).byteValue() != 0;
    }

    public int method_10550(String key) {
        return number(key).intValue();
    }

    public long method_10537(String key) {
        return number(key).longValue();
    }

    public float method_10583(String key) {
        return number(key).floatValue();
    }

    public String method_10558(String key) {
        return raw(key, 8) instanceof String s ? s : "";
    }

    public long[] method_10565(String key) {
        return raw(key, 12) instanceof long[] a ? a : new long[0];
    }

    /** The stored compound itself (edits go through), or a new empty one. */
    public class_2487 method_10562(String key) {
        return tags.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** The stored list when its elements have the given type (or it is empty), else a new empty list. */
    public class_2499 method_10554(String key, int type) {
        if (tags.get(key) instanceof class_2499 list && (list.isEmpty() || list.elementType() == type)) {
            return list;
        }
        return new class_2499();
    }

    public void method_10551(String key) {
        tags.remove(key);
    }

    public boolean method_33133() {
        return tags.isEmpty();
    }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        tags.forEach((k, v) -> copy.tags.put(k, v.method_10707()));
        return copy;
    }

    @Override
    public class_2487 method_10707() {
        return method_10553();
    }

    @Override
    public byte method_10711() {
        return 10;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // Keys are printed in insertion order and never quoted, while Minecraft's SNBT sorts the
        // keys and quotes those that need it.
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
