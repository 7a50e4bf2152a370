package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_2338;

/**
 * Indirection so common code can open the digicode screen without depending on {@code net.minecraft.client}
 * directly.
 */
public final class DigicodeGuiDispatcher {

    /**
     * Null until a client-side opener registers; a later register replaces the earlier one.
     */
    private static DigicodeOpener opener;

    private DigicodeGuiDispatcher() {}

    public static void register(DigicodeOpener impl) {
        opener = impl;
    }

    public static void openClient(class_2338 lowerPos) {
        // Without a registered opener the call does nothing, as on a dedicated server.
        if (opener != null) {
            opener.open(lowerPos);
        }
    }

    @FunctionalInterface
    public interface DigicodeOpener {

        void open(class_2338 lowerPos);
    }
}
