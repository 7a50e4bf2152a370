// Stand-in for Fabric API's payload type registry: the codec of each custom payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>("play C2S");
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>("play S2C");
    private final String name;
    private final Map<class_2960, class_8710.class_9155<? super B, ?>> types = new HashMap<>();

    private PayloadTypeRegistry(String name) {
        this.name = name;
    }

    /** Client-to-server payloads of the play phase. */
    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    /** Server-to-client payloads of the play phase. */
    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    /** Registers the codec of a type; a type may be registered once. */
    public synchronized <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        if (types.containsKey(id.id())) {
            throw new IllegalArgumentException("Packet type " + id.id() + " is already registered (" + name + ")");
        }
        class_8710.class_9155<? super B, T> entry = new class_8710.class_9155<>(id, codec);
        types.put(id.id(), entry);
        return entry;
    }

    /** The registered type and codec for a payload id, or null. */
    @Nullable
    public synchronized class_8710.class_9155<? super B, ?> get(class_2960 id) {
        return types.get(id);
    }
}
