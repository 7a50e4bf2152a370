// Stand-in for Fabric API's client play networking (receivers of server payloads, sending payloads to the server).
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3244;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** What a receiver is told besides the payload. */
    @FunctionalInterface
    public interface Context {
        class_310 client();
    }

    /** Registers the receiver of a server-to-client payload type; false if the type already has one. */
    public static synchronized <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Encodes the payload with its play C2S codec and hands the bytes to the server's side of the connection. */
    @SuppressWarnings("unchecked")
    public static void send(class_8710 payload) {
        class_310 client = class_310.method_1551();
        class_3244 connection = client != null ? client.connection() : null;
        if (connection == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        class_2960 id = payload.method_56479().id();
        class_8710.class_9155<? super class_9129, ?> entry = PayloadTypeRegistry.playC2S().get(id);
        if (entry == null) {
            throw new IllegalArgumentException("Payload type " + id + " is not registered for play C2S");
        }
        ByteBuf bytes = Unpooled.buffer();
        ((class_9139<class_9129, class_8710>) entry.codec()).encode(new class_9129(bytes, client.field_1687.method_30349()), payload);
        byte[] data = new byte[bytes.readableBytes()];
        bytes.readBytes(data);
        connection.receivePayload(id, data);
    }

    /**
     * Host: a payload from the server, decoded with its play S2C codec and handed to its receiver (as Fabric
     * does, on the network thread: receivers defer their work with {@code context.client().execute}); false if
     * the type has no receiver.
     */
    @SuppressWarnings("unchecked")
    public static boolean receive(class_310 client, class_2960 id, byte[] data) {
        class_8710.class_9155<? super class_9129, ?> entry = PayloadTypeRegistry.playS2C().get(id);
        if (entry == null) {
            throw new IllegalStateException("Unknown S2C payload " + id);
        }
        PlayPayloadHandler<class_8710> handler;
        synchronized (ClientPlayNetworking.class) {
            handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(id);
        }
        if (handler == null) {
            return false;
        }
        class_9129 buf = new class_9129(Unpooled.wrappedBuffer(data), client.field_1687.method_30349());
        handler.receive(((class_9139<class_9129, class_8710>) entry.codec()).decode(buf), () -> client);
        return true;
    }
}
