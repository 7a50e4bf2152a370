// Stand-in for Minecraft's player inventory (intermediary class_1661).
package net.minecraft;

/**
 * A player's 41 slots: 0-8 hotbar, 9-35 main, 36-39 armour, 40 off hand. The selected hotbar slot
 * (field_7545) is the main hand.
 */
public class class_1661 implements class_1263 {
    private static final int SIZE = 41;

    private final class_2371<class_1799> items = class_2371.method_10213(SIZE, class_1799.field_8037);
    /** player. */
    public final class_1657 field_7546;
    /** selected: the hotbar slot (0-8) in the main hand. */
    public int field_7545;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    /**
     * add: puts the stack into the inventory (merging with equal stacks in the hotbar and main
     * slots first, then empty ones); what fits is taken off {@code stack}. True if all of it fit.
     */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        // Minecraft tries the selected slot and then the off hand before slots 0 to 35; this stub
        // never tries the off hand.
        for (int i = 0; i < 36 && !stack.method_7960(); i++) {
            class_1799 there = items.get(i);
            if (!there.method_7960() && class_1799.method_31577(there, stack)) {
                int moved = Math.min(stack.method_7947(), there.method_7914() - there.method_7947());
                if (moved > 0) {
                    there.method_7933(moved);
                    stack.method_7934(moved);
                }
            }
        }
        for (int i = 0; i < 36 && !stack.method_7960(); i++) {
            if (items.get(i).method_7960()) {
                items.set(i, stack.method_7971(stack.method_7914()));
            }
        }
        return stack.method_7960();
    }

    /** tick: every stack's item gets its inventory tick (called by the player's tick). */
    public void method_7381() {
        class_1937 level = field_7546.method_37908();
        for (int i = 0; i < SIZE; i++) {
            class_1799 stack = items.get(i);
            if (!stack.method_7960()) {
                stack.method_7909().method_7888(stack, level, field_7546, i, i == field_7545);
            }
        }
    }

    @Override
    public int method_5439() {
        return SIZE;
    }

    @Override
    public boolean method_5442() {
        return items.stream().allMatch(class_1799::method_7960);
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slot >= 0 && slot < SIZE ? items.get(slot) : class_1799.field_8037;
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        return class_1262.method_5430(items, slot, amount);
    }

    @Override
    public class_1799 method_5441(int slot) {
        class_1799 stack = items.get(slot);
        items.set(slot, class_1799.field_8037);
        return stack;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        items.set(slot, stack);
    }

    @Override
    public void method_5431() {
    }

    @Override
    public boolean method_5443(class_1657 player) {
        return player == field_7546;
    }

    @Override
    public void method_5448() {
        items.clear();
    }
}
