// Stand-in for Minecraft's server play packet listener (a player's connection) (intermediary class_3244).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import org.jetbrains.annotations.Nullable;
import org.slf4j.LoggerFactory;

/**
 * Records what the server sends to the player's client (packets, encoded payloads), delivers it to the client once
 * one joined (at once, in memory), and takes the client's input.
 */
public class class_3244 {
    /** Custom payload bytes sent to the client, with the payload type id. */
    public record SentPayload(class_2960 id, byte[] data) {
    }

    /** A use-item-on click received, whether it was accepted (reach, hit offset) and its result. */
    public record UseItemOn(class_1268 hand, class_3965 hit, boolean accepted, class_1269 result) {
    }

    public final class_3222 field_14140;
    private final List<class_2596<?>> sentPackets = new ArrayList<>();
    private final List<SentPayload> sentPayloads = new ArrayList<>();
    private final List<UseItemOn> useItemOnClicks = new ArrayList<>();
    /** The client joined through this connection (null: nothing is delivered, only recorded). */
    @Nullable
    private class_310 client;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    public void method_14364(class_2596<?> packet) {
        sentPackets.add(packet);
        if (client != null) {
            client.receivePacket(packet);
        }
    }

    /** Host (Fabric networking): queues an encoded custom payload for the client. */
    public void sendPayload(class_2960 id, byte[] data) {
        sentPayloads.add(new SentPayload(id, data));
        if (client != null) {
            client.receivePayload(id, data);
        }
    }

    /** Host: a custom payload from the client, decoded with its play C2S codec and handed to its receiver. */
    @SuppressWarnings("unchecked")
    public void receivePayload(class_2960 id, byte[] data) {
        class_8710.class_9155<class_9129, ?> entry = (class_8710.class_9155<class_9129, ?>) PayloadTypeRegistry.playC2S().get(id);
        if (entry == null) {
            throw new IllegalStateException("Unknown C2S payload " + id);
        }
        class_9129 buf = new class_9129(Unpooled.wrappedBuffer(data), field_14140.method_56673());
        ServerPlayNetworking.receive(field_14140, entry.codec().decode(buf));
    }

    /**
     * handleUseItemOn (right click on a block). The block must be within reach and the hit location minus the block
     * centre within 1 block on each axis, else the click is dropped; an accepted click goes to the game mode's
     * useItemOn (Fabric's use-block callback, the block, then the item); the blocks it changed reach the client after
     * it (class_1937.holdClientUpdates). Recorded in useItemOnClicks.
     */
    public void method_12046(class_1268 hand, class_3965 hit) {
        class_2338 pos = hit.method_17777();
        // Unlike Minecraft, spawn protection and the build-height limit are not checked before the
        // click is taken.
        if (!field_14140.canInteractWithBlock(pos, 1.0)) {
            useItemOnClicks.add(new UseItemOn(hand, hit, false, class_1269.field_5811));
            return;
        }
        class_243 delta = hit.method_17784().method_1020(class_243.method_24953(pos));
        double limit = 1.0000001;
        boolean accepted = Math.abs(delta.field_1352) < limit && Math.abs(delta.field_1351) < limit && Math.abs(delta.field_1350) < limit;
        class_1269 result = class_1269.field_5811;
        if (accepted) {
            class_1799 stack = field_14140.method_5998(hand);
            result = field_14140.method_37908().holdClientUpdates(
                    () -> field_14140.field_13974.method_14262(field_14140, field_14140.method_37908(), stack, hand, hit));
        }
        useItemOnClicks.add(new UseItemOn(hand, hit, accepted, result));
    }

    /** Host (handleUseItem): right click in the air with the stack in {@code hand}; returns the game mode's result. */
    public class_1269 handleUseItem(class_1268 hand) {
        class_1799 stack = field_14140.method_5998(hand);
        if (stack.method_7960()) {
            return class_1269.field_5811;
        }
        return field_14140.field_13974.method_14256(field_14140, field_14140.method_37908(), stack, hand);
    }

    /**
     * Host (handleChatCommand): a command the player typed, run by the server's commands with the player as the
     * source (its position and permission level); refusals and errors reach the player's chat. Returns the result.
     */
    public int handleChatCommand(String command) {
        return field_14140.server().getCommands().method_44252(new class_2168(field_14140), command);
    }

    /** Host (handlePlayerAction): a digging action of the client on a block face. */
    public void handlePlayerAction(class_3225.DestroyAction action, class_2338 pos, class_2350 face) {
        field_14140.field_13974.method_14263(pos, action, face);
    }

