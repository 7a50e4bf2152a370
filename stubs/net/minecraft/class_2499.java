// Stand-in for Minecraft's NBT list tag (intermediary class_2499).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2499 extends java.util.AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();

    /** Type id of the elements (0 while empty). */
    byte elementType() {
        return items.isEmpty() ? 0 : items.get(0).method_10711();
    }

    @Override
    public class_2520 get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Here set and add accept a tag of any type, while Minecraft's list throws when a tag's type
     * differs from that of its elements.
     */
    @Override
    public class_2520 set(int index, class_2520 tag) {
        return items.set(index, tag);
    }

    @Override
    public void add(int index, class_2520 tag) {
        items.add(index, tag);
    }

    @Override
    public class_2520 remove(int index) {
        return items.remove(index);
    }

    @Override
    public byte method_10711() {
        return 9;
    }

    @Override
    public class_2499 method_10707() {
        class_2499 copy = new class_2499();
        for (class_2520 t : items) {
            copy.items.add(t.method_10707());
        }
        return copy;
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
