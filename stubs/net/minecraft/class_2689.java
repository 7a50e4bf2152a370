// Stand-in for Minecraft's block state definition (intermediary class_2689): the properties of a block
// and every combination of their values, one state object per combination.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_2689<O, S> {
    /** Creates a state object for one combination of values. */
    interface Factory<O, S> {
        S create(O owner, Map<class_2769<?>, Comparable<?>> values, class_2689<O, S> definition);
    }

    private final O owner;
    private final List<class_2769<?>> properties;
    private final List<S> states = new ArrayList<>();
    private final Map<Map<class_2769<?>, Comparable<?>>, S> byValues = new HashMap<>();

    private class_2689(O owner, List<class_2769<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (class_2769<?> p : this.properties) {
            List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<class_2769<?>, Comparable<?>> c : combos) {
                for (Comparable<?> v : p.values()) {
                    Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            }
            combos = next;
        }
        for (Map<class_2769<?>, Comparable<?>> c : combos) {
            Map<class_2769<?>, Comparable<?>> values = Collections.unmodifiableMap(c);
            S state = factory.create(owner, values, this);
            states.add(state);
            byValues.put(values, state);
        }
    }

    /** Any state: the one holding each property's first value. */
    public S method_11664() {
        return states.get(0);
    }

    /** The properties, in the order they were added. */
    public List<class_2769<?>> properties() { return properties; }

    /** The property with that name, or null. */
    public class_2769<?> property(String name) {
        for (class_2769<?> p : properties) {
            if (p.name().equals(name)) return p;
        }
        return null;
    }

    /** Every state of the definition. */
    public List<S> states() { return Collections.unmodifiableList(states); }

    /** The state holding exactly these values (null if there is none). */
    S find(Map<class_2769<?>, Comparable<?>> values) {
        return byValues.get(values);
    }

    /** Block state definition builder. */
    public static class class_2690<O, S> {
        private final O owner;
        private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        /** Adds properties; a second property with the same name is an error. */
        public class_2690<O, S> method_11667(class_2769<?>... props) {
            for (class_2769<?> p : props) {
                // Names and value counts go unchecked here, unlike Minecraft, which also throws on
                // a name outside [a-z0-9_] or a property with fewer than two values.
                if (properties.containsKey(p.name())) {
                    throw new IllegalArgumentException(owner + " has duplicate property: " + p.name());
                }
                properties.put(p.name(), p);
            }
            return this;
        }

        class_2689<O, S> build(Factory<O, S> factory) {
            return new class_2689<>(owner, new ArrayList<>(properties.values()), factory);
        }
    }
}
