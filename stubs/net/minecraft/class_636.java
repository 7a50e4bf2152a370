// Stand-in for Minecraft's client interaction manager (intermediary class_636).
package net.minecraft;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;

/** The client player's block use, slot clicks and menu buttons: run on the client, then sent to the server. */
public class class_636 {
    private final class_310 client;

    public class_636(class_310 client) {
        this.client = client;
    }

    /** handleInventoryButtonClick: sends a menu button press to the server menu (which runs clickMenuButton). */
    public void method_2900(int containerId, int buttonId) {
        client.connection().handleContainerButtonClick(containerId, buttonId);
    }

    /**
     * Host (handleInventoryMouseClick): a click on a slot of the open menu; the client menu runs it at once
     * (prediction), then the server menu runs it and sends back what changed.
     */
    public void clickSlot(int containerId, int slotId, int button, class_1713 clickType, class_1657 player) {
        class_1703 menu = player.field_7512;
        if (menu == null || menu.field_7763 != containerId) {
            return;
        }
        menu.method_7593(slotId, button, clickType, player);
        client.connection().handleContainerClick(containerId, slotId, button, clickType);
    }

    /**
     * Host (useItemOn, a right click on a block): the client runs the use in its level (Fabric's use-block
     * callback; unless sneaking with an item, the block's use-item-on, then on PASS_TO_DEFAULT in the main hand
     * its use-without-item; then the held item's use-on), then sends the click to the server.
     */
    public class_1269 useItemOn(class_746 player, class_1268 hand, class_3965 hit) {
        // No world-border check comes first; Minecraft fails a click outside the border before
        // running the use.
        class_1269 result = useItemOnHere(player, hand, hit);
        client.connection().method_12046(hand, hit);
        return result;
    }

    private class_1269 useItemOnHere(class_746 player, class_1268 hand, class_3965 hit) {
        class_1937 level = player.method_37908();
        class_1269 callback = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
        // A spectator gets the callback's PASS back here; Minecraft's client returns SUCCESS for a
        // spectator.
        if (callback != class_1269.field_5811 || player.method_7325()) {
            return callback;
        }
        class_2338 pos = hit.method_17777();
        class_2680 state = level.method_8320(pos);
        class_1799 stack = player.method_5998(hand);
        boolean hasItems = !player.method_6047().method_7960() || !player.method_5998(class_1268.field_5810).method_7960();
        if (!(player.method_21823() && hasItems)) {
            class_9062 itemOn = state.method_26204().method_55765(stack, state, level, pos, player, hand, hit);
            if (itemOn == class_9062.field_47728 || itemOn == class_9062.field_47729) {
                return itemOn == class_9062.field_47728 ? class_1269.field_5812 : class_1269.field_21466;
            }
            if (itemOn == class_9062.field_47731 && hand == class_1268.field_5808) {
                class_1269 without = state.method_26204().method_55766(state, level, pos, player, hit);
                if (without.method_23665()) {
                    return without;
                }
            }
        }
        if (stack.method_7960()) {
            return class_1269.field_5811;
        }
        int count = stack.method_7947();
        class_1269 used = stack.method_7909().method_7884(new class_1838(player, hand, hit));
        if (player.method_31549().field_7477) {
            stack.method_7933(count - stack.method_7947());
        }
        return used;
    }
}
