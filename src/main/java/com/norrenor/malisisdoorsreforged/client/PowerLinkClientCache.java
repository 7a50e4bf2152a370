/*
 * Holds the client's copy of power links, each source position mapped to its target positions, in
 * one static map shared by every caller.
 */
package com.norrenor.malisisdoorsreforged.client;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;

/** Cache client des liens d'alimentation (source → cibles). */
@Environment(EnvType.CLIENT)
public final class PowerLinkClientCache {

	/** Clé = position de la source ; valeur = positions des cibles liées. */
	private static final Map<class_2338, LinkedHashSet<class_2338>> LINKS = new LinkedHashMap<>();

	private PowerLinkClientCache() {
	}

	/**
	 * Returns the live map, not a copy, so readers see later set or clear calls.
	 */
	public static Map<class_2338, LinkedHashSet<class_2338>> links() {
		return LINKS;
	}

	/**
	 * Replaces all entries; each target set is copied and insertion order is kept, so later
	 * changes to the caller's sets do not reach the cache.
	 */
	public static void set(Map<class_2338, LinkedHashSet<class_2338>> links) {
		LINKS.clear();
		for (Map.Entry<class_2338, LinkedHashSet<class_2338>> e : links.entrySet()) {
			LINKS.put(e.getKey(), new LinkedHashSet<>(e.getValue()));
		}
	}

	public static void clear() {
		LINKS.clear();
	}
}
