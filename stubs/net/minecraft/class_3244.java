// Stand-in for Minecraft's server play packet listener (a player's connection) (intermediary class_3244).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

/** Records what the server sends to the player's client (packets, encoded payloads) and takes the client's input. */
public class class_3244 {
    /** Custom payload bytes sent to the client, with the payload type id. */
    public record SentPayload(class_2960 id, byte[] data) {
    }

    /** A use-item-on click received, and whether its hit offset was accepted. */
    public record UseItemOn(class_1268 hand, class_3965 hit, boolean accepted) {
    }

    public final class_3222 field_14140;
    private final List<class_2596<?>> sentPackets = new ArrayList<>();
    private final List<SentPayload> sentPayloads = new ArrayList<>();
    private final List<UseItemOn> useItemOnClicks = new ArrayList<>();

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    public void method_14364(class_2596<?> packet) {
        sentPackets.add(packet);
    }

    /** Host (Fabric networking): queues an encoded custom payload for the client. */
    public void sendPayload(class_2960 id, byte[] data) {
        sentPayloads.add(new SentPayload(id, data));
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
     * Use-item-on (right click on a block). The hit location minus the block centre must lie within 1 block on each axis,
     * else the click is rejected. Placeholder for the rest of the flow: an accepted click goes to Fabric's use-block hook.
     */
    public void method_12046(class_1268 hand, class_3965 hit) {
        class_243 delta = hit.method_17784().method_1020(class_243.method_24953(hit.method_17777()));
        double limit = 1.0000001;
        boolean accepted = Math.abs(delta.field_1352) < limit && Math.abs(delta.field_1351) < limit && Math.abs(delta.field_1350) < limit;
        useItemOnClicks.add(new UseItemOn(hand, hit, accepted));
        if (accepted) {
            UseBlockCallback.EVENT.invoker().interact(field_14140, field_14140.method_37908(), hand, hit);
        }
    }

    public List<class_2596<?>> sentPackets() {
        return sentPackets;
    }

    public List<SentPayload> sentPayloads() {
        return sentPayloads;
    }

    public List<UseItemOn> useItemOnClicks() {
        return useItemOnClicks;
    }
}
