/*
 * Sends one hop of power-link signal. When a switch source fires, each of its stored targets is
 * refreshed. Relays are refreshed through refreshAfterNeighbor. Other blocks get neighbour updates
 * at the target and at its loaded neighbours, plus an immediate scheduled tick for class_2665
 * blocks. A per-thread depth counter marks a pulse in progress, so pulseIfSwitchLike will not
 * start a nested pulse triggered by the updates it causes. pulseAllTargets itself does not check
 * that counter.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import java.util.LinkedHashSet;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2665;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

/**
 * Server-side graph propagation: a source pos sends pulses toward its stored target world positions.
 */
public final class PowerLinkPulse {
    private PowerLinkPulse() {
    }

    /** Profondeur d'impulsion en cours sur ce thread (garde anti-réentrance). */
    private static final ThreadLocal<Integer> PULSE_DEPTH = ThreadLocal.withInitial(() -> 0);

    public static boolean isPulsing() {
        return PULSE_DEPTH.get() > 0;
    }

    /** Notifie un bloc « cible » du graphe (pas une entité relais). */
    public static void pulseNonRelayTarget(class_3218 sl, class_2338 t, class_2248 notifierBlock) {
        // Targets in unloaded positions are skipped.
        if (!sl.method_8477(t)) {
            return;
        }
        var be = sl.method_8321(t);
        // The relay check is repeated here because this method can also be called directly, not
        // only from pulseAllTargets.
        if (be instanceof WelrotorRelayBlockEntity rbe) {
            rbe.refreshAfterNeighbor(sl);
            return;
        }
        sl.method_8452(t, notifierBlock);
        for (class_2350 dir : class_2350.values()) {
            class_2338 ring = t.method_10093(dir);
            // Each of the six adjacent positions is notified only if it is loaded, with the
            // source's block as the notifier.
            if (sl.method_8477(ring)) {
                sl.method_8452(ring, notifierBlock);
            }
        }
        // Pour un bloc class_2665, planifie aussi un tick de bloc immédiat.
        class_2680 targetState = sl.method_8320(t);
        if (targetState.method_26204() instanceof class_2665 pb) {
            // A delay of 0 schedules the tick for the next tick-processing pass.
            sl.method_39279(t, pb, 0);
        }
    }

    /**
     * Lance l'impulsion vers les cibles liées si la source est un interrupteur Welrotor (basique ou lumière).
     */
    public static void pulseIfSwitchLike(class_3218 sl, class_2338 sourcePos, class_2680 sourceState) {
        // Only the basic and light switch blocks start a pulse.
        if (!sourceState.method_27852(WelrotorDoorReborn.BASIC_SWITCH.get())
                && !sourceState.method_27852(WelrotorDoorReborn.LIGHT_SWITCH.get())) {
            return;
        }
        // Évite la ré-entrance pendant une impulsion déjà en cours.
        if (isPulsing()) {
            if (PowerLinkFlowDebug.enabled(sl)) {
                // This copy is used only to build the log line for the skipped pulse.
                var targets = new java.util.LinkedHashSet<>(PowerLinkData.get(sl).getTargets(sourcePos));
                if (PowerLinkFlowDebug.acceptsPulse(sl, sourcePos, targets)) {
                    PowerLinkFlowDebug.log(sl, "pulseIfSwitchLike SKIP_REENTRANT source=" + sourcePos + " targets=" + targets);
                }
            }
            return;
        }
        pulseAllTargets(sl, sourcePos, sourceState.method_26204());
    }

    public static void pulseAllTargets(class_3218 sl, class_2338 start, class_2248 notifierBlock) {
        // The increment comes before the try block, so the finally block undoes exactly this
        // increment even if a target update throws.
        PULSE_DEPTH.set(PULSE_DEPTH.get() + 1);
        try {
            PowerLinkData data = PowerLinkData.get(sl);
            // Iterates over a copy, because target updates can edit the graph and would otherwise
            // change the live set during the loop.
            var targets = new java.util.LinkedHashSet<>(data.getTargets(start));
            if (PowerLinkFlowDebug.acceptsPulse(sl, start, targets)) {
                PowerLinkFlowDebug.log(sl, String.format(
                        "pulseAllTargets depth=%d start=%s notifier=%s targetCount=%d targets=%s",
                        PULSE_DEPTH.get(), start, class_7923.field_41175.method_10221(notifierBlock), targets.size(), targets));
            }
            for (class_2338 t : targets) {
                if (!sl.method_8477(t)) {
                    continue;
                }
                var be = sl.method_8321(t);
                if (be instanceof WelrotorRelayBlockEntity rbe) {
                    rbe.refreshAfterNeighbor(sl);
                } else {
                    pulseNonRelayTarget(sl, t, notifierBlock);
                }
            }
        } finally {
            int depth = PULSE_DEPTH.get() - 1;
            // The depth is clamped at 0, so the counter can never go negative.
            PULSE_DEPTH.set(Math.max(0, depth));
        }
    }
}
