// Stand-in for Minecraft's menu data slots (numbered ints synced to the client) (intermediary class_3913).
package net.minecraft;

public interface class_3913 {
    /** get. */
    int method_17390(int index);

    /** set. */
    void method_17391(int index, int value);

    /** getCount. */
    int method_17389();
}
