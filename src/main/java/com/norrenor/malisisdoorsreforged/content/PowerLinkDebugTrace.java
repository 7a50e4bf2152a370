/*
 * Builds a one-line text report about a shift-click during power-link setup. The report is logged
 * at info level and sent to the clicking player together with the clicked position and
 * GHOST_TICKS, for a client overlay. One entry point covers the first click that picks the source.
 * The other covers a later click, and that report also includes the graph's current targets and
 * starts. When relay block entities are involved, they append their own state to the report.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.network.PowerLinkShiftDebugPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class PowerLinkDebugTrace {
    /** ~8 s @ 20 ticks/s — overlay duration sent to client. */
    public static final int GHOST_TICKS = 160;

    /**
     * This class holds only static helpers, so it cannot be instantiated.
     */
    private PowerLinkDebugTrace() {
    }

    /** Trace du premier clic shift (choix de la source). */
    public static void logFirstShiftClick(class_3218 sl, class_3222 player, class_2338 clicked, class_2350 face,
                                          class_2680 clickedState, String outcome, boolean validSourcePick) {
        StringBuilder sb = new StringBuilder(512);
        sb.append("outcome=").append(outcome);
        sb.append(" | first_shift click=").append(clicked).append(" face=").append(face);
        sb.append(" ").append(class_7923.field_41175.method_10221(clickedState.method_26204()));
        sb.append(" validSourcePick=").append(validSourcePick);
        // The relay section is added only when the clicked block is a relay block entity.
        if (sl.method_8321(clicked) instanceof WelrotorRelayBlockEntity r) {
            sb.append(" | ");
            r.appendShiftDebug(sl, sb);
        }
        String report = sb.toString();
        WelrotorDoorReborn.LOGGER.info("[PowerLink shift debug] {}", report);
        ServerPlayNetworking.send(player, new PowerLinkShiftDebugPayload(clicked, GHOST_TICKS, report));
    }

    public static void logShiftClick(
            class_3218 sl,
            class_3222 player,
            String outcome,
            class_2338 start,
            class_2338 clicked,
            class_2350 face,
            class_2680 startState,
            class_2680 clickedState,
            WelrotorRelayBlockEntity srcRelay,
            WelrotorRelayBlockEntity tgtRelay,
            boolean startIsRelay,
            boolean clickedRelay
    ) {
        StringBuilder sb = new StringBuilder(1024);
        sb.append("outcome=").append(outcome);
        sb.append(" | start=").append(start).append(" ").append(class_7923.field_41175.method_10221(startState.method_26204()));
        sb.append(" | click=").append(clicked).append(" face=").append(face).append(" ")
                .append(class_7923.field_41175.method_10221(clickedState.method_26204()));
        // The graph is read live, so the report reflects the links as they stand after the click's
        // handling has run.
        PowerLinkData data = PowerLinkData.get(sl);
        sb.append(" | graph.targets(start)=").append(data.getTargets(start));
        sb.append(" | graph.starts(click)=").append(data.getStartsForTarget(clicked));
        // When the start is a relay, the same getTargets(start) value is printed again under a
        // relay label.
        if (startIsRelay) {
            sb.append(" | graph.targets(relayStart)=").append(data.getTargets(start));
        }
        if (srcRelay != null) {
            sb.append(" | SRC_RELAY:");
            srcRelay.appendShiftDebug(sl, sb);
        }
        // Skips the target relay when it is the same object as the source, so one relay is not
        // dumped twice.
        if (tgtRelay != null && tgtRelay != srcRelay) {
            sb.append(" | TGT_RELAY:");
            tgtRelay.appendShiftDebug(sl, sb);
        }
        String report = sb.toString();
        WelrotorDoorReborn.LOGGER.info("[PowerLink shift debug] {}", report);
        // The overlay is anchored at the clicked position, not at the start.
        ServerPlayNetworking.send(player, new PowerLinkShiftDebugPayload(clicked, GHOST_TICKS, report));
    }
}
