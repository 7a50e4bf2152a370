// Stand-in for Minecraft's menu (screen handler) (intermediary class_1703).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.Nullable;

/**
 * Slots, the stack on the cursor (carried), data slots and the click logic (pickup, shift-click,
 * number-key swap). broadcastChanges tells the listeners what changed since the last call.
 */
public abstract class class_1703 {
    /** slots. */
    public final class_2371<class_1735> field_7761 = class_2371.growable();
    /** containerId. */
    public final int field_7763;
    @Nullable
    private final class_3917<?> menuType;
    private final List<class_3913> dataContainers = new ArrayList<>();
    private final List<Integer> dataIndices = new ArrayList<>();
    private final List<class_1799> lastSlots = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private final List<class_1712> listeners = new ArrayList<>();
    private class_1799 carried = class_1799.field_8037;

    protected class_1703(@Nullable class_3917<?> menuType, int containerId) {
        this.menuType = menuType;
        this.field_7763 = containerId;
    }

    /** getType. */
    public class_3917<?> method_17358() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    /** checkContainerDataCount. */
    protected static void method_17361(class_3913 data, int minCount) {
        if (data.method_17389() < minCount) {
            throw new IllegalArgumentException("Container data count " + data.method_17389() + " is smaller than expected " + minCount);
        }
    }

