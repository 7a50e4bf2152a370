// Stand-in for Minecraft's server player game mode (how a server player breaks and uses blocks and items) (intermediary class_3225).
package net.minecraft;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import org.jetbrains.annotations.Nullable;

public class class_3225 {
    /** The digging actions a client sends about a block. */
    public enum DestroyAction { START_DESTROY_BLOCK, ABORT_DESTROY_BLOCK, STOP_DESTROY_BLOCK }

    private final class_3222 player;
    /** The block being dug since START (digging time is not simulated: the client's STOP ends it). */
    @Nullable
    private class_2338 destroyPos;

    public class_3225(class_3222 player) {
        this.player = player;
    }

    private boolean creative() {
        return player.method_31549().field_7477;
    }

    /**
     * handleBlockBreakAction. START: Fabric's attack-block callback (a result other than PASS cancels), then
     * creative players and blocks without hardness break at once, others start digging. STOP breaks the block
     * being dug unless it is unbreakable. Spectators and players out of reach do nothing. (Vanilla's
     * build-height and sequence arguments are left out.)
     */
    public void method_14263(class_2338 pos, DestroyAction action, class_2350 face) {
        class_3218 level = player.method_51469();
        if (action == DestroyAction.START_DESTROY_BLOCK
                && AttackBlockCallback.EVENT.invoker().interact(player, level, class_1268.field_5808, pos, face) != class_1269.field_5811) {
            return;
        }
        if (player.method_7325() || !player.canInteractWithBlock(pos, 1.0)) {
            return;
        }
        class_2680 state = level.method_8320(pos);
        switch (action) {
            case START_DESTROY_BLOCK -> {
                float hardness = state.method_26204().properties().destroyTime();
                if (creative() || (!state.method_26215() && hardness == 0.0F)) {
                    method_14266(pos);
                } else {
                    destroyPos = pos.method_10062();
                }
            }
            case ABORT_DESTROY_BLOCK -> destroyPos = null;
            case STOP_DESTROY_BLOCK -> {
                if (pos.equals(destroyPos) && !state.method_26215() && state.method_26204().properties().destroyTime() >= 0.0F) {
                    method_14266(pos);
                }
                destroyPos = null;
            }
        }
    }

    /**
     * destroyBlock: the block's player-will-destroy hook, removal (the old state's onRemove runs in
     * set-block), Fabric's AFTER event, then drops unless creative (none from blocks needing a tool:
     * the stand-in has no tools).
     */
    public boolean method_14266(class_2338 pos) {
        class_3218 level = player.method_51469();
        class_2680 state = level.method_8320(pos);
        class_2586 blockEntity = level.method_8321(pos);
        class_2248 block = state.method_26204();
        // Fabric's BEFORE break event is not fired here; with Fabric it runs first and can cancel
        // the break.
        class_2680 removedState = block.method_9576(level, pos, state, player);
        boolean removed = level.method_8650(pos, false);
        if (removed) {
            PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
        }
        if (creative()) {
            return true;
        }
        class_2248 removedBlock = removedState.method_26204();
        class_1792 item = removedBlock.method_8389();
        if (removed && !removedBlock.properties().requiresCorrectTool() && removedBlock.dropsWhenBroken(removedState)
                && item != class_1802.field_8162) {
            class_2248.method_9577(level, pos, new class_1799(item));
        }
        return true;
    }

    /**
     * useItemOn: Fabric's use-block callback first; a sneaking player holding an item skips the block;
     * otherwise the block's use-item-on, and on PASS_TO_DEFAULT (main hand only) its use-without-item;
     * a result that consumes the action ends the click. Then the held item's use-on (a creative
     * player keeps the count).
     */
    public class_1269 method_14262(class_3222 player, class_1937 level, class_1799 stack, class_1268 hand, class_3965 hit) {
        class_1269 callback = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
        if (callback != class_1269.field_5811) {
            return callback;
        }
        if (player.method_7325()) {
            return class_1269.field_5811;
        }
        class_2338 pos = hit.method_17777();
        class_2680 state = level.method_8320(pos);
        boolean hasItems = !player.method_5998(class_1268.field_5808).method_7960() || !player.method_5998(class_1268.field_5810).method_7960();
        if (!(player.method_21823() && hasItems)) {
            class_9062 itemOn = state.method_26204().method_55765(player.method_5998(hand), state, level, pos, player, hand, hit);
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
        // Minecraft also skips the item's use-on while the item is on cooldown; this stub has no
        // cooldowns.
        if (stack.method_7960()) {
            return class_1269.field_5811;
        }
        int count = stack.method_7947();
        class_1269 used = stack.method_7909().method_7884(new class_1838(player, hand, hit));
        if (creative()) {
            stack.method_7933(count - stack.method_7947());
        }
        return used;
    }

    /**
     * useItem (right click in the air): the item's use; the stack it returns goes into the hand (a
     * creative player keeps the count; an emptied stack leaves the hand empty). Spectators pass.
     */
    public class_1269 method_14256(class_3222 player, class_1937 level, class_1799 stack, class_1268 hand) {
        // Unlike Minecraft, an item on cooldown is not refused here.
        if (player.method_7325()) {
            return class_1269.field_5811;
        }
        int count = stack.method_7947();
        class_1271<class_1799> holder = stack.method_7909().method_7836(level, player, hand);
        class_1799 result = holder.method_5466();
        if (result != stack) {
            player.method_6122(hand, result);
        }
        if (creative() && !result.method_7960()) {
            result.method_7933(count - result.method_7947());
        }
        if (result.method_7960()) {
            player.method_6122(hand, class_1799.field_8037);
        }
        return holder.method_5467();
    }
}
