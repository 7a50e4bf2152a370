/*
 * Replaces the current client screen with a new VanishingDiamondScreen for the given frame.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.content.VanishingFrameBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_310;

/** Opens the vanishing diamond settings screen on the client. */
@Environment(EnvType.CLIENT)
public final class VanishingFrameClientHooks {

    private VanishingFrameClientHooks () {
    }

    /**
     * A fresh screen is built on each call, so it reads its starting mask and delay from be at
     * that moment.
     */
    public static void openDiamondGui (class_2338 pos, VanishingFrameBlockEntity be) {
        class_310.method_1551().method_1507(new VanishingDiamondScreen(pos, be));
    }
}