    /**
     * Host (handleMovePlayer): the player moved to a position; a move whose path (the box swept from the old to the
     * new position) runs into a block's collision shape the box was not in before is refused (the player stays,
     * spectators excepted); then blocks its box is inside get their entity-inside hook.
     */
    public void handleMovePlayer(double x, double y, double z) {
        class_238 before = field_14140.boundingBox();
        class_238 after = before.method_989(x - field_14140.method_23317(), y - field_14140.method_23318(), z - field_14140.method_23321());
        class_238 swept = new class_238(Math.min(before.field_1323, after.field_1323), Math.min(before.field_1322, after.field_1322),
                Math.min(before.field_1321, after.field_1321), Math.max(before.field_1320, after.field_1320),
                Math.max(before.field_1325, after.field_1325), Math.max(before.field_1324, after.field_1324));
        // Minecraft also refuses moves that are too fast; this stub checks only for collisions the
        // player was not already in.
        if (field_14140.method_7325() || !collidesWithNew(before, swept)) {
            field_14140.setPos(x, y, z);
        }
        field_14140.checkInsideBlocks();
    }

    /** isPlayerCollidingWithAnythingNew: a box of a block's collision shape overlaps {@code after} but not {@code before}. */
    private boolean collidesWithNew(class_238 before, class_238 after) {
        class_1937 level = field_14140.method_37908();
        double e = 1.0E-7;
        for (int bx = (int) Math.floor(after.field_1323 + e); bx <= (int) Math.floor(after.field_1320 - e); bx++) {
            for (int by = (int) Math.floor(after.field_1322 + e); by <= (int) Math.floor(after.field_1325 - e); by++) {
                for (int bz = (int) Math.floor(after.field_1321 + e); bz <= (int) Math.floor(after.field_1324 - e); bz++) {
                    class_2338 pos = new class_2338(bx, by, bz);
                    for (class_238 b : level.method_8320(pos).method_26194(level, pos, class_3726.method_16195(field_14140)).method_1090()) {
                        class_238 box = b.method_989(bx, by, bz);
                        if (overlaps(box, after, e) && !overlaps(box, before, e)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static boolean overlaps(class_238 a, class_238 b, double e) {
        return a.field_1323 < b.field_1320 - e && a.field_1320 > b.field_1323 + e && a.field_1322 < b.field_1325 - e
                && a.field_1325 > b.field_1322 + e && a.field_1321 < b.field_1324 - e && a.field_1324 > b.field_1321 + e;
    }

    // ---- The connected client (in-memory connection: everything reaches the client at once) ----

    /** Host: the client joins through this connection; what was sent before is delivered now, later sends at once. */
    public void connectClient(class_310 joined) {
        client = joined;
        for (class_2596<?> packet : sentPackets) {
            joined.receivePacket(packet);
        }
        for (SentPayload payload : sentPayloads) {
            joined.receivePayload(payload.id(), payload.data());
        }
        syncClient();
    }

    /** Host: the block at {@code pos} changed for clients (sendBlockUpdated): the state, then the block entity's update packet. */
    public void sendBlockUpdate(class_2338 pos) {
        if (client == null || client.level() == null) {
            return;
        }
        class_1937 level = field_14140.method_37908();
        client.level().applyBlockUpdate(pos, level.method_8320(pos));
        class_2586 be = level.method_8321(pos);
        class_2596<class_2602> packet = be != null ? be.method_38235() : null;
        if (packet != null) {
            method_14364(packet);
        }
    }

    /**
     * Host (openMenu): the server opened {@code menu}; the client builds its own menu from the menu type and the
     * opening data (encoded with the type's codec), shows the screen registered for the type, then gets every
     * slot and data slot of the server menu, and each later change (the menu's broadcastChanges).
     */
    void openMenu(class_3908 provider, class_1703 menu) {
        if (client == null || client.field_1724 == null) {
            return;
        }
        syncClient();
        class_1703 clientMenu = createClientMenu(provider, menu);
        if (clientMenu == null) {
            return;
        }
        class_3929.open(clientMenu, client, provider.method_5476());
        menu.method_7596(new class_1712() {
            @Override
            public void method_7635(class_1703 from, int slot, class_1799 stack) {
                class_1703 open = clientMenu(from.field_7763);
                if (open != null) {
                    open.method_7611(slot).method_53512(copy(stack));
                }
            }

            @Override
            public void method_7633(class_1703 from, int index, int value) {
                class_1703 open = clientMenu(from.field_7763);
                if (open != null) {
                    open.method_7606(index, value);
                }
            }
        });
    }

    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    private class_1703 createClientMenu(class_3908 provider, class_1703 menu) {
        if (!(menu.method_17358() instanceof ExtendedScreenHandlerType type) || !(provider instanceof ExtendedScreenHandlerFactory factory)) {
            LoggerFactory.getLogger("class_3244").warn("The client cannot build menus of type {}", menu.method_17358());
            return null;
        }
        ByteBuf bytes = Unpooled.buffer();
        type.getPacketCodec().encode(new class_9129(bytes, field_14140.method_56673()), factory.getScreenOpeningData(field_14140));
        Object data = type.getPacketCodec().decode(new class_9129(bytes, client.field_1687.method_30349()));
        return type.create(menu.field_7763, client.field_1724.method_31548(), data);
    }

    @Nullable
    private class_1703 clientMenu(int containerId) {
        class_1703 open = client != null && client.field_1724 != null ? client.field_1724.field_7512 : null;
        return open != null && open.field_7763 == containerId ? open : null;
    }

    /** Host (handleContainerClick): a slot click of the client; the server menu runs it and sends what changed. */
    public void handleContainerClick(int containerId, int slotId, int button, class_1713 clickType) {
        class_1703 menu = field_14140.field_7512;
        // Unlike Minecraft, a click is not refused here when the menu is no longer valid or the
        // slot index is out of range.
        if (menu != null && menu.field_7763 == containerId && !field_14140.method_7325()) {
            menu.method_7593(slotId, button, clickType, field_14140);
            menu.method_7623();
        }
    }

    /** Host (handleSetCreativeModeSlot): a creative client put {@code stack} in its inventory slot {@code slot}. */
    public void handleSetCreativeModeSlot(int slot, class_1799 stack) {
        if (field_14140.method_31549().field_7477) {
            // Here slot is an inventory index with no range check; Minecraft takes an
            // inventory-menu slot number and sets only slots 1 to 45 this way.
            field_14140.method_31548().method_5447(slot, copy(stack));
        }
    }

    /** Host (handleContainerButtonClick): a menu button pressed on the client; the server menu's clickMenuButton runs. */
    public void handleContainerButtonClick(int containerId, int buttonId) {
        class_1703 menu = field_14140.field_7512;
        // Unlike Minecraft, a menu that is no longer valid still runs the button click here.
        if (menu != null && menu.field_7763 == containerId && !field_14140.method_7325()
                && menu.method_7604(field_14140, buttonId)) {
            menu.method_7623();
        }
    }

    /** Host (handleContainerClose): the client closed its menu screen; the server menu's close hook runs. */
    public void handleContainerClose(int containerId) {
        class_1703 menu = field_14140.field_7512;
        if (menu != null && menu.field_7763 == containerId) {
            // A closed menu leaves null here; in Minecraft the player's inventory menu takes its
            // place.
            field_14140.field_7512 = null;
            menu.method_7595(field_14140);
        }
    }

    /** Host (closeContainer): the server closes the player's menu: its close hook runs, and the client's screen closes. */
    public void closeContainer() {
        class_1703 menu = field_14140.field_7512;
        if (menu == null) {
            return;
        }
        field_14140.field_7512 = null;
        menu.method_7595(field_14140);
        if (client != null && client.field_1724 != null) {
            client.field_1724.clientSideCloseContainer();
        }
    }

    /**
     * Host: the connection's part of the player tick: an open menu that is no longer valid closes, otherwise it
     * sends its changes; the client's copy of the player (inventory, abilities, position) and its level's game
     * time are brought up to date.
     */
    public void tick() {
        class_1703 menu = field_14140.field_7512;
        if (menu != null && !menu.method_7597(field_14140)) {
            closeContainer();
        } else if (menu != null) {
            menu.method_7623();
        }
        syncClient();
    }

    private void syncClient() {
        if (client == null || client.field_1724 == null) {
            return;
        }
        if (client.level() != null && client.level().method_27983() == field_14140.method_37908().method_27983()) {
            client.level().setGameTime(field_14140.method_37908().method_8510());
        }
        class_746 local = client.field_1724;
        class_1661 from = field_14140.method_31548();
        class_1661 to = local.method_31548();
        for (int i = 0; i < from.method_5439(); i++) {
            class_1799 stack = from.method_5438(i);
            class_1799 there = to.method_5438(i);
            boolean same = stack.method_7960() ? there.method_7960()
                    : class_1799.method_31577(stack, there) && stack.method_7947() == there.method_7947();
            if (!same) {
                to.method_5447(i, copy(stack));
            }
        }
        to.field_7545 = from.field_7545;
        local.method_31549().field_7477 = field_14140.method_31549().field_7477;
        local.setSpectator(field_14140.method_7325());
        local.setPos(field_14140.method_23317(), field_14140.method_23318(), field_14140.method_23321());
        local.setRot(field_14140.method_36454(), field_14140.method_36455());
        local.setShiftKeyDown(field_14140.method_5715());
    }

    /** A stack as the client receives it: written to NBT and read back. */
    private static class_1799 copy(class_1799 stack) {
        return stack.method_7960() ? class_1799.field_8037 : class_1799.parse(stack.save());
    }

    public List<SentPayload> sentPayloads() {
        return sentPayloads;
    }

    public List<UseItemOn> useItemOnClicks() {
        return useItemOnClicks;
    }
}
