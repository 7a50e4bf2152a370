/*
 * A client-to-server request that sets the direction mask and delay of a vanishing frame block
 * entity at a given position. The handler runs on the server work queue and applies the settings
 * only after four checks pass in order: a player exists, the player is within 64 blocks of the
 * block centre, the block entity there is a vanishing frame, and its tier is diamond. It then
 * stores the bounded values and schedules propagation from that position.
 */
package com.norrenor.malisisdoorsreforged.network;

import com.norrenor.malisisdoorsreforged.content.VanishingFrameBlockEntity;
import com.norrenor.malisisdoorsreforged.content.VanishingFramePropagation;
import com.norrenor.malisisdoorsreforged.content.VanishingFrameTier;

import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Configure la TE diamant (directions + délai). Seul le diamant accepte ce paquet.
 */
public record VanishingDiamondSettingsPayload(class_2338 pos, int directionBitsMasked, int delayTicks)
    implements class_8710 {

    public static final class_9154<VanishingDiamondSettingsPayload> TYPE = new class_9154<>(
        class_2960.method_60655("malisisdoorreborn", "vanishing_diamond_gui")
    );

    public static final class_9139<class_9129, VanishingDiamondSettingsPayload> STREAM_CODEC = class_9139
        .method_56438(VanishingDiamondSettingsPayload::writePayload, VanishingDiamondSettingsPayload::readPayload);

    static VanishingDiamondSettingsPayload readPayload(class_9129 buf) {
        class_2338 p = buf.method_10811();
        // Unlike the copier payload, the mask is not masked on read; the handler applies 0x3F
        // before storing it.
        int mask = buf.readUnsignedByte();
        int delay = buf.method_10816();
        return new VanishingDiamondSettingsPayload(p, mask, delay);
    }

    void writePayload(class_9129 buf) {
        buf.method_10807(pos);
        buf.method_52997(directionBitsMasked & 0x3F);
        buf.method_10804(delayTicks);
    }

    @Override
    public class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    /** Traitement côté serveur. */
    public static void handleOnServer(final VanishingDiamondSettingsPayload payload, final IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            var player = ctx.player();
            if (player == null) {
                return;
            }
            // Compares the squared distance to the block centre against 64*64, avoiding a square
            // root. For example, a player 70 blocks away gives 4900 > 4096 and is rejected.
            if (player.method_5649(
                payload.pos.method_10263() + 0.5,
                payload.pos.method_10264() + 0.5,
                payload.pos.method_10260() + 0.5) > 64 * 64) {
                return;
            }
            class_2586 be = player.method_37908().method_8321(payload.pos);
            if (!(be instanceof VanishingFrameBlockEntity toe)) {
                return;
            }
            // Frames of other tiers ignore this packet even though they share the block entity
            // class.
            if (toe.getTierEnum() != VanishingFrameTier.DIAMOND) {
                return;
            }
            // Only the six direction bits are kept, and the delay is bounded to 0..40 ticks: -5
            // becomes 0 and 100 becomes 40.
            toe.setDiamondConfig(payload.directionBitsMasked & 0x3F, Math.max(0, Math.min(payload.delayTicks, 40)));
            VanishingFramePropagation.scheduleFromLevel(player.method_37908(), payload.pos);
        });
    }
}
