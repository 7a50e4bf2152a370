// Stand-in for Fabric API's server play networking: receivers of client payloads, and sending payloads to a player.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** What a receiver is told besides the payload. */
    @FunctionalInterface
    public interface Context {
        class_3222 player();
    }

    /** Registers the receiver of a client-to-server payload type; false if the type already has one. */
    public static synchronized <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Encodes the payload with its play S2C codec and hands the bytes to the player's connection. */
    @SuppressWarnings("unchecked")
    public static void send(class_3222 player, class_8710 payload) {
        class_2960 id = payload.method_56479().id();
        class_8710.class_9155<? super class_9129, ?> entry = PayloadTypeRegistry.playS2C().get(id);
        if (entry == null) {
            throw new IllegalArgumentException("Payload type " + id + " is not registered for play S2C");
        }
        ByteBuf bytes = Unpooled.buffer();
        ((class_9139<class_9129, class_8710>) entry.codec()).encode(new class_9129(bytes, player.method_56673()), payload);
        byte[] data = new byte[bytes.readableBytes()];
        bytes.readBytes(data);
        player.field_13987.sendPayload(id, data);
    }

    /** Host: hands a decoded client payload to its receiver (as Fabric does, on the server thread); false if none. */
    @SuppressWarnings("unchecked")
    public static boolean receive(class_3222 player, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler;
        synchronized (ServerPlayNetworking.class) {
            handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479().id());
        }
        if (handler == null) {
            return false;
        }
        handler.receive(payload, () -> player);
        return true;
    }
}
