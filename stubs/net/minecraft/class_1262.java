// Stand-in for Minecraft's container helper (saving, loading and splitting item lists) (intermediary class_1262).
package net.minecraft;

import java.util.List;

public final class class_1262 {
    private class_1262() {}

    /** removeItem: splits up to {@code amount} off the stack in the slot (empty if none). */
    public static class_1799 method_5430(List<class_1799> stacks, int slot, int amount) {
        return slot >= 0 && slot < stacks.size() && !stacks.get(slot).method_7960() && amount > 0
                ? stacks.get(slot).method_7971(amount)
                : class_1799.field_8037;
    }

    /** saveAllItems: the non-empty stacks as tag "Items", a list of stacks with a "Slot" number. */
    public static class_2487 method_5426(class_2487 tag, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        class_2499 list = new class_2499();
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 stack = stacks.get(i);
            if (!stack.method_7960()) {
                class_2487 entry = stack.save();
                entry.method_10569("Slot", i);
                list.add(entry);
            }
        }
        tag.method_10566("Items", list);
        return tag;
    }

    /** loadAllItems: puts the stacks of tag "Items" into their slots (other slots keep their stack). */
    public static void method_5429(class_2487 tag, class_2371<class_1799> stacks, class_7225.class_7874 registries) {
        for (class_2520 t : tag.method_10554("Items", 10)) {
            class_2487 entry = (class_2487) t;
            int slot = entry.method_10550("Slot");
            if (slot >= 0 && slot < stacks.size()) {
                stacks.set(slot, class_1799.parse(entry));
            }
        }
    }
}