    /** addSlot: the slot gets the next menu index. */
    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        lastSlots.add(class_1799.field_8037);
        return slot;
    }

    /** addDataSlots: every index of the data container becomes a data slot of the menu. */
    protected void method_17360(class_3913 data) {
        for (int i = 0; i < data.method_17389(); i++) {
            dataContainers.add(data);
            dataIndices.add(i);
            lastData.add(0);
        }
    }

    /** addSlotListener: the listener is told of everything at once, then of each later change. */
    public void method_7596(class_1712 listener) {
        method_7623();
        listeners.add(listener);
        for (int i = 0; i < field_7761.size(); i++) {
            listener.method_7635(this, i, field_7761.get(i).method_7677().method_7972());
        }
        for (int i = 0; i < dataContainers.size(); i++) {
            listener.method_7633(this, i, dataContainers.get(i).method_17390(dataIndices.get(i)));
        }
    }

    /** setData: writes a data slot (the client applying a synced value). */
    public void method_7606(int index, int value) {
        dataContainers.get(index).method_17391(dataIndices.get(index), value);
    }

    /** getSlot. */
    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }

    /** getCarried: the stack on the cursor. */
    public class_1799 method_34255() {
        return carried;
    }

    /** broadcastChanges: tells the listeners about every slot and data slot that changed. */
    public void method_7623() {
        for (int i = 0; i < field_7761.size(); i++) {
            class_1799 now = field_7761.get(i).method_7677();
            if (!class_1799.method_31577(lastSlots.get(i), now) || lastSlots.get(i).method_7947() != now.method_7947()) {
                class_1799 copy = now.method_7972();
                lastSlots.set(i, copy);
                for (class_1712 listener : listeners) {
                    listener.method_7635(this, i, copy);
                }
            }
        }
        for (int i = 0; i < dataContainers.size(); i++) {
            int now = dataContainers.get(i).method_17390(dataIndices.get(i));
            if (lastData.get(i) != now) {
                lastData.set(i, now);
                for (class_1712 listener : listeners) {
                    listener.method_7633(this, i, now);
                }
            }
        }
    }

    /** stillValid: the menu closes when this turns false. */
    public abstract boolean method_7597(class_1657 player);

    /** quickMoveStack (shift click): moves the slot's stack elsewhere; returns what moved, or empty to stop. */
    public abstract class_1799 method_7601(class_1657 player, int index);

    /** clickMenuButton. */
    public boolean method_7604(class_1657 player, int id) {
        return false;
    }

    /** removed: the menu closes; the cursor stack goes back to the player (or drops at their feet). */
    public void method_7595(class_1657 player) {
        if (!carried.method_7960() && !player.method_37908().method_8608()) {
            class_1799 rest = carried;
            // Minecraft drops what does not fit from the player like a thrown item; this stub pops
            // it out at the block the player stands in.
            if (!player.method_31548().method_7394(rest)) {
                class_2248.method_9577(player.method_37908(),
                        class_2338.method_49637(player.method_23317(), player.method_23318(), player.method_23321()), rest);
            }
        }
        carried = class_1799.field_8037;
    }

    /** clicked: a click on slot {@code slotId} (negative: outside any slot, ignored). */
    public void method_7593(int slotId, int button, class_1713 clickType, class_1657 player) {
        // Minecraft drops the cursor stack on a pickup click at slot -999; this stub ignores every
        // click outside the slots.
        if (slotId < 0 || slotId >= field_7761.size()) {
            return;
        }
        class_1735 slot = field_7761.get(slotId);
        switch (clickType) {
            case field_7794 -> quickMove(slotId, slot, player);
            case field_7790 -> pickup(slot, button, player);
            case field_7791 -> swap(slot, button, player);
        }
    }

    private void quickMove(int slotId, class_1735 slot, class_1657 player) {
        if (!slot.method_7674(player)) {
            return;
        }
        class_1799 moved = method_7601(player, slotId);
        // Repeats while whole stacks of the same item keep moving.
        while (!moved.method_7960() && slot.method_7677().method_31574(moved.method_7909())) {
            moved = method_7601(player, slotId);
        }
    }

    private void pickup(class_1735 slot, int button, class_1657 player) {
        class_1799 inSlot = slot.method_7677();
        if (inSlot.method_7960()) {
            if (!carried.method_7960() && slot.method_7680(carried)) {
                int amount = Math.min(button == 0 ? carried.method_7947() : 1, slot.maxStackSize(carried));
                slot.method_53512(carried.method_7971(amount));
            }
        } else if (slot.method_7674(player)) {
            if (carried.method_7960()) {
                int amount = button == 0 ? inSlot.method_7947() : (inSlot.method_7947() + 1) / 2;
                class_1799 taken = slot.remove(amount);
                carried = taken;
                slot.method_7667(player, taken);
            } else if (slot.method_7680(carried)) {
                if (class_1799.method_31577(inSlot, carried)) {
                    int room = slot.maxStackSize(carried) - inSlot.method_7947();
                    int amount = Math.min(Math.min(button == 0 ? carried.method_7947() : 1, room), carried.method_7947());
                    if (amount > 0) {
                        inSlot.method_7933(amount);
                        carried.method_7934(amount);
                        slot.method_7668();
                    }
                } else if (carried.method_7947() <= slot.maxStackSize(carried)) {
                    class_1799 old = inSlot;
                    slot.method_53512(carried);
                    carried = old;
                    slot.method_7667(player, old);
                }
            } else if (class_1799.method_31577(inSlot, carried)) {
                // The slot refuses the cursor's item but equal items can be picked up onto it.
                int amount = Math.min(inSlot.method_7947(), carried.method_7914() - carried.method_7947());
                if (amount > 0) {
                    class_1799 taken = slot.remove(amount);
                    carried.method_7933(taken.method_7947());
                    slot.method_7667(player, taken);
                }
            }
        }
        if (carried.method_7960()) {
            carried = class_1799.field_8037;
        }
    }

    private void swap(class_1735 slot, int button, class_1657 player) {
        class_1661 inventory = player.method_31548();
        class_1799 source = inventory.method_5438(button);
        class_1799 inSlot = slot.method_7677();
        if (source.method_7960() && inSlot.method_7960()) {
            return;
        }
        if (source.method_7960()) {
            if (slot.method_7674(player)) {
                inventory.method_5447(button, inSlot);
                slot.method_53512(class_1799.field_8037);
                slot.method_7667(player, inSlot);
            }
        } else if (inSlot.method_7960()) {
            if (slot.method_7680(source)) {
                int max = slot.maxStackSize(source);
                if (source.method_7947() > max) {
                    slot.method_53512(source.method_7971(max));
                } else {
                    inventory.method_5447(button, class_1799.field_8037);
                    slot.method_53512(source);
                }
            }
        } else if (slot.method_7674(player) && slot.method_7680(source)) {
            int max = slot.maxStackSize(source);
            if (source.method_7947() > max) {
                slot.method_53512(source.method_7971(max));
                slot.method_7667(player, inSlot);
                // Minecraft drops from the player what the inventory cannot take; this stub
                // ignores the result, so that rest is not dropped.
                inventory.method_7394(inSlot);
            } else {
                inventory.method_5447(button, inSlot);
                slot.method_53512(source);
                slot.method_7667(player, inSlot);
            }
        }
    }

    /**
     * moveItemStackTo: moves {@code stack} into slots start (inclusive) to end (exclusive), first
     * onto equal stacks, then into the first empty slot that accepts it. True if anything moved.
     */
    protected boolean method_7616(class_1799 stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.method_7914() > 1) {
            for (int k = 0; k < end - start && !stack.method_7960(); k++) {
                class_1735 slot = field_7761.get(reverse ? end - 1 - k : start + k);
                class_1799 target = slot.method_7677();
                if (!target.method_7960() && class_1799.method_31577(stack, target)) {
                    int amount = Math.min(stack.method_7947(), slot.maxStackSize(target) - target.method_7947());
                    if (amount > 0) {
                        target.method_7933(amount);
                        stack.method_7934(amount);
                        slot.method_7668();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.method_7960()) {
            for (int k = 0; k < end - start; k++) {
                class_1735 slot = field_7761.get(reverse ? end - 1 - k : start + k);
                if (slot.method_7677().method_7960() && slot.method_7680(stack)) {
                    slot.method_53512(stack.method_7971(Math.min(stack.method_7947(), slot.maxStackSize(stack))));
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
