/*
 * A client-to-server request that stores a six-bit mask and a delay on the copier item held in one
 * hand. The codec writes the hand and the mask as one byte each, and the delay as a
 * variable-length int. The server handler queues its work, resolves the hand, and writes the
 * values only when that stack is a copier.
 */
package com.norrenor.malisisdoorsreforged.network;

import com.norrenor.malisisdoorsreforged.content.VanishingCopierItemData;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record VanishingCopierSavePayload(int handOrdinal, int maskBits, int delayTicks) implements class_8710 {

    public static final class_8710.class_9154<VanishingCopierSavePayload> TYPE = new class_8710.class_9154<>(
        class_2960.method_60655("malisisdoorreborn", "vanishing_copier_save")
    );

    public static final class_9139<class_9129, VanishingCopierSavePayload> STREAM_CODEC =
        class_9139.method_56438(VanishingCopierSavePayload::writePayload, VanishingCopierSavePayload::readPayload);

    private static VanishingCopierSavePayload readPayload(class_9129 buf) {
        int hand = buf.readUnsignedByte();
        // The low six bits are kept on both write and read, so a mask of 0xFF arrives as 0x3F.
        int mask = buf.readUnsignedByte() & 0x3F;
        int delay = buf.method_10816();
        return new VanishingCopierSavePayload(hand, mask, delay);
    }

    private void writePayload(class_9129 buf) {
        // The hand is written as a single byte to match readUnsignedByte in readPayload.
        buf.method_52997(handOrdinal);
        buf.method_52997(maskBits & 0x3F);
        buf.method_10804(delayTicks);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /** Traitement côté serveur. */
    public static void handleOnServer(final VanishingCopierSavePayload payload, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            var player = ctx.player();
            // With no player attached to the context, the packet is ignored.
            if (player == null) {
                return;
            }
            // Ordinal 0 selects the first hand constant. Any other value, including out-of-range
            // ones, selects the second.
            class_1268 hand = payload.handOrdinal == 0 ? class_1268.field_5808 : class_1268.field_5810;
            class_1799 stack = player.method_5998(hand);
            // If the player switched to a different item before this ran, nothing is written.
            if (!VanishingCopierItemData.isCopier(stack)) {
                return;
            }
            VanishingCopierItemData.setMaskDelay(stack, payload.maskBits, payload.delayTicks);
        });
    }
}
