package com.norrenor.malisisdoorsreforged.content;

import net.minecraft.class_2338;

/**
 * Forwards diamond frame GUI requests to an opener registered at runtime; does nothing while none is registered.
 */
public final class VanishingGuiDispatcher {

    @FunctionalInterface
    public interface DiamondGuiOpener {
        void open(class_2338 pos, VanishingFrameBlockEntity be);
    }

    private static DiamondGuiOpener diamondOpener;

    private VanishingGuiDispatcher() {
    }

    public static void registerDiamondGui(DiamondGuiOpener impl) {
        // A later registration replaces the earlier one.
        diamondOpener = impl;
    }

    public static void openDiamondClient(class_2338 pos, VanishingFrameBlockEntity be) {
        // With no opener registered, the request is silently ignored.
        if (diamondOpener != null) {
            diamondOpener.open(pos, be);
        }
    }
}
