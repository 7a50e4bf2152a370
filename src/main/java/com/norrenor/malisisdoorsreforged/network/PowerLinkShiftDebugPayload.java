/*
 * Defines a diagnostic packet that the client receives. It carries a block position, a display
 * duration in ticks and a text report, and pairs them with a stream codec.
 */
package com.norrenor.malisisdoorsreforged.network;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Diagnostic envoyé au client : position du ghost, durée d'affichage
 * {@link #showTicks} et rapport texte.
 */
public record PowerLinkShiftDebugPayload(
    class_2338 ghostPos,
    int showTicks,
    String report) implements class_8710 {

    /**
     * The channel id under which both sides match this payload; the client receiver is registered
     * against it.
     */
    public static final class_8710.class_9154<PowerLinkShiftDebugPayload> TYPE =
        new class_8710.class_9154<>(
            class_2960.method_60655("malisisdoorreborn", "power_link_shift_debug"));

    public static final class_9139<class_9129, PowerLinkShiftDebugPayload> STREAM_CODEC =
        class_9139.method_56437(PowerLinkShiftDebugPayload::encode, PowerLinkShiftDebugPayload::decode);

    /**
     * Writes the position, then the tick count, then the report capped at 12000 characters. decode
     * reads the fields back in this same order with the same cap, so the two methods must change
     * together.
     */
    private static void encode(class_9129 buf, PowerLinkShiftDebugPayload payload) {
        buf.method_10807(payload.ghostPos);
        buf.method_10804(payload.showTicks);
        buf.method_10788(payload.report, 12000);
    }

    private static PowerLinkShiftDebugPayload decode(class_9129 buf) {
        return new PowerLinkShiftDebugPayload(
            buf.method_10811(),
            buf.method_10816(),
            buf.method_10800(12000));
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
