// Stand-in for Minecraft's simple container (intermediary class_1277).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** A fixed number of slots held in memory; every change tells the listeners. */
public class class_1277 implements class_1263 {
    private final class_2371<class_1799> items;
    private final List<class_1265> listeners = new ArrayList<>();

    public class_1277(int size) {
        this.items = class_2371.method_10213(size, class_1799.field_8037);
    }

    /** addListener. */
    public void method_5489(class_1265 listener) {
        listeners.add(listener);
    }

    @Override
    public int method_5439() {
        return items.size();
    }

    @Override
    public boolean method_5442() {
        return items.stream().allMatch(class_1799::method_7960);
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : class_1799.field_8037;
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 removed = class_1262.method_5430(items, slot, amount);
        if (!removed.method_7960()) {
            method_5431();
        }
        return removed;
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 stack = items.get(slot);
        if (stack.method_7960()) {
            return class_1799.field_8037;
        }
        items.set(slot, class_1799.field_8037);
        return stack;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        // Unlike Minecraft's simple container, which trims a stack bigger than the container's
        // maximum stack size before storing it, this stub stores the given stack at its full
        // count.
        items.set(slot, stack);
        method_5431();
    }

    @Override
    public void method_5431() {
        for (class_1265 listener : List.copyOf(listeners)) {
            listener.method_5453(this);
        }
    }

    @Override
    public boolean method_5443(class_1657 player) {
        return true;
    }

    @Override
    public void method_5448() {
        items.clear();
        method_5431();
    }
}
