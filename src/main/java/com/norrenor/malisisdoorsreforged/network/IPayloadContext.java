package com.norrenor.malisisdoorsreforged.network;

import net.minecraft.class_1657;

/** Minimal packet handling context: the sending player and a way to run work. */
public interface IPayloadContext {
	/**
	 * Sender of the packet; the handlers here ignore it unless it is a server player.
	 */
	class_1657 player();

	void enqueueWork(Runnable runnable);
}
