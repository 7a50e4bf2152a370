// Stand-in for Minecraft's menu constructor (makes a player's menu) (intermediary class_1270).
package net.minecraft;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface class_1270 {
    @Nullable
    class_1703 createMenu(int containerId, class_1661 playerInventory, class_1657 player);
}
