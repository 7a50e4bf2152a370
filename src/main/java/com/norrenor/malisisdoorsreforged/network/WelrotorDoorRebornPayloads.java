/*
 * Registers four client-to-server and two server-to-client payload types with their codecs, then
 * binds server receivers for the four client-to-server ones. Each receiver adapts the player to
 * IPayloadContext through wrap, then calls that payload's handleOnServer.
 */
package com.norrenor.malisisdoorsreforged.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

public final class WelrotorDoorRebornPayloads {

	private WelrotorDoorRebornPayloads() {
	}

	public static void registerCommon() {
		// Types are registered before the receivers that are bound to them below.
		PayloadTypeRegistry.playC2S().register(DoorFactoryGuiSettingsPayload.TYPE, DoorFactoryGuiSettingsPayload.STREAM_CODEC);
		PayloadTypeRegistry.playC2S().register(DigicodeAttemptPayload.TYPE, DigicodeAttemptPayload.STREAM_CODEC);
		PayloadTypeRegistry.playC2S().register(VanishingDiamondSettingsPayload.TYPE, VanishingDiamondSettingsPayload.STREAM_CODEC);
		PayloadTypeRegistry.playC2S().register(VanishingCopierSavePayload.TYPE, VanishingCopierSavePayload.STREAM_CODEC);
		// These two types are only registered here; no server receiver is bound for them.
		PayloadTypeRegistry.playS2C().register(PowerLinksSyncPayload.TYPE, PowerLinksSyncPayload.STREAM_CODEC);
		PayloadTypeRegistry.playS2C().register(PowerLinkShiftDebugPayload.TYPE, PowerLinkShiftDebugPayload.STREAM_CODEC);

		ServerPlayNetworking.registerGlobalReceiver(DoorFactoryGuiSettingsPayload.TYPE,
				(payload, ctx) -> DoorFactoryGuiSettingsPayload.handleOnServer(payload, wrap(ctx.player())));
		ServerPlayNetworking.registerGlobalReceiver(DigicodeAttemptPayload.TYPE,
				(payload, ctx) -> DigicodeAttemptPayload.handleOnServer(payload, wrap(ctx.player())));
		ServerPlayNetworking.registerGlobalReceiver(VanishingDiamondSettingsPayload.TYPE,
				(payload, ctx) -> VanishingDiamondSettingsPayload.handleOnServer(payload, wrap(ctx.player())));
		ServerPlayNetworking.registerGlobalReceiver(VanishingCopierSavePayload.TYPE,
				(payload, ctx) -> VanishingCopierSavePayload.handleOnServer(payload, wrap(ctx.player())));
	}

	/**
	 * enqueueWork calls run() directly, so a handler's work finishes before the receiver returns.
	 */
	private static IPayloadContext wrap(class_3222 serverPlayer) {
		return new IPayloadContext() {
			@Override
			public class_1657 player() {
				return serverPlayer;
			}

			@Override
			public void enqueueWork(Runnable runnable) {
				runnable.run();
			}
		};
	}
}
