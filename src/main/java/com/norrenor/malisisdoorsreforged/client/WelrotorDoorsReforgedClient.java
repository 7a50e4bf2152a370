/*
 * Fabric client entry point that only forwards client setup to
 * WelrotorDoorRebornClient.initClient.
 */
package com.norrenor.malisisdoorsreforged.client;

import com.norrenor.malisisdoorsreforged.WelrotorDoorRebornClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class WelrotorDoorsReforgedClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        WelrotorDoorRebornClient.initClient();
    }
}
