/*
 * Keeps one static handler for each of two client payload kinds. Registering replaces the current
 * handler, and the package-private on* methods forward payload data to the current one.
 */
package com.norrenor.malisisdoorsreforged.network;

import java.util.LinkedHashSet;
import java.util.Map;

import net.minecraft.class_2338;

/**
 * Client-side sinks for power link payloads; calls are ignored until a handler is registered.
 */
public final class PowerLinkClientHandlers {

	private static LinksSyncHandler linksSync;
	private static ShiftDebugHandler shiftDebug;

	private PowerLinkClientHandlers() {
	}

	public static void registerLinksSync(LinksSyncHandler impl) {
		linksSync = impl;
	}

	public static void registerShiftDebug(ShiftDebugHandler impl) {
		shiftDebug = impl;
	}

	/**
	 * Passes the map as given, so the handler receives the same instance.
	 */
	static void onLinksSync(Map<class_2338, LinkedHashSet<class_2338>> links) {
		if (linksSync != null) {
			linksSync.accept(links);
		}
	}

	static void onShiftDebug(class_2338 ghostPos, int showTicks, String report) {
		if (shiftDebug != null) {
			shiftDebug.accept(ghostPos, showTicks, report);
		}
	}

	@FunctionalInterface
	public interface LinksSyncHandler {
		void accept(Map<class_2338, LinkedHashSet<class_2338>> links);
	}

	@FunctionalInterface
	public interface ShiftDebugHandler {
		void accept(class_2338 ghostPos, int showTicks, String report);
	}
}
