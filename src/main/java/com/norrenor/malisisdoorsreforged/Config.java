package com.norrenor.malisisdoorsreforged;

import java.util.function.BooleanSupplier;

/** Options runtime. */
public final class Config {
    /**
     * Holds only static options and is never instantiated.
     */
    private Config() {
    }

    /** Toujours {@code true} : le relais sans fil ignore la redstone adjacente. */
    public static final BooleanSupplier RELAY_WIRELESS_SWITCH_IGNORES_ADJACENT_REDSTONE = () -> true;
}
