// Stand-in for Minecraft's menu slot (intermediary class_1735).
package net.minecraft;

/** One slot of a container shown in a menu. */
public class class_1735 {
    final class_1263 container;
    private final int slot;
    /** x, y: the slot's corner in its screen's image (read by class_465). */
    final int x;
    final int y;
    /** index: the slot's number in its menu (set when added). */
    public int field_7874;

    public class_1735(class_1263 container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** getItem. */
    public class_1799 method_7677() {
        return container.method_5438(slot);
    }

    /** hasItem. */
    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    /** setByPlayer: puts the stack in the slot. */
    public void method_53512(class_1799 stack) {
        container.method_5447(slot, stack);
        method_7668();
    }

    /** setChanged. */
    public void method_7668() {
        container.method_5431();
    }

    /** onTake: after the player took {@code stack} out. */
    public void method_7667(class_1657 player, class_1799 stack) {
        method_7668();
    }

    /** mayPlace. */
    public boolean method_7680(class_1799 stack) {
        return true;
    }

    /** mayPickup. */
    public boolean method_7674(class_1657 player) {
        return true;
    }

    /** How many of {@code stack}'s item this slot holds (the container limit is 64). */
    int maxStackSize(class_1799 stack) {
        return Math.min(64, stack.method_7914());
    }

    /** Takes up to {@code amount} out of the slot. */
    class_1799 remove(int amount) {
        return container.method_5434(slot, amount);
    }

    @Override
    public String toString() {
        return "Slot{" + field_7874 + " -> " + slot + " at " + x + "," + y + ": " + method_7677() + "}";
    }
}
