package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

/**
 * Reads unioned redstone input for a single relay {@code pos} from every configured link source.
 */
public final class PowerManager {

    /**
     * Per-thread nesting depth of linked redstone probes; while above zero, linked signal lookups
     * are reported as suppressed.
     */
    private static final ThreadLocal<Integer> LINKED_REDSTONE_PROBE_DEPTH =
        ThreadLocal.withInitial(() -> 0);

    private PowerManager() {
    }

    /**
     * True while a generic start block is being probed for signal, so linked lookups can avoid
     * recursing into each other.
     */
    public static boolean isLinkedRedstoneProbeSuppressed() {
        return LINKED_REDSTONE_PROBE_DEPTH.get() > 0;
    }

    public static void pushLinkedProbeSuppression() {
        LINKED_REDSTONE_PROBE_DEPTH.set(LINKED_REDSTONE_PROBE_DEPTH.get() + 1);
    }

    public static void popLinkedProbeSuppression() {
        int v = LINKED_REDSTONE_PROBE_DEPTH.get() - 1;
        // Clamped at zero so an unmatched pop cannot leave the depth negative.
        LINKED_REDSTONE_PROBE_DEPTH.set(Math.max(0, v));
    }

    /**
     * For a {@link WelrotorRelayBlock}: 15 if any incoming link start is powered, otherwise 0.
     * {@code side} is ignored.
     */
    public static int getRedstonePower(class_1937 level, class_2338 pos, class_2350 side) {
        if (!(level instanceof class_3218 serverLevel)) {
            return 0;
        }
        PowerLinkData data = PowerLinkData.get(serverLevel);
        Set<class_2338> sources = new LinkedHashSet<>(data.getStartsForTarget(pos));
        for (class_2338 start : sources) {
            // A relay linked to itself is skipped so it cannot power itself.
            if (start.equals(pos)) {
                continue;
            }
            if (isStartPowered(serverLevel, start)) {
                return 15;
            }
        }
        return 0;
    }

    /**
     * {@code true} if the start point currently emits a power input to relays.
     */
    public static boolean isStartPowered(class_3218 level, class_2338 start) {
        // Unloaded starts count as unpowered; their state is not read, so the chunk is not loaded.
        if (!level.method_8477(start)) {
            return false;
        }
        class_2680 state = level.method_8320(start);
        if (state.method_26215()) {
            return false;
        }
        // Switches and relays report their POWERED property directly, without probing signals.
        if ((state.method_27852(WelrotorDoorReborn.BASIC_SWITCH.get())
                || state.method_27852(WelrotorDoorReborn.LIGHT_SWITCH.get()))
            && state.method_28498(net.minecraft.class_2741.field_12484)) {
            return state.method_11654(net.minecraft.class_2741.field_12484);
        }
        if (state.method_27852(WelrotorDoorReborn.RELAY.get())
            && state.method_28498(WelrotorRelayBlock.POWERED)) {
            return state.method_11654(WelrotorRelayBlock.POWERED);
        }
        // Generic: any direction with a non-zero signal. The probe depth is raised meanwhile so
        // linked signal lookups can tell they are being probed.
        int d = LINKED_REDSTONE_PROBE_DEPTH.get() + 1;
        LINKED_REDSTONE_PROBE_DEPTH.set(d);
        try {
            for (class_2350 dir : class_2350.values()) {
                int signal = Math.max(state.method_26195(level, start, dir), state.method_26203(level, start, dir));
                if (signal > 0) {
                    return true;
                }
            }
        } finally {
            // Restored in finally so an early return or exception cannot leave suppression on.
            LINKED_REDSTONE_PROBE_DEPTH.set(LINKED_REDSTONE_PROBE_DEPTH.get() - 1);
        }
        return false;
    }
}
