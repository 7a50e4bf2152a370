/*
 * Registers the client-side receivers for the two power-link payloads. Each receiver passes the
 * decoded fields to PowerLinkClientHandlers inside ctx.client().execute, so the handler runs on
 * the client thread rather than the network thread.
 */
package com.norrenor.malisisdoorsreforged.network;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Inscription des récepteurs clients — fichier isolé car il référence les handlers
 * client.
 */
@Environment(EnvType.CLIENT)
public final class PowerLinkClientNetworking {

    private PowerLinkClientNetworking() {}

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(PowerLinksSyncPayload.TYPE,
            (payload, ctx) -> ctx.client().execute(
                () -> PowerLinkClientHandlers.onLinksSync(payload.links())));
        ClientPlayNetworking.registerGlobalReceiver(PowerLinkShiftDebugPayload.TYPE,
            (payload, ctx) -> ctx.client().execute(
                () -> PowerLinkClientHandlers.onShiftDebug(payload.ghostPos(),
                    payload.showTicks(), payload.report())));
    }
}
