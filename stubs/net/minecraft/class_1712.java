// Stand-in for Minecraft's menu listener (told of slot and data-slot changes, e.g. to sync a client) (intermediary class_1712).
package net.minecraft;

public interface class_1712 {
    /** slotChanged. */
    void method_7635(class_1703 menu, int slotIndex, class_1799 stack);

    /** dataChanged. */
    void method_7633(class_1703 menu, int dataIndex, int value);
}
