// Stand-in for Minecraft's registry (intermediary class_2378): ids, keys and holders of registered values.
package net.minecraft;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.jetbrains.annotations.Nullable;

public class class_2378<T> implements Iterable<T>, class_7225<T> {
    private final class_5321<? extends class_2378<T>> key;
    @Nullable
    private final class_2960 defaultId;
    private final Map<class_2960, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
    /** Tag id -> member ids, read on first use from {@code data/<ns>/tags/<registry>/<path>.json} on the class path. */
    private final Map<class_2960, Set<class_2960>> tags = new HashMap<>();

    /** A registry; with a default id, lookups of unknown ids/values answer the default (as the block and item registries do). */
    class_2378(class_5321<? extends class_2378<T>> key, @Nullable class_2960 defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /** Registers {@code value} under {@code id}; an id or value may be registered once. */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        // Registration stays open for good in this stub; Minecraft's built-in registries refuse
        // new entries once frozen.
        if (registry.byId.containsKey(id) || registry.byValue.containsKey(value)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + registry.key.method_29177());
        }
        class_6880.class_6883<V> holder = new class_6880.class_6883<>(registry, class_5321.method_29179(registry.key, id), value);
        registry.byId.put(id, holder);
        registry.byValue.put(value, holder);
        return value;
    }

    /** Id of a value (the default id, or null, when it is not registered). */
    @Nullable
    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> holder = byValue.get(value);
        return holder != null ? holder.key().method_29177() : defaultId;
    }

    /** Value of an id (the default value, or null, when it is not registered). */
    @Nullable
    public T method_10223(@Nullable class_2960 id) {
        class_6880.class_6883<T> holder = id != null ? byId.get(id) : null;
        if (holder == null && defaultId != null && byId.containsKey(defaultId)) {
            holder = byId.get(defaultId);
        }
        return holder != null ? holder.comp_349() : null;
    }

    public Set<class_2960> method_10235() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Optional<class_5321<T>> method_29113(T value) {
        return Optional.ofNullable(byValue.get(value)).map(class_6880.class_6883::key);
    }

    public Optional<class_6880.class_6883<T>> method_40264(class_5321<T> key) {
        return Optional.ofNullable(byId.get(key.method_29177()));
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key) {
        return method_40264(key);
    }

    /** Holder of a registered key; throws when absent. */
    public class_6880.class_6883<T> method_40290(class_5321<T> key) {
        return method_40264(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key.method_29177() + ": " + key));
    }

    @Nullable
    public T method_29107(@Nullable class_5321<T> key) {
        return key == null ? null : method_40264(key).map(class_6880.class_6883::comp_349).orElse(null);
    }

    class_5321<? extends class_2378<T>> key() {
        return key;
    }

    /** Whether the value under {@code id} is listed in the tag (entries may name other tags with '#'). */
    synchronized boolean isInTag(class_6862<T> tag, class_2960 id) {
        return tagMembers(tag.id(), new HashSet<>()).contains(id);
    }

    private Set<class_2960> tagMembers(class_2960 tagId, Set<class_2960> visiting) {
        Set<class_2960> cached = tags.get(tagId);
        if (cached != null || !visiting.add(tagId)) {
            return cached != null ? cached : Set.of();
        }
        Set<class_2960> members = new HashSet<>();
        // Read from class-path files on first use and cached for good, unlike Minecraft, where
        // tags come from loaded data packs and are replaced on reload.
        String path = "data/" + tagId.method_12836() + "/tags/" + key.method_29177().method_12832() + "/" + tagId.method_12832() + ".json";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = (loader != null ? loader : class_2378.class.getClassLoader()).getResourceAsStream(path)) {
            if (in != null) {
                for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) {
                    String entry = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                    if (entry.startsWith("#")) {
                        members.addAll(tagMembers(class_2960.method_60654(entry.substring(1)), visiting));
                    } else {
                        members.add(class_2960.method_60654(entry));
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read tag " + path, e);
        }
        tags.put(tagId, members);
        return members;
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(class_6880.class_6883::comp_349).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.method_29177() + "]";
    }
}
