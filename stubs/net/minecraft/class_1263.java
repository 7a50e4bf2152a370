// Stand-in for Minecraft's container (inventory) interface (intermediary class_1263).
package net.minecraft;

/** Numbered item slots. */
public interface class_1263 {
    /** getContainerSize. */
    int method_5439();

    /** isEmpty. */
    boolean method_5442();

    /** getItem. */
    class_1799 method_5438(int slot);

    /** removeItem: takes up to {@code amount} from the slot. */
    class_1799 method_5434(int slot, int amount);

    /** removeItemNoUpdate: empties the slot and returns what was there. */
    class_1799 method_5441(int slot);

    /** setItem. */
    void method_5447(int slot, class_1799 stack);

    /** setChanged. */
    void method_5431();

    /** stillValid. */
    boolean method_5443(class_1657 player);

    /** clearContent. */
    void method_5448();
}
