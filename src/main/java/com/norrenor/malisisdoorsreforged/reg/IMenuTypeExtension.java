/*
 * Builds Fabric extended menu types whose opening payload is one length-prefixed byte array; on
 * the client the bytes are rewrapped as a registry-aware buffer for a supplier.
 */
package com.norrenor.malisisdoorsreforged.reg;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerType;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_3917;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Creates menu types whose screen-opening data is sent as a raw byte payload.
 */
public final class IMenuTypeExtension {
    private IMenuTypeExtension() {}

    /**
     * Writes the array with its length prefix and reads it back the same way, so the payload is
     * self-delimiting.
     */
    public static final class_9139<class_9129, byte[]> OPEN_DATA_CODEC = new class_9139<class_9129, byte[]>() {
        @Override
        public byte[] decode(class_9129 buf) {
            return buf.method_10795();
        }

        @Override
        public void encode(class_9129 buf, byte[] value) {
            buf.method_10813(value);
        }
    };

    public static <T extends class_1703> class_3917<T> create(MenuSupplier<T> supplier) {
        return new ExtendedScreenHandlerType<T, byte[]>(
                (syncId, inv, opening) -> {
                    byte[] data = opening;
                    // Wrapping does not copy the bytes; the buffer is bound to the client player's
                    // world registries so the supplier can read registry-backed data.
                    class_9129 buf = new class_9129(Unpooled.wrappedBuffer(data.length == 0 ? new byte[0] : data), inv.field_7546.method_37908().method_30349());
                    return supplier.create(syncId, inv, buf);
                },
                OPEN_DATA_CODEC
        );
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends class_1703> {
        T create(int syncId, class_1661 inv, class_9129 buf);
    }
}
