package com.norrenor.malisisdoorsreforged;

import java.util.function.Consumer;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1935;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.class_3965;
import net.minecraft.class_746;
import net.minecraft.server.Main;

/**
 * Acts as a player's client does, through the server's packet handlers only (use-item-on, use-item, player
 * action, move) and server ticks. The player must stand within reach (4.5 + 1 blocks from the eyes) of the
 * blocks it acts on, as the server checks it.
 */
public final class Play {
    private Play() {
    }

    /** Puts {@code stack} in the player's main hand and returns it. */
    public static class_1799 hold(class_3222 player, class_1799 stack) {
        // This replaces whatever the main hand held, and nothing restores it.
        player.method_6122(class_1268.field_5808, stack);
        return stack;
    }

    public static class_1799 hold(class_3222 player, class_1935 item) {
        return hold(player, new class_1799(item));
    }

    /** Turns the player to look horizontally towards {@code direction} (its facing when placing). */
    public static void face(class_3222 player, class_2350 direction) {
        float yaw = switch (direction) {
            // Up and down fall to yaw 0; the pitch is kept, so only the horizontal heading
            // changes.
            case field_11039 -> 90;
            case field_11043 -> 180;
            case field_11034 -> 270;
            default -> 0;
        };
        player.setRot(yaw, player.method_36455());
    }

    /** Holds {@code stack} and right-clicks the centre of {@code face} of the block at {@code onPos}. */
    public static class_1269 place(class_3222 player, class_1799 stack, class_2338 onPos, class_2350 face) {
        hold(player, stack);
        return use(player, onPos, face, faceCentre(onPos, face));
    }

    public static class_1269 place(class_3222 player, class_1935 item, class_2338 onPos, class_2350 face) {
        return place(player, new class_1799(item), onPos, face);
    }

    /** Right-clicks the centre of the block's face turned towards the player's eyes. */
    public static class_1269 use(class_3222 player, class_2338 pos) {
        class_2350 face = faceTowards(player, pos);
        return use(player, pos, face, faceCentre(pos, face));
    }

    /**
     * Right-click on a block as the client does it: for the main hand then the off hand, the use-item-on
     * packet; a result that consumes (or FAIL) ends it; on PASS a non-empty hand also sends use-item.
     */
    public static class_1269 use(class_3222 player, class_2338 pos, class_2350 face, class_243 hit) {
        for (class_1268 hand : class_1268.values()) {
            // The hit is never flagged as inside the block.
            player.field_13987.method_12046(hand, new class_3965(hit, face, pos, false));
            var clicks = player.field_13987.useItemOnClicks();
            // The handler records each click; the last entry is the one just sent.
            class_1269 result = clicks.get(clicks.size() - 1).result();
            // FAIL also stops here, so the off hand is not tried after a main-hand FAIL.
            if (result.method_23665() || result == class_1269.field_5814) {
                return result;
            }
            // An empty hand sends no use-item, as the client does.
            if (!player.method_5998(hand).method_7960()) {
                class_1269 air = player.field_13987.handleUseItem(hand);
                // Only a consuming result ends the loop here; any other result moves on to the off
                // hand.
                if (air.method_23665()) {
                    return air;
                }
            }
        }
        return class_1269.field_5811;
    }

    /**
     * Right-click on a block from the client (client start): the client's game mode runs the click in the client
     * level, then sends it to the server; the main hand, then (on PASS) the off hand.
     */
    public static class_1269 useFromClient(class_746 player, class_2338 pos) {
        class_2350 face = faceTowards(player, pos);
        class_3965 hit = new class_3965(faceCentre(pos, face), face, pos, false);
        for (class_1268 hand : class_1268.values()) {
            // The client game mode runs the click in the client level and sends the packet itself.
            class_1269 result = class_310.method_1551().field_1761.useItemOn(player, hand, hit);
            if (result.method_23665() || result == class_1269.field_5814) {
                return result;
            }
        }
        return class_1269.field_5811;
    }

    /** Right-click in the air: use-item for the main hand, then (on PASS) the off hand. */
    public static class_1269 useInAir(class_3222 player) {
        for (class_1268 hand : class_1268.values()) {
            class_1269 result = player.field_13987.handleUseItem(hand);
            // Unlike use, a FAIL does not stop the loop; only a consuming result does.
            if (result.method_23665()) {
                return result;
            }
        }
        return class_1269.field_5811;
    }

    /** Breaks the block: start digging on the face towards the player, then (survival) the digging ends. */
    public static void breakBlock(class_3222 player, class_2338 pos) {
        class_2350 face = faceTowards(player, pos);
        player.field_13987.handlePlayerAction(class_3225.DestroyAction.START_DESTROY_BLOCK, pos, face);
        // A creative player breaks the block on start, so no stop is sent for one.
        if (!player.method_31549().field_7477) {
            player.field_13987.handlePlayerAction(class_3225.DestroyAction.STOP_DESTROY_BLOCK, pos, face);
        }
    }

