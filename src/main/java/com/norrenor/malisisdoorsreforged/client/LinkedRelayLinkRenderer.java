/*
 * Client-side renderer for relay block entities whose draw method is empty, so its only effect is
 * the visibility test: a relay counts as visible when the inherited check passes and the local
 * player holds the power linker item in either hand.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;
import com.norrenor.malisisdoorsreforged.content.WelrotorRelayBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_827;

/**
 * Relay renderer that is only active while the player holds the power linker; draws nothing itself.
 */
@Environment(EnvType.CLIENT)
public final class LinkedRelayLinkRenderer implements class_827<WelrotorRelayBlockEntity> {

    public LinkedRelayLinkRenderer(class_5614.class_5615 ignored) {
    }

    @Override
    public boolean method_33892(WelrotorRelayBlockEntity be, class_243 cam) {
        // Short-circuits on the inherited check, so the hand lookup runs only for relays that
        // already pass it.
        return class_827.super.method_33892(be, cam) && playerHoldsLinker();
    }

    @Override
    public int method_33893() {
        return 256;
    }

    private static boolean playerHoldsLinker() {
        class_310 mc = class_310.method_1551();
        // With no client player there is no hand to check, so the relay is treated as hidden.
        if (mc.field_1724 == null) {
            return false;
        }
        class_1792 lk = WelrotorDoorReborn.POWER_LINKER_ITEM.get();
        return mc.field_1724.method_6047().method_31574(lk) || mc.field_1724.method_6079().method_31574(lk);
    }

    @Override
    public void method_3569(WelrotorRelayBlockEntity be, float partialTicks, class_4587 pose,
                            class_4597 buffer, int packedLight, int overlay) {
    }
}
