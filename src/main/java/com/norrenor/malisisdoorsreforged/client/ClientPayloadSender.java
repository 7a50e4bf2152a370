package com.norrenor.malisisdoorsreforged.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_8710;

/**
 * Envoi des payloads client → serveur — point unique utilisé par les écrans (digicode, usine à portes,
 * copieur et diamant de disparition).
 */
@Environment(EnvType.CLIENT)
public final class ClientPayloadSender {

    /**
     * Holds only the static send helper, so it is never instantiated.
     */
    private ClientPayloadSender() {}

    /**
     * The payload must be registered as play C2S (WelrotorDoorRebornPayloads.registerCommon); it is
     * encoded with that codec and handled by the server receiver.
     */
    public static void send(class_8710 payload) {
        // Fabric's send needs a live play connection to the server; with none it fails instead of
        // queueing the payload.
        ClientPlayNetworking.send(payload);
    }
}