    /** A left click on a block face, released at once (start then abort digging; creative players break it). */
    public static void attack(class_3222 player, class_2338 pos, class_2350 face) {
        player.field_13987.handlePlayerAction(class_3225.DestroyAction.START_DESTROY_BLOCK, pos, face);
        // The abort follows at once, so survival digging makes no progress.
        player.field_13987.handlePlayerAction(class_3225.DestroyAction.ABORT_DESTROY_BLOCK, pos, face);
    }

    /** Types a chat command (with or without its slash); the server runs it as the player. */
    public static int command(class_3222 player, String command) {
        return player.field_13987.handleChatCommand(command);
    }

    /** Runs {@code n} server ticks. */
    public static void tick(int n) {
        for (int i = 0; i < n; i++) {
            Main.server.tick();
        }
    }

    /** Walks in a straight line at walking speed: a move packet then a server tick per step of at most 0.2 blocks. */
    public static void walkTo(class_3222 player, double x, double y, double z) {
        double dx = x - player.method_23317(), dy = y - player.method_23318(), dz = z - player.method_23321();
        // For a 1-block walk, ceil(1 / 0.2) = 5 steps. A zero distance still makes one step, so
        // one move packet and one tick are always sent.
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) / 0.2));
        double x0 = player.method_23317(), y0 = player.method_23318(), z0 = player.method_23321();
        for (int i = 1; i <= steps; i++) {
            // f reaches exactly 1 on the last step, so the player ends on the target.
            double f = (double) i / steps;
            player.field_13987.handleMovePlayer(x0 + dx * f, y0 + dy * f, z0 + dz * f);
            tick(1);
        }
    }

    /** Places a redstone block at {@code pos} (against a solid neighbour), as Main.player would in creative. */
    public static void power(class_2338 pos) {
        asBuilder(pos, player -> {
            // The first neighbour in Direction order that passes the check is clicked on its face
            // toward pos.
            for (class_2350 d : class_2350.values()) {
                class_2338 on = pos.method_10093(d);
                if (!player.method_37908().method_8320(on).method_45474()) {
                    place(player, class_1802.field_8793, on, d.method_10153());
                    return;
                }
            }
        });
        // This fails loudly if no neighbour took the click or the placement was refused.
        if (!Main.overworld.method_8320(pos).method_27852(class_2246.field_10002)) {
            throw new IllegalStateException("could not place a redstone block at " + pos);
        }
    }

    /** Breaks the redstone block at {@code pos}, as Main.player would in creative. */
    public static void unpower(class_2338 pos) {
        asBuilder(pos, player -> breakBlock(player, pos));
        if (!Main.overworld.method_8320(pos).method_26215()) {
            throw new IllegalStateException("the block at " + pos + " was not broken");
        }
    }

    /**
     * Lends Main.player to {@code action}: standing two blocks above {@code pos}, sneaking (so the clicked
     * block's own use is skipped), in creative (nothing used up, no drops); everything is restored after.
     */
    private static void asBuilder(class_2338 pos, Consumer<class_3222> action) {
        class_3222 player = Main.player;
        double x = player.method_23317(), y = player.method_23318(), z = player.method_23321();
        boolean sneaking = player.method_5715();
        boolean creative = player.method_31549().field_7477;
        class_1799 held = player.method_5998(class_1268.field_5808);
        try {
            // Standing over the block centre, two blocks up, keeps pos and its neighbours within
            // reach.
            player.setPos(pos.method_10263() + 0.5, pos.method_10264() + 2, pos.method_10260() + 0.5);
            player.setShiftKeyDown(true);
            player.method_31549().field_7477 = true;
            action.accept(player);
        } finally {
            // Restored in finally, so a throwing action never leaves the shared player moved,
            // sneaking or in creative.
            player.setPos(x, y, z);
            player.setShiftKeyDown(sneaking);
            player.method_31549().field_7477 = creative;
            // The main hand is restored too, because place() replaced it.
            player.method_6122(class_1268.field_5808, held);
        }
    }

    private static class_243 faceCentre(class_2338 pos, class_2350 face) {
        // For pos (0, 63, 0) and the upward face, the hit is (0.5, 63.5, 0.5) + (0, 0.5, 0) =
        // (0.5, 64, 0.5).
        return class_243.method_24953(pos).method_1031(face.method_10148() * 0.5, face.method_10164() * 0.5, face.method_10165() * 0.5);
    }

    /** The face of the block whose normal points most towards the player's eyes. */
    private static class_2350 faceTowards(class_1657 player, class_2338 pos) {
        // d points from the block centre to the eyes; the face whose normal has the largest dot
        // product with it wins.
        class_243 d = player.method_5836(1.0F).method_1020(class_243.method_24953(pos));
        class_2350 best = class_2350.field_11036;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (class_2350 face : class_2350.values()) {
            double dot = d.field_1352 * face.method_10148() + d.field_1351 * face.method_10164() + d.field_1350 * face.method_10165();
            // The comparison is strict, so on a tie the face earlier in Direction order is kept.
            if (dot > bestDot) {
                bestDot = dot;
                best = face;
            }
        }
        return best;
    }
}
