// Stand-in for Minecraft's item (intermediary class_1792).
package net.minecraft;

import java.util.List;
import org.jetbrains.annotations.Nullable;

public class class_1792 implements class_1935 {
    private final int maxStackSize;
    @Nullable
    private final class_4174 food;
    @Nullable
    private final class_1792 craftingRemainingItem;

    public class_1792(class_1793 properties) {
        this.maxStackSize = properties.maxStackSize;
        this.food = properties.food;
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    /** Largest count a stack of this item holds. */
    int maxStackSize() {
        return maxStackSize;
    }

    /** getCraftingRemainingItem: what is left when the item is used up (bucket for a water bucket), or null. */
    @Nullable
    public final class_1792 method_7858() {
        return craftingRemainingItem;
    }

    /** hasCraftingRemainingItem. */
    public final boolean method_7857() {
        return craftingRemainingItem != null;
    }

    /** getDescriptionId: "item.namespace.path" from the registry id. */
    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? "item.unregistered" : "item." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    /** getDescription: the item's translated name. */
    public class_2561 method_7848() {
        return class_2561.method_43471(method_7876());
    }

    /** getName(stack): the name shown for a stack of this item (its description, method_7848). */
    public class_2561 method_7864(class_1799 stack) {
        return method_7848();
    }

    /** appendHoverText: tooltip lines below the name. */
    public void method_7851(class_1799 stack, class_9635 context, List<class_2561> tooltip, class_1836 flag) {
    }

    /** use: right click in the air. */
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        // Always passes, even for food; Minecraft starts eating when the item is edible and the
        // player can eat.
        return class_1271.method_22430(player.method_5998(hand));
    }

    /** useOn: right click on a block (after the block's own use passed). */
    public class_1269 method_7884(class_1838 context) {
        return class_1269.field_5811;
    }

    /** inventoryTick: every tick for each stack in a player's inventory. */
    public void method_7888(class_1799 stack, class_1937 level, class_1297 entity, int slotId, boolean isSelected) {
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id != null ? id.toString() : getClass().getSimpleName();
    }

    /** Item properties. */
    public static class class_1793 {
        private int maxStackSize = 64;
        @Nullable
        private class_4174 food;
        @Nullable
        private class_1792 craftingRemainingItem;

        /** stacksTo. */
        public class_1793 method_7889(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        /** food. */
        public class_1793 method_19265(class_4174 food) {
            this.food = food;
            return this;
        }

        /** craftRemainder (used by the vanilla buckets of class_1802). */
        public class_1793 method_7896(class_1792 remainder) {
            this.craftingRemainingItem = remainder;
            return this;
        }
    }

    /** Item tooltip context. */
    public interface class_9635 {
    }
}
